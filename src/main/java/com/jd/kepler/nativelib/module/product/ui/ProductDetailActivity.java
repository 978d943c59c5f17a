/*
 * Shows one product from a sku id passed in the intent extras and keeps its page, bottom buttons
 * and right-hand drawer in step with data that arrives in stages. onCreate reads the id, creates a
 * PDDataLoader and a per-activity ProductEventDispatcher instance, builds the views in initViews
 * and then calls loadProduct. The loader's callback reports one result code at a time, and each
 * code posts a refresh of one part of the base info fragment; code 10 also re-enables the bottom
 * buttons through onProductLoaded. Child views talk back through onEvent and query using string
 * keys. The destroyed flag, set first in onDestroy, makes late callbacks, events and key presses
 * return early.
 */
package com.jd.kepler.nativelib.module.product.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.kepler.mta.KpMtaService;
import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.auth.sdk.util.DeviceUtil;
import com.jd.kepler.nativelib.auth.sdk.util.SharedPrefs;
import com.jd.kepler.nativelib.common.base.ActivityStack;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.helper.AddressChangeFlag;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.helper.HandlerTask;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.module.Navigator;
import com.jd.kepler.nativelib.module.product.bridge.PDDataLoader;
import com.jd.kepler.nativelib.module.product.bridge.ProductEventDispatcher;
import com.jd.kepler.nativelib.module.product.bridge.ProductUtils;
import com.jd.kepler.nativelib.module.product.cart.ShoppingCart;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;
import com.jd.kepler.nativelib.module.product.ui.address.AddressSelector;
import com.jd.kepler.nativelib.module.product.ui.address.PDStyleViewHolder;
import com.jd.kepler.nativelib.module.product.ui.fragment.PDbaseInfoFragment;
import com.jd.kepler.nativelib.module.product.ui.fragment.PDdetailInfoFragment;
import com.jd.kepler.nativelib.widgets.CrossFadeIcon;
import com.jd.kepler.nativelib.widgets.JDScrollView;
import com.jd.kepler.nativelib.widgets.PullToSwitchLayout;

import java.util.ArrayList;

/**
 * 商品详情页
 */
public class ProductDetailActivity extends BaseKeplerActivity implements ProductEventDispatcher.ProductEventListener {

    /**
     * Used by BottomBar for analytics calls and for loading the cart count animation.
     */
    private Context baseContext;
    /**
     * Current sku as a string. loadProduct reassigns it, the detail fragment's arguments copy it,
     * and openComments parses it with Long.valueOf.
     */
    private String skuId;
    private Bundle extras;

    /**
     * Owns the loaded data. productInfo and itemInfo are cached from its getPdInfo and are re-read
     * by refreshProductInfo after each load.
     */
    private PDDataLoader productManager;
    private KeplerPdInfoEntity productInfo;
    private KeplerPdInfoEntity.ItemInfo itemInfo;
    /**
     * Set when a back press is consumed and cleared by a runnable posted 500 ms later, so repeated
     * back presses in that window are swallowed.
     */
    private boolean handlingBack;
    /**
     * Sections that are released in onDestroy; initViews adds only the bottom bar.
     */
    private ArrayList<PageSection> sections;
    private AddressSelector sendToPage;
    /**
     * Created in the PullSwitchSection constructor. It must exist before loadProduct runs, because
     * loadProduct calls its scrollToTop.
     */
    PDbaseInfoFragment baseInfoFragment;
    /**
     * Set as the last step of onCreate. dispatchKeyEvent intercepts back only after this, once
     * stylePage, sendToPage and infoSection all exist.
     */
    private boolean initialized;

    /**
     * onDestroy calls this with true. Every async callback and onEvent checks the flag before
     * touching views.
     */
    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    private boolean refreshing;
    private boolean destroyed;
    /**
     * Read from the "fromCart" extra. When it is true, the cart icon finishes this screen instead
     * of opening a new cart screen.
     */
    private boolean fromCart;

    PDdetailInfoFragment detailFragment;
    PDdetailInfoFragment secondDetailFragment;
    private PDStyleViewHolder stylePage;
    private PullSwitchSection infoSection;

    public static final int STYLE = 1; // 打开 样式栏
    public static final int SENDTO = 2; // 打开送至栏

    /**
     * Records which page the drawer holds. showMenuPage compares it to decide whether to swap
     * content, and the drawer listener reads it to know which page to activate or deactivate.
     */
    private int menuType = STYLE; // 打开右拉栏类型 默认类型 是 样式栏
    View titleBar;
    CrossFadeIcon backIcon;
    CrossFadeIcon closeIcon;
    /**
     * Each load callback logs the elapsed milliseconds since this moment.
     */
    long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseContext = getBaseContext();

        startTime = System.currentTimeMillis();

        // Without extras or an id, the activity finishes and returns before setContentView, so no
        // view fields are set; the null checks in onDestroy cover this path.
        extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }

        fromCart = getIntent().getBooleanExtra("fromCart", false);

        // The id is looked up under "id" first, then under "param_skuId". Any type is accepted and
        // turned into a string, so a Long 100012 becomes "100012".
        Object idObj = extras.get("id");
        if (idObj == null) {
            idObj = extras.get("param_skuId");
        }
        if (idObj == null) {
            finish();
            return;
        }

        String tid = null;
        try {
            if (idObj instanceof String) {
                tid = (String) idObj;
            } else {
                tid = String.valueOf(idObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The layout must be set before initViews and the PullSwitchSection field initializers
        // call findViewById.
        setContentView(R.layout.product_detail_activity);

        // The loader's entity is handed to the dispatcher, and its mManageKey is set to the
        // dispatcher's tag, so other components can find this activity's dispatcher.
        productManager = new PDDataLoader(this);
        productInfo = productManager.getPdInfo();
        itemInfo = productInfo.getItem();
        itemInfo.setSkuId(String.valueOf(tid));
        skuId = tid;
        // A new dispatcher instance is keyed by ProductUtils.nextId(). onDestroy removes it by the
        // same tag, and this activity listens on it under "pd_ProductDetailActivity".
        productDataManager = ProductEventDispatcher.getInstance(ProductUtils.nextId());
        productDataManager.setPdInfo(productInfo);
        productDataManager.addListener("pd_ProductDetailActivity", this);
        productInfo.mManageKey = productDataManager.getTag();

        // initViews must run before the next lines, because it creates bottomBar, infoSection and
        // baseInfoFragment, which the address selector listener and loadProduct use.
        initViews();

        sendToPage = new AddressSelector(this, productManager, productInfo);
        // Shows the stored cart count before any product data arrives.
        bottomBar.updateCartCount(false);
        sendToPage.setListener(new AddressSelector.OnActionListener() {
            @Override
            public void onAction(int what, final String skuId) {
                // Actions can arrive after teardown, when the sections have released their views.
                if (destroyed) {
                    return;
                }
                AddressChangeFlag.markAddressChanged();
                // A what of 21 or 11 reloads the page with skuId as the new sku id. A what of 20
                // only re-reads the loader's current info and refreshes the views in place. Every
                // action, including others, then closes the drawer.
                if (21 == what || 11 == what) {
                    loadProduct(skuId);
                } else if (20 == what) {
                    // Only the style-dependent parts are refreshed here, without a new network
                    // load: the cached entity, the base info fragment and the cart buttons.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            refreshProductInfo();
                            baseInfoFragment.applyPdInfo(productManager.getPdInfo());
                            baseInfoFragment.refreshInformationAndServices(false);
                            bottomBar.refreshCartButtons(true);
                            refreshing = false;
                        }
                    });
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        closeView(menuContainer);
                    }
                });
            }
        });
        // Starts the first load. initialized is set after it, so back handling in dispatchKeyEvent
        // only begins once all views are built.
        loadProduct(tid);
        initialized = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private ViewGroup menuContainer;

    /**
     * Swaps the drawer content only when the requested page differs from menuType, and otherwise
     * re-adds the page if the container is empty. For example, on first use with STYLE, menuType
     * is already STYLE and the container is empty, so the style page is added. Switching from
     * STYLE to SENDTO clears the container and adds the address page.
     */
    private void showMenuPage(int id) {
        if (id == STYLE) {
            if (menuType != id) {
                menuContainer.removeAllViews();
                menuContainer.addView(stylePage.getRootView());
            } else if (menuContainer.getChildCount() == 0) {
                menuContainer.addView(stylePage.getRootView());
            }
        } else if (id == SENDTO) {
            if (menuType != id) {
                menuContainer.removeAllViews();
                menuContainer.addView(sendToPage.getRootView());
            } else if (menuContainer.getChildCount() == 0) {
                menuContainer.addView(sendToPage.getRootView());
            }
        }

        drawerLayout.openDrawer(menuContainer);
        menuType = id;
    }

    /**
     * Returns true whenever ProductUtils.allowClick() is false, which stops add-to-cart clicks
     * before any tracking.
     */
    private boolean isNotLoggedIn() {
        if (!ProductUtils.allowClick()) {
            return true;
        }
        return false;
    }

    // return true ==> buyable
    private boolean updateBuyableState() {
        boolean wantBuy = false;

        // Buyable only when the stock state is 33, 39 or 40, the vender id is not "117761" and
        // warestatus is "1". For example, stock 33, vender "1000" and warestatus "1" give true,
        // while stock 34 gives false whatever the other values are.
        int stockStatus = productInfo.getStock().getStockState();
        String wareStatus = productInfo.getItem().getWarestatus();
        if (33 == stockStatus || stockStatus == 39 || stockStatus == 40) {
            // 有货
            wantBuy = true;
            if (productInfo.getItem().getVenderID().equals("117761")) {
                wantBuy = false;
            }

            if (!wareStatus.equals("1")) {
                wantBuy = false;
            }
        }

        // The no-stock tip is updated on every evaluation, before the result reaches the buttons
        // in updateBuyEnabled.
        bottomBar.setNoStockVisible(wantBuy);

        return wantBuy;
    }

    private boolean isDataReady() {
        // With no loader the data counts as ready. Otherwise refreshCartButtons does nothing until
        // the loader reports ready.
        return null != productManager ? productManager.isDataReady() : true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        // The count is re-read from ShoppingCart on each resume, without animation. The null check
        // covers an onCreate that finished before initViews.
        if (bottomBar != null) {
            bottomBar.updateCartCount(false);
        }

        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * super is not called, so the activity saves no state, fragment state included.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存任何状态
    }

    /**
     * infoSection is built first because its constructor creates both fragments from productInfo.
     * bottomBar comes last because it binds the style page's cart button, so stylePage must
     * already exist.
     */
    private void initViews() {
        ((TextView) (findViewById(R.id.common_title)).findViewById(R.id.titleText)).setText(getString(R.string.product_detail));

        // 滑动分页
        infoSection = new PullSwitchSection();

        // The low layer is a white icon on a circle and the high layer a dark icon. ScrollListener
        // blends between them with a percentage from 0 to 255.
        backIcon = (CrossFadeIcon) findViewById(R.id.title_back);
        backIcon.setLowLayerIconBackground(R.drawable.common_title_icon_circle_bg);
        backIcon.setLowLayerIconResId(R.drawable.common_back_white);
        backIcon.setHighLayerIconResId(R.drawable.common_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        closeIcon = (CrossFadeIcon) findViewById(R.id.sdk_closed);
        closeIcon.setLowLayerIconBackground(R.drawable.common_title_icon_circle_bg);
        closeIcon.setLowLayerIconResId(R.drawable.common_close_white);
        closeIcon.setVisibility(View.VISIBLE);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon finishes product detail screens through ActivityStack, while the
                // back icon finishes only this one.
                ActivityStack.finishProductDetails();
            }
        });

        // 右拉栏
        menuContainer = (ViewGroup) findViewById(R.id.pd_menu_2);
        // The drawer width is the ceiling of six sevenths of the screen width; for example, 1080
        // px gives 925.71, which rounds up to 926.
        Double ceil = Math.ceil(DisplayUtils.getScreenWidth() / 7.0 * 6.0);
        menuContainer.getLayoutParams().width = ceil.intValue();
        // The style page gets the entity now, and bindData fills it later, in onProductLoaded.
        stylePage = new PDStyleViewHolder(this, InflaterUtil.inflateView(R.layout.product_detail_style_page, null), productInfo);

        // 滑动到顶部按钮
        snapToTopView = findViewById(R.id.snap_to_top);
        snapToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KpMtaService.trackCustomEvent(ProductDetailActivity.this, "MKProductDetail_SendTo", null);
                // Both are reset: the pull layout returns to its first page and the base info
                // fragment scrolls to its top.
                infoSection.scrollToTop();
                baseInfoFragment.scrollToTop();
            }
        });
        // 整个右拉栏框架
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // 右拉 事件注册
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int nState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The drawer is unlocked while open so it can be swiped shut, and onDrawerClosed
                // locks it closed again, so it opens only through showMenuPage.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                // Activates the page matching menuType. stylePage.isSelected and
                // sendToPage.isVisible, set here, are what dispatchKeyEvent checks to decide how
                // to handle back.
                if (drawerView == menuContainer) {
                    if (menuType == STYLE) {
                        stylePage.setSelected(true);
                    } else if (menuType == SENDTO) {
                        sendToPage.setVisible(true);
                        sendToPage.start();
                    }

                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Reverses onDrawerOpened: the style page is deselected, or the address page is
                // hidden and its list closed.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                if (drawerView == menuContainer) {
                    if (menuType == STYLE) {
                        stylePage.setSelected(false);
                    } else if (menuType == SENDTO) {
                        sendToPage.setVisible(false);
                        sendToPage.hideList();
                    }
                }
            }
        });
        // 禁用 右拉
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // bindCartButton makes the style page's add-to-cart button the bar's alternate button,
        // sharing the same listener.
        bottomBar = new BottomBar(findViewById(R.id.product_detail_bottom_layout));
        bottomBar.bindCartButton(stylePage.addToCartButton);
        sections = new ArrayList<PageSection>(2);
        sections.add(bottomBar);

    }

    private DrawerLayout drawerLayout;
    private View snapToTopView;

    /**
     * Resets the page for a new sku: the sku is pushed to the item and both detail fragments, the
     * buttons are disabled by resetButtons, and both scroll views return to the top. The buttons
     * stay disabled until code 10 reaches onProductLoaded, then refreshCartButtons, then
     * updateBuyEnabled.
     */
    private void loadProduct(String tid) {

        refreshing = false;
        skuId = tid;
        String sku = String.valueOf(tid);
        itemInfo.setSkuId(sku);
        bottomBar.resetButtons();

        if (detailFragment != null) {
            detailFragment.setSkuId(String.valueOf(tid));
        }

        if (secondDetailFragment != null) {
            secondDetailFragment.setSkuId(String.valueOf(tid));
        }

        infoSection.scrollToTop();
        baseInfoFragment.scrollToTop();
        // 加载数据
        productManager.loadPdInfo(sku, new PDDataLoader.Callback() {
            @Override
            public void onResult(KeplerPdInfoEntity result, int code, boolean success) {
                // Loader results can arrive after onDestroy.
                if (destroyed) {
                    return;
                }

                // Code 10 updates the cached entity and hands it to the address selector and the
                // fragment at once. The posted part refreshes the image, layouts and shop, then
                // runs onProductLoaded.
                if (code == 10) {
                    refreshProductInfo();
                    sendToPage.setProductInfo(productManager.getPdInfo());
                    baseInfoFragment.applyPdInfo(productManager.getPdInfo());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            baseInfoFragment.refreshTopImage();
                            baseInfoFragment.refreshLayouts();
                            baseInfoFragment.refreshShop();
                            onProductLoaded(productManager);
                            // Each branch logs a label with the elapsed milliseconds since
                            // onCreate.
                            DebugLog.logError("商祥", "基本信息" + (System.currentTimeMillis() - startTime));
                        }
                    });
                }
                // Each further code refreshes one part through a posted runnable: 17
                // onDetailUpdate, 16 onRecommendUpdate, 11 onCouponUpdate, 15 the style input and
                // the style page's warranty data, 18 onPromotionUpdate, and 31 onServiceUpdate.
                if (code == 17) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            baseInfoFragment.onDetailUpdate(productManager);
                            DebugLog.logError("商祥", "评论" + (System.currentTimeMillis() - startTime));
                        }
                    });
                }

                if (code == 16) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            baseInfoFragment.onRecommendUpdate(productManager);
                            DebugLog.logError("商祥", "猜你喜欢" + (System.currentTimeMillis() - startTime));
                        }
                    });

                }

                if (code == 11) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            baseInfoFragment.onCouponUpdate(productManager);
                            DebugLog.logError("商祥", "优惠卷列表" + (System.currentTimeMillis() - startTime));
                        }
                    });
                }

                //延保规格 加载完毕后更新 服务设置 和 选择的商品列表中 标签
                if (code == 15) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Both the fragment's style input and the drawer's style page read the
                            // same loader, so they show the same warranty options.
                            baseInfoFragment.onStyleInputUpdate(productManager);
                            stylePage.bindYanbao(productManager);
                            DebugLog.logError("商祥", "延保规格" + (System.currentTimeMillis() - startTime));
                        }
                    });
                }
                //促销信息
                if (code == 18) {
                    post(new Runnable() {
                        @Override
                        public void run() {

                            baseInfoFragment.onPromotionUpdate(productManager);
                            DebugLog.logError("商祥", "促销信息" + (System.currentTimeMillis() - startTime));
                        }
                    });
                }
                //加载服务
                if (code == 31) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            baseInfoFragment.onServiceUpdate(productManager);
                            DebugLog.logError("商祥", "服务" + (System.currentTimeMillis() - startTime));
                        }
                    });

                }

            }
        });
    }

    /**
     * Later reads of productInfo and itemInfo then use the loader's current entity, not the one
     * cached in onCreate.
     */
    private void refreshProductInfo() {
        productInfo = productManager.getPdInfo();
        itemInfo = productInfo.getItem();
    }

    /**
     * Tracks a product view, plus a second event when the native login is active, then enables the
     * buttons and binds the style page to the loaded data.
     */
    private void onProductLoaded(PDDataLoader productManager) {
        KpMtaService.trackCustomEvent(this, "Show_ProductDetails", null);
        if (SharedPrefs.getInstance().isNativeLoggedIn()) {
            KpMtaService.trackCustomEvent(this, "Show_AuthorizedProductDetails", null);
        }
        updateBottomBar(true);
        stylePage.bindData(productManager); // 产品信息绑定到style页面
    }

    /**
     * Exceptions from refreshCartButtons are printed and swallowed, so onProductLoaded still goes
     * on to bind the style page.
     */
    private void updateBottomBar(boolean reload) {
        try {
            bottomBar.refreshCartButtons(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // After destroy, every key event is consumed.
        if (destroyed) {
            return true;
        }

        // Back is handled in priority order: an open style drawer closes, a visible address page
        // goes back one step, and a shown detail page returns to page 0. Only when none applies
        // does the event reach super.
        if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK && initialized) {// 如果是back按键，优先将视图恢复原样
            if (handlingBack) {// 如果button短时间内连续点击，则忽略重复的点击事件
                return true;
            }

            boolean needReturn = false;// 是否捕获了本次事件的标志
            if (stylePage.isSelected()) { // 样式组件被选中
                handlingBack = true;
                closeView(menuContainer);
                needReturn = true;
            } else if (sendToPage.isVisible()) { // 发送至组件被点击
                handlingBack = true;
                sendToPage.goBack();
                needReturn = true;
            } else if (infoSection.scrollToTopIfDetail()) {//scollToTop
                handlingBack = true;
                needReturn = true;
            }
            // Posted for every back press that was not dropped as a repeat. For example, a press
            // at 0 ms closes the drawer, a press at 200 ms is ignored, and a press at 600 ms is
            // handled normally.
            post(new Runnable() {
                @Override
                public void run() {
                    // 延时500 ms
                    handlingBack = false;
                }
            }, 500);

            if (needReturn) {
                return true;
            }
        }
        // Any Throwable from the default dispatch is printed. For the back key, the activity then
        // finishes instead of staying on screen, and false is returned.
        boolean ret;
        try {
            ret = super.dispatchKeyEvent(ev);
        } catch (Throwable e) {
            e.printStackTrace();
            if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            ret = false;
        }

        return ret;
    }

    /**
     * Does nothing when the drawer or the view is null, and swallows exceptions from closeDrawer.
     */
    public void closeView(View drawerView) {
        if (drawerLayout == null || drawerView == null) {// paranoid
            return;
        }

        try {
            drawerLayout.closeDrawer(drawerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The per-activity dispatcher created in onCreate. Its tag is also stored on
     * productInfo.mManageKey.
     */
    private ProductEventDispatcher productDataManager = null;

    @Override
    public void onEvent(String key, Bundle bundle) {
        if (destroyed) {// if my views are recycled, do nothing
            return;
        }

        if ("pd_ProductDetailActivity_clicksendto".equals(key)) {
            showMenuPage(SENDTO);
        } else if ("pd_PDStyleInputView_clickStyle".equals(key)) {
            // 点击 选择（样式栏) 打开  样式栏
            showMenuPage(STYLE);
        } else if ("pd_ProductDetailActivity_refreshPage".equals(key)) {
            if (bundle != null) {
                // The new sku is a long under "key". A missing bundle or a value of 0 is ignored,
                // and 100012 becomes loadProduct("100012").
                long tid = bundle.getLong("key", 0);
                if (tid != 0) {
                    loadProduct(String.valueOf(tid));
                }
            }
        } else if ("pd_ProductDetailActivity_toInfoPage".equals(key)) {
            boolean down = false;
            if (bundle != null) {
                // down defaults to false when no bundle is given.
                down = bundle.getBoolean("key", false);
            }
            if (infoSection != null) {
                infoSection.onInfoPageToggled(down);
            }
        } else if ("pd_ProductDetailActivity_tocCommentPage".equals(key)) {
            // The comment tab index is read from "key" (default 0) and passed to openComments.
            // Failures are printed, not thrown.
            int index = bundle.getInt("key", 0);
            try {
                if (infoSection != null) {
                    infoSection.openComments(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("pd_pdinfomationview_refresh_miaosha_detail".equals(key) || "pd_PDInfomationView_refreshYuyueTime".equals(key)) {
            //更新预约倒计时
            loadProduct(skuId);
        } else if ("pd_ProductDetailActivity_toFinish".equals(key)) {
            finish();
        } else if ("pd_ProductDetailActivity_toDealPhoneStyle".equals(key)) {

        }
    }

    /**
     * Lets child views read the style page's chosen count and fee name. Any other key returns
     * null.
     */
    @Override
    public Object query(String key) {
        if ("pd_PDStyleInputView_refreshNum".equals(key)) {
            return stylePage.getCount();
        } else if ("pd_PDStyleInputView_styleName".equals(key)) {
            return stylePage.getSelectedFeeName();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return super.onCreatePanelView(featureId);
    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void onDestroy() {
        // Set first, so loader callbacks and events that arrive during teardown return early.
        setDestroyed(true);
        if (sections != null && !sections.isEmpty()) {
            // Each section drops its view references; for the bottom bar this also cancels pending
            // handler messages.
            for (PageSection section : sections) {
                section.release();
            }
            sections.clear();
        }
        if (productInfo != null) {
        }
        if (productManager != null) {
        }
        if (sendToPage != null) {
            sendToPage.destroy();
        }
        if (null != productDataManager) {
            // Removes the dispatcher instance registered under this activity's tag.
            ProductEventDispatcher.removeInstance(productDataManager.getTag());
        }
        super.onDestroy();
    }

    /**
     * release runs the subclass cleanup first, then drops sectionView.
     */
    abstract class PageSection {
        View sectionView;
        boolean flagged = false;

        public void release() {
            onRelease();
            sectionView = null;
        }

        abstract void onRelease();
    }

    /**
     * Owns the bottom bar: cart count, two add-to-cart buttons (the bar's own and the style
     * page's, which is bound later), buy now, and the no-stock tip. Its buttons stay disabled from
     * resetButtons until refreshCartButtons runs with ready data.
     */
    public class BottomBar extends PageSection {
        TextView addToCartButton;
        View shopCarContainer;
        TextView shopCarCount;
        AddToCartListener addToCartListener = new AddToCartListener();
        TextView addToCartAltButton;
        TextView noStockTip;
        TextView buyNowButton;
        View deliverTipView;
        HandlerTask callback;
        int callbackCode;
        /**
         * The weight and text of buy now are captured from the layout so updateFlashSaleButton can
         * restore them for items that are not flash sales.
         */
        float buyNowWeight;
        CharSequence buyNowText;

        BottomBar(View sectionView) {
            this.sectionView = sectionView;
            noStockTip = (TextView) sectionView.findViewById(R.id.pd_no_stock_tip);
            deliverTipView = sectionView.findViewById(R.id.pd_tip_top_deliver);

            buyNowButton = (TextView) sectionView.findViewById(R.id.buy_now);
            buyNowWeight = ((LinearLayout.LayoutParams) buyNowButton.getLayoutParams()).weight;
            buyNowText = buyNowButton.getText();

            addToCartButton = (TextView) sectionView.findViewById(R.id.add_2_car);
            addToCartButton.setOnClickListener(addToCartListener);

            shopCarContainer = sectionView.findViewById(R.id.goto_shopcar);
            shopCarCount = (TextView) shopCarContainer.findViewById(R.id.shopcar_number);
            shopCarContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KpMtaService.trackCustomEvent(baseContext, "MKProductDetail_ShoppingCart", null);
                    // When this screen was opened from the cart, finishing returns to it rather
                    // than stacking another cart screen.
                    if (fromCart) {
                        finish();
                    } else {
                        Navigator.openShoppingCart(ProductDetailActivity.this);
                    }
                }
            });

            buyNowButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    KpMtaService.trackCustomEvent(baseContext, "MKProductDetail_BuyNow", null);
                    // Buys the chosen count, as a string, together with the service list from the
                    // base info fragment's style input.
                    ShoppingCart.buyDirectly(productInfo,
                            stylePage.getCount() + "", baseInfoFragment.getStyleInputView().getServiceList(), ProductDetailActivity.this);
                }
            });

        }

        /**
         * The alternate button shares addToCartListener and gets tag 2 in setButtonTags, so it
         * behaves like the bar's own button.
         */
        public void bindCartButton(TextView originalButton) {
            this.addToCartAltButton = originalButton;
            this.addToCartAltButton.setOnClickListener(addToCartListener);
        }

        @Override
        void onRelease() {
            // Drops the view references and cancels any pending messages for callbackCode, so no
            // late message touches released views.
            addToCartButton = null;
            addToCartAltButton = null;
            shopCarContainer = null;
            shopCarCount = null;
            noStockTip = null;
            deliverTipView = null;
            if (callback != null) {
                callback.cancelMessages(callbackCode);
            }
            addToCartListener = null;
        }

        /**
         * 无货时，显示底部暂时无货的组件
         */
        private void setNoStockVisible(boolean wantBuy) {
            // A true wantBuy hides both the tip and the deliver view. false sets the no-stock text
            // and shows both.
            if (wantBuy) {
                noStockTip.setVisibility(View.GONE);
                deliverTipView.setVisibility(View.GONE);
            } else {
                String tip = getString(R.string.pd_no_stock);
                noStockTip.setText(tip);
                noStockTip.setVisibility(View.VISIBLE);
                deliverTipView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Called at the start of every load. All three buttons are disabled, so nothing can be
         * bought for a sku whose data has not arrived.
         */
        void resetButtons() {
            if (callback != null) {
                callback.cancelMessages(callbackCode);
            }
            addToCartButton.setBackgroundResource(R.drawable.pd_add2car_bg);
            addToCartAltButton.setBackgroundResource(R.drawable.pd_buynow_bg);

            addToCartButton.setEnabled(false);
            addToCartAltButton.setEnabled(false);
            buyNowButton.setEnabled(false);
        }

        /**
         * More than 99 shows a resource string, 1 to 99 shows the number, and 0 or less hides the
         * badge; for example, 150 shows the string and 7 shows "7". The animation runs only when
         * requested.
         */
        public void updateCartCount(boolean animation) {
            int count = ShoppingCart.getCartCount(getApplicationContext());
            if (count > 0) {
                String value;
                if (count > 99) {
                    value = getResources().getString(R.string.product_detail_shoppingcar_more_count);
                } else {
                    value = String.valueOf(count);
                }
                shopCarCount.setVisibility(View.VISIBLE);
                shopCarCount.setText(value);
                shopCarCount.setTypeface(Typeface.DEFAULT_BOLD);
                if (animation) {
                    shopCarCount.startAnimation(AnimationUtils.loadAnimation(baseContext, R.anim.pd_collect_animation));
                }
            } else {
                shopCarCount.setVisibility(View.GONE);
            }
        }

        /**
         * 刷新底部购物车按钮的样式、文字和可用状态
         */
        private void refreshCartButtons(boolean force) {
            // Order matters here: default backgrounds and texts are set first, setButtonTags then
            // enables by stock, and updateFlashSaleButton can override texts and visibility last.
            if (!isDataReady()) {
                return;
            }

            addToCartButton.setBackgroundResource(R.drawable.pd_add2car_bg);
            addToCartAltButton.setBackgroundResource(R.drawable.pd_add2car_bg);

            if (callback != null) {
                callback.cancelMessages(callbackCode);
            }

            addToCartButton.setText(getString(R.string.product_add_to_car));
            addToCartAltButton.setText(getString(R.string.product_add_to_car));
            setButtonTags();
            updateFlashSaleButton();
        }

        private void updateFlashSaleButton() {
            // When the item's attr contains "isKO", the bar's add button is hidden, buy now takes
            // weight 6, and the style page button shows buy-now text and forwards its clicks to
            // buy now. Otherwise the saved weight, text and shared listener are restored.
            if (productInfo.getItem().getAttr() != null && productInfo.getItem().getAttr().indexOf("isKO") != -1) {
                //秒杀商品：隐藏加入购物车按钮，显示立即抢购
                addToCartButton.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams) buyNowButton.getLayoutParams()).weight = 6;
                addToCartAltButton.setText(getString(R.string.pd_now_qianggou));
                buyNowButton.setText(getString(R.string.pd_now_qianggou));
                addToCartAltButton.setBackgroundResource(R.drawable.pd_buynow_bg);
                addToCartAltButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buyNowButton.performClick();
                    }
                });
            } else {
                addToCartButton.setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams) buyNowButton.getLayoutParams()).weight = buyNowWeight;
                buyNowButton.setText(buyNowText);
                addToCartAltButton.setOnClickListener(addToCartListener);
            }
        }

        /**
         * All three buttons are enabled or disabled together. An out-of-stock result is also
         * tracked each time it is evaluated.
         */
        void updateBuyEnabled() {
            if (updateBuyableState()) {
                addToCartButton.setEnabled(true);
                addToCartAltButton.setEnabled(true);
                buyNowButton.setEnabled(true);
            } else {
                //无货 上报
                KpMtaService.trackCustomEvent(getThisActivity(), "Show_OutOfStockProductDetails", null);
                addToCartButton.setEnabled(false);
                addToCartAltButton.setEnabled(false);
                buyNowButton.setEnabled(false);
            }
        }

        /**
         * 给各按钮设置tag
         */
        private void setButtonTags() {
            // AddToCartListener ignores clicks on views without an Integer tag, so the buttons do
            // nothing until this runs.
            addToCartButton.setTag(1);
            addToCartAltButton.setTag(2);
            updateBuyEnabled();
        }

        /**
         * Adds the chosen count and services to the cart, passing this bar along with the entity.
         */
        void buyNow() {
            new ShoppingCart().addToCartAndRefresh(ProductDetailActivity.this, productInfo,
                    stylePage.getCount() + "", baseInfoFragment.getStyleInputView().getServiceList(), bottomBar);
        }

        /**
         * Checks login first, then tracks the click, then reads the tag. Tags 1 and 2 both add to
         * the cart, and any other tag or none does nothing.
         */
        class AddToCartListener implements View.OnClickListener {

            String tag = "";

            @Override
            public void onClick(View v) {
                if (isNotLoggedIn()) {
                    return;
                }
                KpMtaService.trackCustomEvent(baseContext, "MKProductDetail_AddtoShoppingCart", null);
                Object object = v.getTag();
                if (object == null) {
                    return;
                }

                int tag = ((Integer) object);
                switch (tag) {
                    case 1:
                        buyNow();
                        break;
                    case 2:
                        buyNow();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private BottomBar bottomBar;

    /**
     * The field initializers call findViewById while the section is built, so it must be built
     * after setContentView. The constructor adds the base info fragment to the first container and
     * the detail fragment to the second, and the pull listener loads the detail page when page 1
     * is shown.
     */
    private class PullSwitchSection extends PageSection {
        TextView titleTextView;
        /**
         * ScrollListener uses this as the scroll distance over which the title bar fades in.
         */
        private int screenHeight = DeviceUtil.getScreenWidth(ProductDetailActivity.this);
        PullToSwitchLayout pullLayout = (PullToSwitchLayout) findViewById(R.id.flipLayout);
        /**
         * True until page 1 is shown and reset on every return to page 0. Repeated page 1
         * selections without visiting page 0 therefore load the detail only once.
         */
        boolean detailPending = true;
        View infoContainer = findViewById(R.id.fragment_container_1);
        ImageView pullIndicator = (ImageView) findViewById(R.id.product_pull_up_indicator);
        TextView pullHintText = (TextView) findViewById(R.id.product_pull_up_tv);

        PullSwitchSection() {
            FragmentManager fm = getSupportFragmentManager();

            //基本信息页面
            baseInfoFragment = new PDbaseInfoFragment();
            baseInfoFragment.bindPdInfo(productInfo);
            baseInfoFragment.setScrollListener(new ScrollListener());

            titleBar = findViewById(R.id.common_title);
            // The title bar starts fully transparent with its text hidden. ScrollListener raises
            // the alpha as the base info scrolls.
            titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
            titleTextView = (TextView) titleBar.findViewById(R.id.titleText);


            infoContainer.setVisibility(View.VISIBLE);
            titleTextView.setText(getString(R.string.product_detail));
            titleTextView.setVisibility(View.GONE);
            fm.beginTransaction().add(R.id.fragment_container_1, baseInfoFragment)
                    .commit();
            // 图文详情
            detailFragment = new PDdetailInfoFragment();
            Bundle bundle = new Bundle();
            // skuId is already set in onCreate before initViews runs, so the detail fragment gets
            // the requested sku.
            bundle.putString("skuId", String.valueOf(skuId));
            detailFragment.setArguments(bundle);
            detailFragment.setInfoManager(productManager);
            pullLayout.setOnPullListener(new PullToSwitchLayout.OnPullListener() {

                @Override
                public void onScrolled(PullToSwitchLayout pullView) {
                    DebugLog.logError("mFlipLayout", "onPull");
                }

                @Override
                public void onPullReleased(PullToSwitchLayout pullView) {
                    DebugLog.logError("mFlipLayout", "onFling");

                }

                @Override
                public void onPageSelected(int index) {
                    if (index == 0) {
                        detailPending = true;
                        snapToTopView.setVisibility(View.GONE);
                        pullIndicator.setImageResource(R.drawable.pd_arrow__refresh_up);
                        pullHintText.setText(R.string.pd_pull_up_show_detail);
                    } else if (index == 1 && detailPending) {
                        detailPending = false;
                        // The notice and the detail content load only here, when page 1 is
                        // reached, not when the section is built.
                        detailFragment.setNotice(productManager.getGlobalNotice());
                        detailFragment.load();
                        KpMtaService.trackCustomEvent(ProductDetailActivity.this, "MKProductDetail_Tab", null);

                        snapToTopView.setVisibility(View.VISIBLE);
                        pullIndicator.setImageResource(R.drawable.pd_arrow_down);
                        pullHintText.setText(R.string.pd_pull_down_hide_detail);
                    }
                }
            });

            fm.beginTransaction().add(R.id.fragment_container_2, detailFragment).commit();
        }

        /**
         * @return 是否已经滚动
         */
        public boolean scrollToTopIfDetail() {
            boolean scrollToTop = false;
            // The page moves only when page 1 is shown. The return value tells dispatchKeyEvent
            // whether back was consumed.
            if (pullLayout.getCurrentPosition() == 1) {
                pullLayout.setCurrentPosition(0, true);
                scrollToTop = true;
            }

            return scrollToTop;
        }

        public void scrollToTop() {
            pullLayout.setCurrentPosition(0, true);
        }

        @Override
        void onRelease() {
            // Removes the layout's children and drops the reference.
            pullLayout.removeAllViews();
            pullLayout = null;

        }

        public void onInfoPageToggled(boolean down) {

        }

        public void openComments(int index) {

            // skuId is passed both parsed as a long and as the original string, along with the tab
            // index.
            CommentListActivity.start(ProductDetailActivity.this, Long.valueOf(skuId), skuId, index);
        }

        private class ScrollListener implements JDScrollView.OnScrollChangedListener {
            @Override
            public void onScrollChanged2(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (titleBar != null) {
                    // The percentage is scrollY divided by the fade distance. For example, 1080 px
                    // minus 135 px for 45 dp at 3x density gives 945, so scrollY 472 gives 0.4995
                    // and alpha 127. A negative value leaves the colors unchanged, and a value
                    // above 1 switches to the opaque background with full icons and a visible
                    // title.
                    float percent = scrollY / ((screenHeight - DisplayUtils.dipToPx(45)) * 1.0f);
                    if (percent <= 1.0f) {
                        if (percent >= 0.0f) {
                            titleBar.setBackgroundColor(Color.argb((int) (255 * percent), 255, 255, 255));
                            backIcon.setCrossFadePercentage((int) (255 * percent));
                            closeIcon.setCrossFadePercentage((int) (255 * percent));
                        }
                        titleTextView.setVisibility(View.GONE);
                    } else {
                        titleBar.setBackgroundResource(R.drawable.common_title_background);
                        titleTextView.setVisibility(View.VISIBLE);
                        backIcon.setCrossFadePercentage(255);
                        closeIcon.setCrossFadePercentage(255);
                    }
                }
            }
        }

    }

}
