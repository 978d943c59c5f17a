/*
 * Shows the signed-in user's shopping cart and refetches it from the cart service each time the
 * screen resumes. Each successful response fills mShoppingCartProductModels with all products,
 * mItemList with the standalone items (package id 0) and mSuiteList with the suites. showPromoRule
 * then rebuilds the promotion rows and sets promoApplyRules, checkedId and mPriceCutAmt, and
 * render rebuilds the list, suites and total from all of these, so render must run after
 * showPromoRule. isEditView is shared by both modes: true in normal mode (the right button reads
 * 编辑 and checkout is clickable), false in edit mode (suite delete buttons show). Deleting an item,
 * picking a new district and returning from login all reload the cart; with no signed-in user the
 * cart is emptied locally instead of fetched.
 */
package com.dalvotia.module.shoppingcart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.StringUtils;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.helper.address.AddressHelper;
import com.dalvotia.commonmodule.helper.address.FullDistrictHelper;
import com.dalvotia.commonmodule.model.address.ProvinceModel;
import com.dalvotia.commonmodule.model.address.TownModel;
import com.dalvotia.commonmodule.model.base.CommonBaseModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.jdmanew.JDMAHelper;
import com.dalvotia.jdmanew.JDMAPV;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.address.fragment.AddressPickFragment;
import com.dalvotia.module.address.fragment.AddressPickFragment_;
import com.dalvotia.module.address.listener.IAddressPickCallBack;
import com.dalvotia.module.favor.service.FavorService;
import com.dalvotia.module.login.activity.LoginActivity_;
import com.dalvotia.module.login.entity.IntentTags;
import com.dalvotia.module.main.activity.MainActivity;
import com.dalvotia.module.order.activity.OrderConfirmActivity;
import com.dalvotia.module.product.activity.ProductDetailActivity_;
import com.dalvotia.module.product.model.PromoApplyRuleModel;
import com.dalvotia.module.product.model.PromoBuyMoreRuleModel;
import com.dalvotia.module.shoppingcart.adapter.ShoppingCartAdapter;
import com.dalvotia.module.shoppingcart.adapter.ShoppingCartItemLinearLayout;
import com.dalvotia.module.shoppingcart.adapter.ShoppingCartSuiteMounter;
import com.dalvotia.module.shoppingcart.bean.ShoppingCartListBean;
import com.dalvotia.module.shoppingcart.bean.ShoppingCartProjectBean;
import com.dalvotia.module.shoppingcart.helper.ShoppingCartCommunication;
import com.dalvotia.module.shoppingcart.helper.ShoppingCartHelper;
import com.dalvotia.module.shoppingcart.model.ShoppingCartListModel;
import com.dalvotia.module.shoppingcart.model.ShoppingCartProductModel;
import com.dalvotia.module.shoppingcart.model.ShoppingCartSuiteModel;
import com.dalvotia.module.shoppingcart.service.ShoppingCartService;
import com.dalvotia.statistics.StatisticsEngine;
import com.dalvotia.util.LoginRedirectUtil;
import com.dalvotia.viewlib.dialog.AppDialog;
import com.dalvotia.viewlib.dialog.DialogUtils;
import com.dalvotia.viewlib.listview.LinearListView;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * This class is to show shopping cart list
 */
@EActivity(R.layout.activity_shoppingcart)
public class ShoppingCartActivity extends DalvotiaActivity implements
        PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener,
        IAddressPickCallBack {

    /**
     * Request code that onActivityResult answers by showing the loading layer and reloading the
     * cart.
     */
    public static final int FLAG_REQUEST_ACCOUNT_LOGIN = 1;
    /**
     * Request code collectProduct passes when it redirects to login; onActivityResult then replays
     * the favourite for mFavorProductId.
     */
    public static final int FLAG_REQUEST_FAVOR_LOGIN = 2;
    @ViewById(R.id.promo_apply_rule)
    protected View applyListView;
    /**
     * Set from result.isSpliTips on each successful load; render shows or hides mSplitView from
     * it.
     */
    private boolean bSplitShippingTip; //是否显示拆单提示
    /**
     * Built lazily on the first selectAddress and reused afterwards; the activity re-registers
     * itself as its listener on every open.
     */
    public AddressPickFragment mAddressPickFragment;
    @ViewById(R.id.layout_amt_cut)
    protected LinearLayout mAmtCutLayout;
    @ViewById(R.id.layout_cart_suite)
    protected LinearLayout mCartSuiteLayout;
    @ViewById(R.id.shoppingcart_choose_address)
    protected RelativeLayout mChooseAddressLayout;
    @ViewById(R.id.shoppingcart_choose_address_value)
    protected TextView mChooseAddressValue;
    /**
     * 点击切换到编辑页面 **
     */
    @ViewById(R.id.shoppingcart_footer_view)
    protected LinearLayout mCoverView;
    /**
     * District the cart was last loaded for; onAddressPick compares the picked zone against it to
     * skip needless reloads, and it is re-read from FullDistrictHelper before each server fetch.
     */
    private FullDistrictHelper.FullDistrictItem mDistrictItem;
    @ViewById(R.id.cart_list_linear_empty)
    protected View mEmptyView;
    /**
     * Standalone products only; the same list object is handed to mShoppingCartAdapter, so it is
     * cleared and refilled in place so the adapter keeps seeing the current data.
     */
    private ArrayList<ShoppingCartProductModel> mItemList;
    @ViewById(R.id.cart_list_promo_rule)
    protected LinearListView mLinearLayout;
    @ViewById(R.id.linefooter)
    protected View mLinefooter;
    @ViewById(R.id.cart_list_listView)
    protected LinearListView mListView;
    @ViewById(R.id.promo_rule)
    protected LinearLayout mPromoRuleTitle;
    @ViewById(R.id.list_apply_rule)
    protected LinearListView mRadioGroup;
    @ViewById(R.id.list_button_right)
    protected TextView mRightButtonTextView;
    @ViewById(R.id.global_container)
    protected PullToRefreshScrollView mScrollView;
    private ShoppingCartAdapter mShoppingCartAdapter;
    private ShoppingCartListModel mShoppingCartListModel;
    /**
     * Every product from the last response, suite members included; drives the total, the price
     * cut, the empty state and what is published to ShoppingCartHelper.
     */
    private ArrayList<ShoppingCartProductModel> mShoppingCartProductModels;
    @ViewById(R.id.split_tip_tv)
    protected View mSplitView;
    @ViewById(R.id.cart_confirm)
    protected Button mSubmitButton;
    /**
     * Suites from the last response; mSuiteMounter draws them alongside the full product list, and
     * deleteCartSuite searches them by pid.
     */
    private List<ShoppingCartSuiteModel> mSuiteList;
    private ShoppingCartSuiteMounter mSuiteMounter;
    /**
     * ***
     * Promo Rule ** *
     */
    private ArrayList<PromoApplyRuleModel> promoApplyRules;
    /**
     * Kept so onFail can offer a retry of exactly the same request.
     */
    private RequestInfo shoppingCartRequestInfo;
    @ViewById(R.id.cart_textview_price_amt)
    protected TextView textAmt;
    /**
     * Toggled by setEditView, forced back to true on every server fetch and whenever the cart is
     * empty.
     */
    private boolean isEditView = true;
    /**
     * -1 when there are no apply rules, otherwise the rule count; render adds rule benefits only
     * when it is above -1.
     */
    private int checkedId = -1;
    private long mProductId = 0;
    /**
     * Written by collectProduct just before it redirects to login.
     */
    private long mFavorProductId = 0;
    /**
     * Sum of every product's getItem_total_cut, recomputed in showPromoRule and subtracted from
     * the total in render.
     */
    private long mPriceCutAmt = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Flips between the two modes and re-renders; render re-applies the button text, checkout
     * clickability and suite delete buttons, so nothing else needs updating here.
     */
    public void setEditView() {
        if (isEditView) {
            isEditView = false;
        } else {
            isEditView = true;
        }
        render();
    }

    /**
     * Runs once after the views are injected. The adapter is built over mItemList, and item rows
     * send their requests back through this activity's sendRequest, so row actions use the same
     * request path as the screen's own calls.
     */
    @SuppressWarnings("deprecation")
    @AfterViews
    protected void initView() {

        mShoppingCartProductModels = new ArrayList<ShoppingCartProductModel>();
        mItemList = new ArrayList<ShoppingCartProductModel>();

        ShoppingCartItemLinearLayout.ISendRequest sendRequest = new ShoppingCartItemLinearLayout.ISendRequest() {
            @Override
            public <T> void sendRequest(RequestInfo msg,
                                        IServiceCallBack<T> callBack) {
                ShoppingCartActivity.this.sendRequest(msg, callBack);
            }
        };

        mShoppingCartAdapter = new ShoppingCartAdapter(this, mItemList, sendRequest);

        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mScrollView.setOnRefreshListener(this);

        mListView.setAdapter(mShoppingCartAdapter);
        mListView.setOnItemClickListener(this);

        mSuiteMounter = new ShoppingCartSuiteMounter(this);

        Drawable mFinishIcon = getResources().getDrawable(
                R.drawable.finish_cart_icon);
        mFinishIcon.setBounds(0, 0, mFinishIcon.getMinimumWidth(),
                mFinishIcon.getMinimumHeight());
        // Initial district; onAddressPick compares the picked zone against it.
        mDistrictItem = FullDistrictHelper.getFullDistrict();
        bSplitShippingTip = false;

        // Page reports are sent once per view creation, not on every resume.
        JDReportHelper.sendJDReport(this, getResources().getString(
                R.string.page_ShoppingCartActivity));

        StatisticsEngine.trackEvent(this, "go_shopping_cart");
        // Page-view event carries only the current page name; every other field is sent empty.
        JDMAPV pageEvent = new JDMAPV();
        pageEvent.lastPage = "";
        pageEvent.loadTime = "0";
        pageEvent.referParam = "";
        pageEvent.curPage = getResources().getString(
                R.string.page_ShoppingCartActivity);
        pageEvent.interfParam = "";
        pageEvent.skuId = "";
        pageEvent.ordId = "";
        pageEvent.shopId = "";
        JDMAHelper.sendPagePv(pageEvent, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen refetches the cart. The address bar and empty view stay
        // hidden until render sets their visibility from the new data, so stale state does not
        // flash.
        showLoadingLayer();
        mChooseAddressLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        reload();

    }

    private void detail(long productId, int channelId) {

        // product_id is always passed; channel_id only when positive, so the detail screen sees no
        // key for 0 or a negative channel.
        Bundle param = new Bundle();
        param.putLong("product_id", productId);
        if (channelId > 0) {
            param.putInt("channel_id", channelId);
        }
        ActivityUtils.startActivity(this, ProductDetailActivity_.class, param);
    }

    @Click({R.id.list_head_back, R.id.list_button_right,
            R.id.shoppingcart_choose_address, R.id.cart_list_button_index,
            R.id.cart_confirm})
    protected void viewClick(View view) {
        // Handles header back, the mode toggle, the address picker, the jump to the home tab from
        // the empty view, and checkout.
        switch (view.getId()) {
            case R.id.list_head_back:
                processBack();
                break;
            case R.id.list_button_right:
                setEditView();
                break;
            case R.id.shoppingcart_choose_address:
                selectAddress();
                break;
            case R.id.cart_list_button_index:
                MainActivity.startActivity(this, R.id.radio_home);
                break;
            case R.id.cart_confirm:
                submit();
                break;

        }
    }

    /**
     * 查询地址
     */
    private void selectAddress() {
        // Falls back to the stored district if none has been read yet, since its ids seed the
        // picker below.
        if (mDistrictItem == null) {
            mDistrictItem = FullDistrictHelper.getFullDistrict();
        }
        if (mAddressPickFragment == null) {
            mAddressPickFragment = AddressPickFragment_.builder().build();
        }
        mAddressPickFragment.setAddressPickListener(this);
        // Seeds the picker with the current province, city and district ids so it opens on the
        // present selection.
        Bundle bundle = new Bundle();
        bundle.putInt(IntentTags.provinceId.toString(),
                mDistrictItem.mProvinceId);
        bundle.putInt(IntentTags.cityId.toString(), mDistrictItem.mCityId);
        bundle.putInt(IntentTags.zoneId.toString(), mDistrictItem.mDistrictId);

        mAddressPickFragment.setArguments(bundle);
        DalvotiaFragmentController.showAddressPickFragment(
                this.getSupportFragmentManager(), mAddressPickFragment,
                R.id.root_layout, AddressPickFragment.class.getName());
        return;
    }

    @Override
    public void onAddressPick(ProvinceModel provinceModel,
                              ProvinceModel.CityModel cityModel,
                              ProvinceModel.CityModel.ZoneModel zoneModel,
                              TownModel townModel) {
        // Only a change of zone id does any work; picking the same district again does nothing.
        // The new district is stored globally and the cart reloaded, because the list request
        // sends the district id.
        if (zoneModel.getZoneId() != mDistrictItem.mDistrictId) {
            FullDistrictHelper.FullDistrictItem pDistrictItem = new FullDistrictHelper.FullDistrictItem(
                    provinceModel.getProvinceId(),
                    provinceModel.getProvinceIPId(),
                    provinceModel.getProvinceName(), cityModel.getCityId(),
                    cityModel.getCityName(), zoneModel.getZoneId(),
                    zoneModel.getZoneName());
            FullDistrictHelper.setFullDistrict(pDistrictItem);
            mDistrictItem = pDistrictItem;
            showLoadingLayer();
            mChooseAddressLayout.setVisibility(View.GONE);
            mChooseAddressValue.setText(AddressHelper.getAddressDetail());
            reload();
        }
    }

    private void reload() {

        // A uid of 0 means nobody is signed in: the cart is emptied locally and pull-to-refresh
        // disabled instead of calling the server.
        if (LoginUtils.getLoginUid() == 0) {
            clearShoppingCartProducts();

        } else {

            // The edit button is hidden until render decides whether a non-empty cart allows it.
            mRightButtonTextView.setVisibility(View.INVISIBLE);

            getShoppingCartListFromServer();
        }
    }

    private void getShoppingCartListFromServer() {
        // Pull mode is restored here because clearShoppingCartProducts disables it; normal mode is
        // forced and the district refreshed before the request.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        isEditView = true;
        refreshFullDistrictItem();
        getShoppingCartList();

    }

    public void getShoppingCartList() {
        // Cleared before each request so any render that runs before the response sees no apply
        // rules.
        promoApplyRules = null;

        SimpleServiceCallBack<ShoppingCartListModel> callBack = new SimpleServiceCallBack<ShoppingCartListModel>() {

            @Override
            public void onStart(int token) {

            }

            @Override
            public void onSuccess(int serviceToken, ShoppingCartListModel result) {
                closeProgressLayer();
                closeLoadingLayer();

                mScrollView.onRefreshComplete();
                mShoppingCartListModel = result;

                // Lists are cleared in place rather than replaced, keeping references held
                // elsewhere, such as the adapter's mItemList, valid.
                if (mShoppingCartProductModels == null) {
                    mShoppingCartProductModels = new ArrayList<ShoppingCartProductModel>();
                } else {
                    mShoppingCartProductModels.clear();
                }

                // Products as the model returns them after its ticket handling; a null or empty
                // result leaves the cart empty.
                ArrayList<ShoppingCartProductModel> productModels = result
                        .getShoppingCartProductModelsByDealWithTicket();

                if (!ListUtils.isEmpty(productModels)) {
                    mShoppingCartProductModels.addAll(productModels);
                }

                if (mItemList == null) {
                    mItemList = new ArrayList<ShoppingCartProductModel>();
                } else {
                    mItemList.clear();
                }

                // Package id 0 marks a standalone product. For products A (0), B (7) and C (7),
                // mItemList becomes [A] while B and C stay in mShoppingCartProductModels for the
                // total and the suite mounter.
                for (ShoppingCartProductModel item : mShoppingCartProductModels) {
                    if (item.getPaceageId() == 0) {
                        mItemList.add(item);
                    }
                }

                if (mSuiteList == null) {
                    mSuiteList = new ArrayList<ShoppingCartSuiteModel>();
                } else {
                    mSuiteList.clear();
                }

                List<ShoppingCartSuiteModel> suitesCache = result.getSuiteInfo();
                if (!ListUtils.isEmpty(suitesCache)) {
                    mSuiteList.addAll(suitesCache);
                }
                // showPromoRule must run before render, which reads the rule state and price cut
                // it sets.
                bSplitShippingTip = result.isSpliTips();
                showPromoRule();
                render();
            }

            @Override
            public void onFail(int serviceToken, ErrorMsg errorMsg) {
                closeProgressLayer();
                closeLoadingLayer();
                mScrollView.onRefreshComplete();
                // The server's message is shown only when it is non-empty.
                if (!StringUtils.isEmpty(errorMsg.getErrorMsg())) {
                    ToastUtils.show(ShoppingCartActivity.this,
                            errorMsg.getErrorMsg());
                }
                // The loading layer goes back up behind a retry dialog that resends the stored
                // request with this same callback, so a retry lands in the same onSuccess or
                // onFail.
                showLoadingLayer();
                showRetryDialog(shoppingCartRequestInfo, this);
            }

            @Override
            public void onCancel(int serviceToken) {
                // User Cancel status
                super.onCancel(serviceToken);
                closeLoadingLayer();
            }

        };

        ShoppingCartListBean shoppingCartListBean = new ShoppingCartListBean();
        // District and warehouse come from current state, the uid from the signed-in user; the
        // remaining fields are fixed values sent with every list request.
        shoppingCartListBean.setDistrict(FullDistrictHelper.getDistrictId());
        shoppingCartListBean.setWhId(LoginUtils.getSiteId());
        shoppingCartListBean.setSource("3001");
        shoppingCartListBean.setCmd("603");
        shoppingCartListBean.setIsm("0");
        shoppingCartListBean.setIsPackage("0");
        shoppingCartListBean.setUid(LoginUtils.getLoginUid());

        // Stored before sending so onFail can retry the same request.
        shoppingCartRequestInfo = ShoppingCartService.getShoppingCartList(
                shoppingCartListBean, callBack);
        sendRequest(shoppingCartRequestInfo, callBack);

    }

    /**
     * ** 显示商品优惠信息 **
     */

    private void showPromoRule() {
        // 优惠规则内容
        LayoutInflater inflater = LayoutInflater.from(this);// 初始化加载单元

        // Apply rules come from the last response; a null model yields no rules.
        promoApplyRules = mShoppingCartListModel == null ? null
                : mShoppingCartListModel.getPromoApplyRuleModels();

        // With no rules the section and its footer line are hidden and checkedId is reset so
        // render adds no benefits.
        if (promoApplyRules == null || promoApplyRules.isEmpty()) {
            applyListView.setVisibility(View.GONE);
            mLinefooter.setVisibility(View.GONE);
            checkedId = -1;
        } else {
            // With, say, 2 rules checkedId becomes 2, which tells render to add their benefits.
            checkedId = promoApplyRules.size();
            applyListView.setVisibility(View.VISIBLE);
            mLinefooter.setVisibility(View.VISIBLE);
            mRadioGroup.removeAllViews();
            BaseAdapter mAdapter = new BaseAdapter() {

                @Override
                public View getView(int position, View convertView,
                                    ViewGroup parent) {
                    // Each row is inflated fresh without reusing convertView; the checkbox and
                    // text are found by child index 1 and 2, so they depend on the child order in
                    // item_prule.
                    ViewGroup layout = (ViewGroup) inflater.inflate(
                            R.layout.item_prule, null);

                    CheckBox radio = (CheckBox) layout.getChildAt(1);
                    radio.setVisibility(View.VISIBLE);
                    // Every rule is shown checked and disabled: all listed rules count as applied
                    // and cannot be toggled.
                    radio.setChecked(true);
                    radio.setEnabled(false);

                    TextView textview = (TextView) layout.getChildAt(2);
                    PromoApplyRuleModel ruleDecs = (PromoApplyRuleModel) getItem(position);
                    textview.setText(Html.fromHtml(ruleDecs.getName()));
                    return layout;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public Object getItem(int position) {
                    return promoApplyRules.get(position);
                }

                @Override
                public int getCount() {
                    return promoApplyRules == null || promoApplyRules.isEmpty() ? 0
                            : promoApplyRules.size();
                }
            };

            mRadioGroup.setAdapter(mAdapter);
        }

        // 满件减少
        mPriceCutAmt = 0;
        // For items with cuts 500 and 300, mPriceCutAmt is 800 and the line reads "-" plus the
        // currency sign plus toPrice(800, 2); a sum of 0 hides the line.
        for (ShoppingCartProductModel model : mShoppingCartProductModels) {
            mPriceCutAmt += model.getItem_total_cut();
        }
        if (mPriceCutAmt != 0) {
            mAmtCutLayout.setVisibility(View.VISIBLE);
            ((TextView) mAmtCutLayout.findViewById(R.id.textview_amt_cut))
                    .setText("-" + getString(R.string.rmb)
                            + ToolUtil.toPrice(mPriceCutAmt, 2));

        } else {
            mAmtCutLayout.setVisibility(View.GONE);
        }

        // 再买优惠
        ArrayList<PromoBuyMoreRuleModel> promoBuyMoreRules;
        // Buy-more rules tell the user how much more to spend to join a promotion; the old rows
        // are removed before either branch runs.
        promoBuyMoreRules = mShoppingCartListModel == null ? null
                : mShoppingCartListModel.getPromoBuyMoreRuleModels();
        mLinearLayout.removeAllViews();

        if (promoBuyMoreRules == null || promoBuyMoreRules.isEmpty()) {
            mPromoRuleTitle.setVisibility(View.GONE);
        } else {
            // A final reference is needed so the anonymous adapter can capture the list.
            final ArrayList<PromoBuyMoreRuleModel> list = promoBuyMoreRules;
            BaseAdapter mAdapter = new BaseAdapter() {

                @Override
                public View getView(int position, View convertView,
                                    ViewGroup parent) {
                    ViewGroup layout = (ViewGroup) inflater.inflate(
                            R.layout.prule_item_info, null);
                    TextView textview = (TextView) layout
                            .findViewById(R.id.prule_text);
                    PromoBuyMoreRuleModel ruleDecs = (PromoBuyMoreRuleModel) getItem(position);

                    // The rule name goes through Html.fromHtml before concatenation, so it enters
                    // as plain text; the result wraps it and the remaining amount in highlight
                    // tags for a second fromHtml.
                    String rule = "参加 <font color=\"#FF6600\">"
                            + Html.fromHtml(ruleDecs.getName()) + "</font>活动，"
                            + "\n仅需再消费<font color=\"#FF6600\">¥"
                            + ToolUtil.toPrice(ruleDecs.getBuyMore(), 2)
                            + "</font>";
                    textview.setText(Html.fromHtml(rule));

                    layout.findViewById(R.id.bottomline).setVisibility(View.GONE);
                    layout.findViewById(R.id.arrowImage).setVisibility(View.GONE);

                    return layout;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public boolean areAllItemsEnabled() {
                    // Reports all rows as enabled only in edit mode, read from isEditView at the
                    // time of the call.
                    return !isEditView;
                }

                @Override
                public Object getItem(int position) {
                    return list.get(position);
                }

                @Override
                public int getCount() {
                    return list.size();
                }
            };
            mLinearLayout.setAdapter(mAdapter);
            // Tapping a buy-more row does not open the rule; it only leaves edit mode.
            MyItemOnClickListener mRuleItemClick = new MyItemOnClickListener(
                    promoBuyMoreRules);
            mLinearLayout.setOnItemClickListener(mRuleItemClick);
            mPromoRuleTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pull-to-refresh follows the same reload path as resume, including the signed-out branch.
        mEmptyView.setVisibility(View.GONE);

        reload();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Guards against a position beyond the adapter; positions map straight onto mItemList
        // because the adapter is built over that list.
        if (mShoppingCartAdapter == null
                || position >= mShoppingCartAdapter.getCount()) {
            return;
        }
        // mProductId keeps the product last opened from the list.
        ShoppingCartProductModel cartModel = mItemList.get(position);
        mProductId = cartModel.getProductId();
        int channelId = cartModel.getChannelId();
        detail(mProductId, channelId);

    }

    private void refreshFullDistrictItem() {
        mDistrictItem = FullDistrictHelper.getFullDistrict();
    }

    /**
     * ****************** UI部分*****************
     */
    private void render() {

        // Rebuilds the whole screen from the fields. It first publishes the full product list to
        // ShoppingCartHelper and fires ShoppingCartCommunication's change notice.
        closeLoadingLayer();
        mSplitView.setVisibility(bSplitShippingTip ? View.VISIBLE : View.GONE);
        ShoppingCartHelper.set(mShoppingCartProductModels);

        ShoppingCartCommunication mShoppingCartCommunication = new ShoppingCartCommunication(
                this);
        mShoppingCartCommunication.notifyDataSetChange();

        // A single visibility value drives the list, footer, edit button and address bar; the
        // empty view takes the opposite.
        int visibility = (mShoppingCartProductModels.size() > 0) ? View.VISIBLE
                : View.GONE;

        // An empty cart forces normal mode, so edit mode never persists over an empty list.
        isEditView = (mShoppingCartProductModels.size() > 0) ? isEditView
                : true;

        if (isEditView) {
            mRightButtonTextView.setText("编辑");
        } else {
            mRightButtonTextView.setText("完成");
        }
        mListView.removeAllViews();
        mListView.setVisibility(visibility);
        mCoverView.setVisibility(visibility);
        mRightButtonTextView.setVisibility(visibility);
        mChooseAddressLayout.setVisibility(visibility);
        mEmptyView
                .setVisibility(mShoppingCartProductModels.size() > 0 ? View.GONE
                        : View.VISIBLE);
        String strAddressDetail = AddressHelper.getAddressDetail();
        mChooseAddressValue.setText(strAddressDetail);

        // The adapter gets the mode so its rows can show the matching controls.
        mShoppingCartAdapter.setEditView(isEditView);

        // Set to view
        mSuiteMounter.setData(mSuiteList, mShoppingCartProductModels);
        List<View> views = new ArrayList<View>();
        views.addAll(mSuiteMounter.getViews());
        mCartSuiteLayout.removeAllViews();
        for (View view : views) {
            mCartSuiteLayout.addView(view);
        }
        views.clear();
        // Suite delete buttons appear only in edit mode.
        mSuiteMounter.showDeleteBtn(!isEditView);

        // Set listener
        mCoverView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the footer in edit mode returns to normal mode; in normal mode the tap
                // does nothing.
                if (!isEditView) {
                    setEditView();
                }
            }
        });
        // Checkout is clickable only in normal mode.
        mSubmitButton.setClickable(isEditView);

        // 商品总金额
        double priceAmt = 0;

        long promoBenefit = 0;

        // Suite members count too. At price 1999 with count 2, plus price 500 with count 1,
        // priceAmt is 4498.
        for (ShoppingCartProductModel model : mShoppingCartProductModels) {
            priceAmt += model.getShowPrice() * model.getBuyCount();
        }

        // Without rules checkedId is reset here as well, because setEditView can call render
        // before showPromoRule runs again.
        if (promoApplyRules == null || promoApplyRules.isEmpty()) {
            checkedId = -1;
        }

        if (checkedId > -1) {
            for (PromoApplyRuleModel promoApplyRule : promoApplyRules) {
                // Only rules with benefit type 1 reduce the total; other types are shown but not
                // subtracted.
                if (promoApplyRule.getBenefitType() == 1) {
                    promoBenefit += promoApplyRule.getBenefits();
                }
            }
        }

        // With a cut of 800 and benefits of 300, 4498 becomes 3398, shown as the currency sign
        // plus toPrice(3398, 2).
        priceAmt = priceAmt - (mPriceCutAmt + promoBenefit);
        textAmt.setText(getString(R.string.rmb)
                + ToolUtil.toPrice(priceAmt, 2));
    }

    // 清空购物车的商品
    private void clearShoppingCartProducts() {
        // Used when signed out or on a new intent: it disables pull, empties the full product list
        // and lets render show the empty view.
        mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        mShoppingCartProductModels.clear();
        render();
    }

    public static void loadShoppingCart(Activity aParent, boolean bBackable) {
        // A null parent starts nothing; the backable flag travels in the extras.
        if (aParent != null) {
            Bundle pBundle = new Bundle();
            pBundle.putBoolean("backable", bBackable);
            ActivityUtils.startActivity(aParent, ShoppingCartActivity_.class,
                    pBundle);
        }
    }

    /**
     * 结算检查
     **/
    private void submit() {

        // A null list shows the generic error toast; otherwise it opens order confirmation and
        // records this screen as the page the order started from.
        if (mShoppingCartProductModels == null) {
            ToastUtils.show(this,
                    getString(R.string.global_error_warning));
        } else {

            LoginUtils.getLoginUid();
            String productstring = "";
            for (ShoppingCartProductModel model : mShoppingCartProductModels) {
                if (model != null)
                    productstring += (productstring.equals("") ? "" : ",") + model.getProductId() + "|" + model.getBuyCount()
                            + "|" + model.getMainProductId();
            }
            ActivityUtils.startActivity(this, OrderConfirmActivity.class);
            JDReportHelper.getOrderTrackReport().setLv4_page_name(
                    getResources().getString(R.string.page_ShoppingCartActivity));

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // A new intent empties the cart view; the onResume that follows reloads it.
        clearShoppingCartProducts();
    }

    public ShoppingCartProductModel getShoppingCartProductModel(long productId) {
        ShoppingCartProductModel shoppingCartProductModel = null;

        // Linear search of standalone items that returns the first match; null when the id is
        // absent or belongs only to a suite member.
        for (ShoppingCartProductModel item : mItemList) {
            if (item.getProductId() == productId) {
                shoppingCartProductModel = item;
                break;
            }
        }
        return shoppingCartProductModel;
    }

    public void deleteCartSuite(String packageId) {
        ShoppingCartSuiteModel suiteModel = null;

        // TextUtils.equals tolerates null pids; with no match no dialog is shown.
        for (ShoppingCartSuiteModel item : mSuiteList) {
            if (TextUtils.equals(item.getPid(), packageId)) {
                suiteModel = item;
                break;
            }
        }

        if (suiteModel != null) {
            final ShoppingCartSuiteModel finalSuiteModel = suiteModel;

            Dialog dialog = DialogUtils
                    .showDialog(
                            this,
                            getString(R.string.caption_delete_item),
                            "您希望从购物车中删除套装商品 '" + suiteModel.getName() + " '吗？",
                            R.string.btn_delete, R.string.btn_cancel,
                            new AppDialog.OnClickListener() {

                                @Override
                                public void onDialogClick(int nButtonId) {
                                    if (nButtonId == Dialog.BUTTON_POSITIVE) {
                                        // The suite pid is parsed with Long.valueOf, which throws
                                        // NumberFormatException if it is not numeric, and is sent
                                        // through the same delete call as a single product.
                                        deleteProductFromOnline(Long.valueOf(finalSuiteModel.getPid()));
                                    }
                                }
                            });
            // Back or a touch outside closes the dialog without deleting.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    public void modifyCartSuiteCount(String packageId, int count,
                                     boolean isLimitCount) {
    }

    private void deleteConfirm(final long nProductId, boolean isLowProduct) {

        // Only standalone products can be confirmed here; an unknown id shows no dialog.
        ShoppingCartProductModel product = getShoppingCartProductModel(nProductId);

        if (product != null) {
            String strMsg;
            // For a product below its minimum quantity, the message cites the lowest purchasable
            // count instead of the name.
            if (isLowProduct) {
                int lowestNum = product.getLowestNum();
                strMsg = "该商品限制最少购买" + lowestNum + "件。您确定要删除吗？";
            } else {
                strMsg = "您希望从购物车中删除 '" + product.getName() + "' 吗？";
            }
            Dialog dialog = DialogUtils.showDialog(this,
                    getString(R.string.caption_delete_item), strMsg,
                    R.string.btn_delete, R.string.btn_cancel,
                    new AppDialog.OnClickListener() {

                        @Override
                        public void onDialogClick(int nButtonId) {
                            if (nButtonId == Dialog.BUTTON_POSITIVE) {
                                deleteProduct(nProductId);
                            }
                        }
                    });
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    public void deleteProduct(long productId) {

        // Deletes only when the id is a standalone item, otherwise does nothing.
        for (ShoppingCartProductModel model : mItemList) {
            if (model.getProductId() == productId) {
                deleteProductFromOnline(productId);
                break;
            }
        }
    }

    private void deleteProductFromOnline(long productId) {

        // The progress layer stays up until the reload that follows success closes it in
        // getShoppingCartList's callback.
        showProgressLayer();

        SimpleServiceCallBack<JSONObject> callBack = new SimpleServiceCallBack<JSONObject>() {
            @Override
            public void onSuccess(int serviceToken, JSONObject result) {
                getShoppingCartList();
            }
        };

        ShoppingCartProjectBean shoppingCartProjectBean = new ShoppingCartProjectBean();
        shoppingCartProjectBean.setUid(LoginUtils.getLoginUid());
        shoppingCartProjectBean.setPid(productId);
        shoppingCartProjectBean.setDistrict(FullDistrictHelper.getDistrictId());

        RequestInfo requestInfo = ShoppingCartService
                .deleteProductFromOnline(shoppingCartProjectBean, callBack);
        sendRequest(requestInfo, callBack);

    }

    /**
     * Public entry that always asks for confirmation before deleting.
     */
    public void deleteProduct(long pid, boolean isLowProduct) {
        deleteConfirm(pid, isLowProduct);
    }

    public void collectProduct(long pid) {
        ShoppingCartProductModel product = getShoppingCartProductModel(pid);
        if (product != null) {
            // When signed out, the product id is kept and login started with
            // FLAG_REQUEST_FAVOR_LOGIN so the favourite can be replayed afterwards.
            if (LoginUtils.getLoginUid() == 0) {
                ToastUtils.show(this, "请先登录");
                mFavorProductId = pid;
                LoginRedirectUtil.loginRedirect(this, LoginActivity_.class,
                        null, FLAG_REQUEST_FAVOR_LOGIN);
                return;
            } else {
                SimpleServiceCallBack<CommonBaseModel> callBack = new SimpleServiceCallBack<CommonBaseModel>() {

                    @Override
                    public void onSuccess(int serviceToken,
                                          CommonBaseModel result) {
                        // Error number 404 in the result means the product was already a
                        // favourite; any other result counts as newly added.
                        ToastUtils.show(ShoppingCartActivity.this, result
                                .getErrorNo() == 404 ? R.string.had_favorite_msg
                                : R.string.add_favorite_succ);
                    }

                    @Override
                    public void onFail(int serviceToken, ErrorMsg errorMsg) {
                        ToastUtils.show(ShoppingCartActivity.this,
                                errorMsg.getErrorMsg());
                    }
                };
                RequestInfo requestInfo = FavorService.add(
                        product.getProductId(), callBack);
                sendRequest(requestInfo, callBack);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored; a favourite replay re-checks login in collectProduct and
        // redirects again if the user is still signed out.
        switch (requestCode) {
            case FLAG_REQUEST_ACCOUNT_LOGIN:
                showLoadingLayer();
                reload();
                break;
            case FLAG_REQUEST_FAVOR_LOGIN:
                // Retries with the product whose favourite attempt triggered the login.
                collectProduct(mFavorProductId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pending requests are dropped before pausing; onResume reloads the cart anyway.
        super.cleanAllRequest();
        super.onPause();
    }

    public void saveShoppingCart() {
        // Saving just re-fetches the cart from the server.
        this.reload();
    }

    /**
     * Holds the buy-more rules but only uses a tap to leave edit mode.
     */
    private class MyItemOnClickListener implements
            AdapterView.OnItemClickListener {

        private ArrayList<PromoBuyMoreRuleModel> mRules = null;

        public MyItemOnClickListener(
                ArrayList<PromoBuyMoreRuleModel> promoBuyMoreRules) {
            mRules = promoBuyMoreRules;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v,
                                int position, long id) {

            if (!isEditView) {
                setEditView();
            }
            return;
        }
    }
}
