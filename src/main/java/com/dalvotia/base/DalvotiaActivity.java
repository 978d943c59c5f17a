/*
 * Base activity that screens extend to share navigation bar wiring, loading and progress overlays,
 * request tracking, back-key routing and a fixed options menu. The lifecycle drives the shared
 * state. onResume and onPause toggle the visibility flag that gates the progress dialog, and
 * report page stats through StatHelper. onDestroy drops the loading switchers, dismisses the
 * progress dialog and cancels each request recorded by sendRequest. Loading overlays are kept by
 * integer tag, and the first showLoadingLayer call registers default views if nothing is
 * registered yet. Back presses from the key or the nav bar's back button reach processBack, which
 * lets a parent MainActivity handle them before the activity finishes.
 */
package com.dalvotia.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.util.NetRequestUtils;
import com.dalvotia.module.category.activity.CategoryActivity_;
import com.dalvotia.module.history.activity.ViewHistoryActivity_;
import com.dalvotia.module.main.activity.MainActivity;
import com.dalvotia.module.more.activity.MoreActivity_;
import com.dalvotia.module.search.activity.SearchActivity_;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.dialog.CommonDialog;
import com.dalvotia.app.dialog.DialogUtils;
import com.dalvotia.viewlib.navigationBar.NavigationBar;

import java.util.ArrayList;

public class DalvotiaActivity extends FragmentActivity {
    protected static final String LOG_TAG = DalvotiaActivity.class.getName();

    /**
     * Item ids used both when building the options menu and when dispatching selections, so each
     * must stay distinct.
     */
    private static final int MENU_SEARCH = 0x01;//搜索
    private static final int MENU_CATEGORY = 0x02;//分类
    private static final int MENU_HISTORY = 0x03;//浏览记录
    private static final int MENU_CART = 0x04;//购物车
    private static final int MENU_MORE = 0x05;//更多
    private static final int MENU_EXIT = 0x06;//退出

    /**
     * Tag used by the overloads without a tag, and the fallback in closeLoadingLayer for a tag
     * that was never registered.
     */
    public static final int LOADING_SWITCHER_FLAG_DEFAULT = 0x00;

    /**
     * True between onResume and onPause; showProgressLayer opens a dialog only while this is set.
     */
    private boolean beenSeen = false;

    public boolean isBeenSeen() {
        return this.beenSeen;
    }

    /**
     * Pairs a content view with its loading overlay so both can be toggled together; a null field
     * is skipped by the show and close methods.
     */
    private class LoadingSwitcher {
        View contentContainer;
        View loadingContainer;
    }

    private ProgressDialog mProgressDialog;

    /**
     * Created lazily by setLoadingSwitcher and set back to null in onDestroy, after which
     * closeLoadingLayer does nothing.
     */
    private SparseArray<LoadingSwitcher> mLoadingSwitchers;
    /**
     * Optional views used when showLoadingLayer registers its first switcher; when null,
     * R.id.global_container and R.id.global_loading are looked up instead.
     */
    private View mDefaultBodyContainer;
    private View mDefaultLoadingContainer;

    /**
     * Captured once in onCreate, so a later setIntent on the activity does not change this
     * reference.
     */
    protected Intent mGetIntent;

    private Drawable mBG;
    protected NavigationBar mNavBar;

    private Dialog errorDialog;
    /**
     * Holds requests that started successfully so cleanAllRequest can cancel them; entries leave
     * only when that method clears the list.
     */
    private ArrayList<RequestInfo> mRequests;

    public boolean isReportPV = true;

    /**
     * StatisticsEngine使用的AcitivityPageId
     */
    public String getActivityPageId() {
        // Uses the runtime class, so each subclass reports its own page id without overriding
        // this.
        return this.getClass().getCanonicalName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGetIntent = this.getIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        beenSeen = true;
        StatHelper.pageResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        beenSeen = false;
        // Leaving the foreground closes any progress dialog, matching the beenSeen check that
        // blocks new ones.
        closeProgressLayer();
        StatHelper.pausePage(this);
    }

    public void setContentView(int layoutResID, boolean enableTheme) {
        // The theme is applied after inflation because setThemeConfig styles the first child of
        // the content frame, which exists only once the layout is set.
        super.setContentView(layoutResID);
        if (enableTheme) {
            this.setThemeConfig();
        }
    }

    /**
     * 把一整行高的导航栏载入为NavigationBar
     *
     * @param nViewId:the view id of navigation layout
     */
    protected void loadNavBar(int nViewId) {
        // Passing 0 as the title id leaves the title untouched.
        this.loadNavBar(nViewId, 0);
    }

    /**
     * 把一整行高的导航栏载入为NavigationBar
     *
     * @param nViewId  the view id of navigation layout
     * @param nTitleId the string id of title, if this <= 0, won't init title
     */
    protected void loadNavBar(int nViewId, int nTitleId) {
        // Binding happens only once, so a later call with a different view id keeps the first bar
        // and only updates its title.
        this.initNavBar(nViewId);
        if (this.mNavBar != null && nTitleId > 0) {
            this.mNavBar.setText(nTitleId);
        }
    }

    protected void loadNavBar(int nViewId, String strTitle) {
        this.initNavBar(nViewId);
        if (this.mNavBar != null) {
            this.mNavBar.setText(strTitle);
        }
    }

    private void initNavBar(int nViewId) {
        // The view is cast to NavigationBar and given a listener straight away, so the id must
        // name a NavigationBar inside the current content view.
        if (this.mNavBar == null && nViewId > 0) {
            this.mNavBar = (NavigationBar) this.findViewById(nViewId);
            this.mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {

                @Override
                public void onNavBackClick() {
                    // The bar's back button takes the same path as the hardware back key when no
                    // fragment is on the back stack.
                    processBack();
                }
            });
        }
    }

    /**
     * Set the text of NavigationBar, and show
     *
     * @param nResId
     */
    public void setNavBarText(int nResId) {
        // This and the other nav bar setters do nothing until a bar has been loaded.
        this.setNavBarText(this.getString(nResId));
    }

    public void setNavBarText(String strText) {
        if (this.mNavBar != null) {
            this.mNavBar.setText(strText);
        }
    }

    public void setNavBarRightVisibility(int pVisibility) {
        if (this.mNavBar != null) {
            this.mNavBar.setRightVisibility(pVisibility);
        }
    }

    public void setNavBarRightText(int nResId) {
        this.setNavBarRightText(this.getString(nResId));
    }

    public void setNavBarRightText(String strText) {
        this.setNavBarRightText(strText, null);
    }

    /**
     * 设置导航栏右侧的文字以及图片
     */
    public void setNavBarRightText(String strText, Drawable pDrawable) {
        if (this.mNavBar != null) {
            this.mNavBar.setRightText(strText, pDrawable);
        }
    }


    /**
     * 发起一个服务调用，同时注册服务返回时的回调，该方法启动服务后，会将requestinfo添加到mRequests，
     * 方便页面退出时统一取消所有的正在请求
     *
     * @param requestInfo  服务调用请求
     * @param iServiceCallBack 服务返回回调
     */
    public void sendRequest(RequestInfo requestInfo, IServiceCallBack iServiceCallBack) {
        // Only requests that NetRequestUtils reports as started are tracked; a false return leaves
        // the list unchanged.
        if (NetRequestUtils.startRequest(requestInfo, iServiceCallBack)) {
            if (mRequests == null) {
                mRequests = new ArrayList<RequestInfo>();
            }
            mRequests.add(requestInfo);
        }
    }

    /**
     * 弹出一个重试框，包括标题，正文，确定按钮，取消按钮
     *
     * @param requestInfo  当前用户点击重试发起服务调用，重新请求数据时，需要知道上次服务调用的参数，这些参数会封装到requestInfo中
     * @param iServiceCallBack 重试时，会重新调用{@link #sendRequest}，这个方法使用的服务回调参数
     */
    public void showRetryDialog(final RequestInfo requestInfo, final IServiceCallBack iServiceCallBack) {
        // A positive click calls onStart with the request token and resends through sendRequest,
        // so the retry is tracked for cancellation too; any other button reports onCancel. With a
        // null callback, clicks do nothing.
        CommonDialog.OnButtonClickListener listener = new CommonDialog.OnButtonClickListener() {

            @Override
            public void onButtonClick(int nButtonId) {
                if (iServiceCallBack != null) {
                    if (nButtonId == DialogInterface.BUTTON_POSITIVE) {
                        iServiceCallBack.onStart(requestInfo.getRequestToken());
                        sendRequest(requestInfo, iServiceCallBack);
                    } else {
                        iServiceCallBack.onCancel(requestInfo.getRequestToken());
                    }
                }
            }
        };
        // Title and message resources come first, then the two button labels; the listener above
        // receives the id of the clicked button.
        DialogUtils.showDialog(this,
                R.string.dialog_alert,
                R.string.dialog_retry_content,
                R.string.dialog_retry,
                R.string.dialog_cancel, listener);
    }

    /**
     * 显示进度条，主要用于提交数据，比如保存地址，添加购物车，多用于请求是一次性的
     */
    public void showProgressLayer(String strTitle, String strMessage) {
        // Any open dialog is cancelled first, so at most one is held; on a page that is not
        // visible the call ends with no dialog shown.
        this.closeProgressLayer();
        if (this.isBeenSeen()) {
            this.mProgressDialog = DialogUtils.showProgress(this, strTitle, strMessage);
        }
    }

    public void showProgressLayer() {
        this.showProgressLayer(null, "正在提交, 请稍候...");
    }

    public void showProgressLayer(String strMessage) {
        this.showProgressLayer(null, strMessage);
    }

    /**
     * 注册loading View，方便用于统一效果的请求
     *
     * @param iTag             loading view 类型，方便区分不同的loading
     * @param body             对应的body view
     * @param loadingContainer 对应的loading布局
     */
    public void setLoadingSwitcher(int iTag, View body,
                                   View loadingContainer) {
        // put replaces any switcher already registered under the same tag.
        if (this.mLoadingSwitchers == null) {
            this.mLoadingSwitchers = new SparseArray<LoadingSwitcher>();
        }

        LoadingSwitcher switcher = new LoadingSwitcher();
        switcher.contentContainer = body;
        switcher.loadingContainer = loadingContainer;
        this.mLoadingSwitchers.put(iTag, switcher);
    }

    /**
     * 初始化默认的body view
     */
    public void setDefaultBodyContainer(View body) {
        this.mDefaultBodyContainer = body;
    }

    /**
     * 初始化默认的loading Container
     */
    public void setDefaultLoadingContainer(View loadingContainer) {
        this.mDefaultLoadingContainer = loadingContainer;
    }

    /**
     * 显示Loading布局，隐藏对应的body布局
     *
     * @param iTag loadingView类型
     * @param bHideContent 是否隐藏内容布局
     */
    public void showLoadingLayer(int iTag, boolean bHideContent) {
        // 如果没有注册过，取默认的Body和Loading进行注册
        if (this.mLoadingSwitchers == null) {
            // Defaults are registered only when no switcher exists at all, under the requested
            // tag. If tag 3 was registered earlier and showLoadingLayer(0) is called, nothing is
            // registered here, get(0) returns null and nothing is shown.
            this.setLoadingSwitcher(iTag, this.mDefaultBodyContainer == null ? this
                            .findViewById(R.id.global_container) : this.mDefaultBodyContainer,
                    this.mDefaultLoadingContainer == null ? this
                            .findViewById(R.id.global_loading) : this.mDefaultLoadingContainer);
        }

        LoadingSwitcher switcher = this.mLoadingSwitchers.get(iTag);
        if (switcher != null) {
            if (switcher.loadingContainer != null) {
                switcher.loadingContainer.setVisibility(View.VISIBLE);
                // bringToFront keeps the overlay above the content when the content stays visible
                // (bHideContent false).
                switcher.loadingContainer.bringToFront();
            }

            if (switcher.contentContainer != null) {
                switcher.contentContainer
                        .setVisibility(bHideContent ? View.GONE : View.VISIBLE);
            }
        }
    }

    public void showLoadingLayer(int iTag) {
        this.showLoadingLayer(iTag, true);
    }

    public void showLoadingLayer(boolean bHideContent) {
        this.showLoadingLayer(LOADING_SWITCHER_FLAG_DEFAULT, bHideContent);
    }

    public void showLoadingLayer() {
        this.showLoadingLayer(LOADING_SWITCHER_FLAG_DEFAULT, true);
    }

    /**
     * @param iTag        loading 显示类型，未注册时使用默认类型
     * @param hideContent 是否隐藏正文
     */
    public void closeLoadingLayer(int iTag, boolean hideContent) {
        if (this.mLoadingSwitchers != null) {
            // Unlike showLoadingLayer, closing falls back to the default tag: closeLoadingLayer(7)
            // with only tag 0 registered hides tag 0's overlay. If tag 0 is also missing, get
            // returns null and nothing changes.
            if (this.mLoadingSwitchers.indexOfKey(iTag) < 0) {
                iTag = LOADING_SWITCHER_FLAG_DEFAULT;
            }
            LoadingSwitcher switcher = this.mLoadingSwitchers.get(iTag);
            if (switcher != null) {
                if (switcher.loadingContainer != null) {
                    switcher.loadingContainer.setVisibility(View.GONE);
                }
                if (switcher.contentContainer != null) {
                    // hideContent true leaves both the overlay and the content hidden.
                    switcher.contentContainer
                            .setVisibility(hideContent ? View.GONE : View.VISIBLE);
                }
            }
        }

    }

    public void closeLoadingLayer(int iTag) {
        this.closeLoadingLayer(iTag, false);
    }

    public void closeLoadingLayer(boolean hideContent) {
        this.closeLoadingLayer(LOADING_SWITCHER_FLAG_DEFAULT, hideContent);
    }

    public void closeLoadingLayer() {
        this.closeLoadingLayer(LOADING_SWITCHER_FLAG_DEFAULT, false);
    }

    public void closeProgressLayer() {
        if (this.mProgressDialog != null) {
            // Nulling the field makes repeat calls, including the one at the start of
            // showProgressLayer, no-ops.
            this.mProgressDialog.cancel();
            this.mProgressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the map stops the activity from holding the registered views through it.
        this.mLoadingSwitchers = null;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            this.mProgressDialog = null;
        }
        // Cancels each tracked request, retries included.
        this.cleanAllRequest();
        super.onDestroy();
    }

    public void cleanAllRequest() {
        if (this.mRequests != null) {
            for (RequestInfo request : this.mRequests) {
                NetRequestUtils.cancelRequest(request);
            }
            // The list is cleared rather than nulled, so sendRequest keeps appending to the same
            // list.
            this.mRequests.clear();
        }
    }

    /**
     * return whether register bottom menu in this activity
     */
    public boolean registerBottomMenu() {
        // A subclass returns false to skip the menu; both menu callbacks then defer to the
        // superclass.
        return true;
    }

    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

        // The back key is always consumed. With an empty fragment back stack it goes to
        // processBack; otherwise handleFragmentBack gets the first chance, then the top back-stack
        // entry is popped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果在activity回退栈内没有fragment，则按照按钮功能进行处理
            if (this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                this.processBack();
                return true;
            }

            if (!handleFragmentBack()) {
                try {
                    // An exception from the pop is swallowed, and the key still counts as handled.
                    this.getSupportFragmentManager().popBackStackImmediate();
                } catch (Exception ex) {
                    return true;
                }
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理按键弹出Fragment的逻辑
     */
    protected boolean handleFragmentBack() {
        // A subclass returns true after handling the back itself, which skips the back-stack pop
        // in onKeyDown.
        return false;
    }

    public void processBack() {
        // onBackPressed runs only when no parent handled the back, and here it finishes the
        // activity.
        if (!this.handleKeyBack()) {
            this.onBackPressed();
        }
    }

    /**
     * 处理按键后退的逻辑，这里把逻辑进行了隔离，方便copy行为到子类中
     */
    protected boolean handleKeyBack() {
        //如果页面的父页面是MainActivity，则通过MainActivity的handleBack方法处理，
        //如果handleBack返回true，代表处理过Fragment的回退逻辑，则不需要Activity回退栈回退，
        //如果handleBack返回false，则需要通过回退栈返回上一页

        Activity pActivity = this.getParent();
        // getParent is non-null only when this activity is embedded inside another activity.
        if (pActivity != null) {
            if (pActivity instanceof MainActivity) {
                MainActivity pMainActivity = (MainActivity) pActivity;
                if (pMainActivity.handleBack()) {
                    return true;
                }
            }
        }

        return false;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //add search, category, history, cart, more and exit menu items
        if (!registerBottomMenu()) {
            return super.onCreateOptionsMenu(menu);
        }
        // order starts at 1 and increases with each add, so the items keep the listed order:
        // search is 1 and exit is 6.
        int order = 1;
        menu.add(0, MENU_SEARCH, order++, R.string.menu_search)
                .setIcon(R.drawable.i_menu_search);
        menu.add(0, MENU_CATEGORY, order++, R.string.category)
                .setIcon(R.drawable.i_menu_category);
        menu.add(0, MENU_HISTORY, order++, R.string.settings_view_history)
                .setIcon(R.drawable.i_menu_history);
        menu.add(0, MENU_CART, order++, R.string.shoppingcart)
                .setIcon(R.drawable.i_menu_cart);
        menu.add(0, MENU_MORE, order++, R.string.settings_more)
                .setIcon(R.drawable.i_menu_more);
        menu.add(0, MENU_EXIT, order++, R.string.btn_exit)
                .setIcon(R.drawable.i_menu_exit);
        return super.onCreateOptionsMenu(menu);
    }

    // options menu item listener
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!registerBottomMenu()) {
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case MENU_SEARCH:
                ActivityUtils.startActivity(this, SearchActivity_.class);
                break;
            case MENU_CATEGORY:
                ActivityUtils.startActivity(this, CategoryActivity_.class);
                break;
            case MENU_HISTORY:
                ActivityUtils.startActivity(this, ViewHistoryActivity_.class);
                break;
            case MENU_CART:
                // Cart has no separate screen; it opens MainActivity on its cart tab.
                MainActivity.startActivity(this, R.id.radio_cart);
                break;
            case MENU_MORE:
                ActivityUtils.startActivity(this, MoreActivity_.class);
                break;
            case MENU_EXIT:
                // Only BUTTON_NEGATIVE acts, reopening MainActivity on the home tab with the extra
                // true argument; any other button does nothing here.
                DialogUtils.showDialog(this, R.string.caption_hint, R.string.message_exit,
                        R.string.btn_stay, R.string.btn_exit,
                        new CommonDialog.OnButtonClickListener() {

                            @Override
                            public void onButtonClick(int nButtonId) {
                                if (nButtonId == DialogInterface.BUTTON_NEGATIVE) {
                                    MainActivity.startActivity(DalvotiaActivity.this, R.id.radio_home, true);
                                }
                            }
                        });
                break;
            default:
                break;
        }
        // Returns true for every id, including unknown ones, so no selection reaches the
        // superclass.
        return true;
    }

    protected void setThemeConfig() {
        // The first child of android.R.id.content is the root of the layout set by setContentView;
        // if there is none yet, no background is set.
        ViewGroup view = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        View mContentView = null;
        if (view != null) {
            mContentView = view.getChildAt(0);
        }
        if (mContentView != null) {
            mContentView.setBackgroundResource(R.drawable.bg_daytime_shape);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly and skips the superclass's fragment back-stack pop, which onKeyDown
        // handles instead.
        this.finish();
    }
}
