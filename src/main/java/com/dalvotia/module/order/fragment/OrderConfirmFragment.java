/*
 * Drives the order-confirmation screen. On each resume it reloads the cart through the cart view,
 * and ajaxFinish then creates or refreshes the address, shipping, time, payment, invoice and point
 * views as each request completes. The shipping view's amt field is the shared payable amount:
 * updateAMT recomputes it, and the point watcher, coupon dialog and success report all read it, at
 * ten amount units per point. Submitting fills an OrderConfirmBean from every sub-view, fetches a
 * visit key (one retry, then a fixed fallback), posts the order with that key as a cookie, and
 * maps server error codes to dialogs or toasts. A successful order clears the cart and marks the
 * fragment so the next resume closes the activity.
 */
package com.dalvotia.module.order.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.dalvotia.R;
import com.dalvotia.common.util.Base64;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.StatisticsUtils;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.config.DalvotiaBaseCookie;
import com.dalvotia.commonmodule.config.DalvotiaCookie;
import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.commonmodule.config.DalvotiaServiceConfig;
import com.dalvotia.commonmodule.helper.address.DispatchFactory;
import com.dalvotia.commonmodule.helper.address.FullDistrictHelper;
import com.dalvotia.commonmodule.helper.address.ShippingAreaHelper;
import com.dalvotia.commonmodule.model.address.AddressModel;
import com.dalvotia.commonmodule.model.address.AreaPackageModel;
import com.dalvotia.commonmodule.model.userinfo.UserPointModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.ChannelUtil;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.main.activity.MainActivity;
import com.dalvotia.module.order.activity.OrderConfirmActivity;
import com.dalvotia.module.order.bean.OrderConfirmBean;
import com.dalvotia.module.order.bean.OrderShoppingListBean;
import com.dalvotia.module.order.model.OrderModel;
import com.dalvotia.module.order.model.SubOrderModel;
import com.dalvotia.module.order.service.OrderService;
import com.dalvotia.module.order.view.CombineTimeAvaiableView;
import com.dalvotia.module.order.view.CouponView;
import com.dalvotia.module.order.view.InvoiceView;
import com.dalvotia.module.order.view.OrderAddressView;
import com.dalvotia.module.order.view.OrderCartView;
import com.dalvotia.module.order.view.OrderSuccessView;
import com.dalvotia.module.order.view.PayTypeView;
import com.dalvotia.module.order.view.ShippingTypeView;
import com.dalvotia.module.order.view.UserPointView;
import com.dalvotia.module.shoppingcart.helper.ShoppingCartCommunication;
import com.dalvotia.module.shoppingcart.helper.ShoppingCartHelper;
import com.dalvotia.module.shoppingcart.model.ShoppingCartModel;
import com.dalvotia.module.shoppingcart.model.ShoppingCartProductModel;
import com.dalvotia.statistics.StatisticsEngine;
import com.dalvotia.util.DeviceUtils;
import com.dalvotia.viewlib.dialog.AppDialog;
import com.dalvotia.viewlib.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_order_confirm)
public class OrderConfirmFragment extends OrderConfirmBaseFragment {

    private static final String LOG_TAG = OrderConfirmActivity.class.getName();
    /**
     * Values passed to ajaxFinish to name the request that finished; the user-point flag is
     * matched but does nothing.
     */
    public static final int VIEW_FLAG_SHOPPINGCART_VIEW = 1;
    public static final int VIEW_FLAG_SHIPPING_VIEW = 3;
    public static final int VIEW_FLAG_PAYTYPE_VIEW = 5;
    public static final int VIEW_FLAG_USERPOINT_VIEW = 7;
    /**
     * Visit key used when both visit-key attempts return empty or fail.
     */
    private static final String DEFAULT_VISIT_KEY = "23830425604030037";
    @ViewById(R.id.root_layout)
    public View mRootView;
    @ViewById(R.id.global_container)
    public ScrollView mScrollView;
    /**
     * Each sub-view handles one section of the page. Cart and coupon views are created in
     * initViewData; the others are created lazily by ajaxFinish or by address handling.
     */
    private OrderCartView mOrderCartView;
    private OrderAddressView mOrderAddressView;
    private ShippingTypeView mShippingTypeView;
    private CombineTimeAvaiableView mTimeAvaiableView;
    private PayTypeView mPayTypeView;
    private InvoiceView mInvoiceView;
    private UserPointView mUserPointView;
    private CouponView mCouponView;
    /**
     * Set by commitSuccess so onResume finishes the activity instead of reloading; init resets it.
     */
    private boolean isOrderSubmit;
    /**
     * Zero means checkout of the whole cart; a nonzero value means a single product bought
     * immediately.
     */
    private long productId;
    private int buyNum;
    private int payType;
    private int channel_id;
    @ViewById(R.id.orderconfirm_beizhu_editText)
    public EditText mCommendEdt;
    /**
     * Reset to empty by init and copied into the order only when nonempty.
     */
    private String mSmsCode = "";
    private String mMobile = "";
    @ViewById(R.id.orderconfirm_button_submit)
    public Button mSubmitBtn;
    @ViewById(R.id.orderconfirm_point_value)
    public EditText mPointEditText;
    /**
     * Reused by the scroll touch listener to hold the point field's screen bounds; allocated on
     * first use.
     */
    private Rect mRect;
    /**
     * Taken from the point view on the first cart load; the point watcher does nothing while it is
     * null.
     */
    private UserPointModel mUserPointModel;
    /**
     * Base64 text of the visit key, decoded into a cookie by submitOrder.
     */
    private String visitkey;
    /**
     * Attempt counter for getVisitKey. It is incremented before each request and reset to zero
     * once a key is chosen.
     */
    private int mGetVKTimes = 0;

    @Override
    public View getRootView() {
        return mRootView;
    }

    public InvoiceView getInvoiceView() {
        return mInvoiceView;
    }

    @Override
    public OrderCartView getShoppingCartView() {
        return mOrderCartView;
    }

    @Override
    public ShippingTypeView getShippingTypeView() {
        return mShippingTypeView;
    }

    @Override
    public OrderAddressView getOrderAddressView() {
        return mOrderAddressView;
    }

    @Override
    public PayTypeView getPayTypeView() {
        return mPayTypeView;
    }

    public UserPointView getUserPointView() {
        return mUserPointView;
    }

    @Override
    public CouponView getCouponView() {
        return mCouponView;
    }

    @Override
    public CombineTimeAvaiableView getTimeAvaiableView() {
        return mTimeAvaiableView;
    }

    @Override
    public long getProductId() {
        return productId;
    }

    @Override
    public boolean isBuyImmediately() {
        // Any nonzero product id from the launch bundle switches init and setOrderpackage into
        // buy-now mode.
        return productId != 0;
    }

    @Override
    public int getBuyNum() {
        return buyNum;
    }

    @Override
    public int getChannelId() {
        return channel_id;
    }

    /**
     * Runs once views are bound. It reads the launch arguments and creates the cart and coupon
     * views, which later methods use without null checks.
     */
    @AfterViews
    public void initViewData() {
        // set navgation bar
        loadNavBar(mRootView, R.id.orderconfirm_navigation_bar);
        if (mGetBundle != null) {
            productId = mGetBundle.getLong("product_id", 0);
            buyNum = mGetBundle.getInt("product_num", 0);
            // A missing or nonpositive quantity becomes 1, so a buy-now request never asks for
            // zero items.
            buyNum = buyNum < 1 ? 1 : buyNum;
            payType = mGetBundle.getInt("pay_type", 0);
            channel_id = mGetBundle.getInt("channel_id", 0);
        }
        mOrderCartView = new OrderCartView(this);
        mCouponView = new CouponView(this);
        initListener();
    }

    /**
     * Reloads the whole page on every resume. Once an order has been placed, it closes the
     * activity instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isOrderSubmit) {
            init();
        } else {
            getActivity().finish();
        }
    }

    private void initListener() {
        // Clears a lone 0 on focus so typing replaces it: typing 5 gives 5, not 05.
        mPointEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (isFocused && mPointEditText.getText().toString().equals("0")) {
                    mPointEditText.setText("");
                }
            }
        });

        // Tapping outside the point field drops its focus and hides the keyboard. Returning false
        // leaves the touch to the scroll view, so scrolling still works.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mPointEditText.isFocused()) {
                        if (mRect == null) {
                            mRect = new Rect();
                        }
                        // Raw touch coordinates are compared with the global visible bounds, so
                        // both are in screen space.
                        mPointEditText.getGlobalVisibleRect(mRect);
                        if (!mRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            mPointEditText.clearFocus();
                            DeviceUtils.hideSoftInput(getActivity(), mPointEditText);
                        }
                    }
                }
                return false;
            }
        });

        mPointEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            // Checks typed points against the account balance and the payable amount, where one
            // point is worth ten amount units. Example: with amt 500 and a coupon of 100, an
            // account holding 30 points caps an input of 50 to 30; with 100 points in the account,
            // 50*10 = 500 > 400, so the input is capped to 40. Capping calls setText, which fires
            // this watcher again with the capped value; that pass stores the points and refreshes
            // the total.
            @Override
            public void afterTextChanged(Editable pNewInput) {
                long coupon = 0;
                if (mCouponView != null && mCouponView.getCouponModel() != null) {
                    coupon = mCouponView.getCouponModel().coupon_amt;
                }
                // An empty field is treated as 0 so it can be parsed and synced.
                String change_input = pNewInput.toString().equals("") ? "0" : pNewInput.toString();
                Boolean pointIsEmpty = change_input.equals("0");
                long nNewPoint = Long.parseLong(change_input);
                if (nNewPoint < 0)
                    nNewPoint = 0;
                boolean bPointIsEnough = true;
                if(mUserPointModel != null){ 
                    if (0<nNewPoint){
                        if(0 < nNewPoint){
                            if(nNewPoint > mUserPointModel.getUserPoint()){
                                //输入的积分超过账户积分，此时自动到最大可输入积分
                                bPointIsEnough = false;
                                // Input above the balance is replaced by the full balance.
                                mPointEditText.setText(String.valueOf(mUserPointModel.getUserPoint()));
                            }
                            else if ((10*nNewPoint)>(mShippingTypeView.amt-coupon)){//输入的积分超过应付总额，此时自动到最大可输入积分
                                bPointIsEnough = false;
                                // When the coupon already covers the amount, no points are
                                // allowed.
                                if(mShippingTypeView.amt-coupon<=0 ){
                                    mPointEditText.setText(String.valueOf(0));
                                }else{
                                    mPointEditText.setText(String.valueOf((long)((mShippingTypeView.amt-coupon)/10)));
                                }

                            }else{
                                mUserPointModel.setInputPoint(nNewPoint);
                                mUserPointView.updatePointView(true, pointIsEmpty);
                                updateAMT();
                            }
                        }                     		
                    }else{ //其它情况表示用户输入了0，或直接删除了输入，输入为空时
                        // Zero or cleared input still stores 0 points, so the total is recomputed
                        // without a deduction.
                        if(0 == nNewPoint){//防止出现输入框没值时同步不到
                            mUserPointModel.setInputPoint(nNewPoint);
                            mUserPointView.updatePointView(true,pointIsEmpty);
                            updateAMT(); 
                        }
                    }
                }
              
                if(!bPointIsEnough){
                    // Moves the cursor to the end of the capped value.
                    mPointEditText.setSelection(mPointEditText.getEditableText().length());                   
                    long nOrderCanUsePoint = (long) (mShippingTypeView.amt-coupon);
                    if(nOrderCanUsePoint<0){
                        nOrderCanUsePoint = 0;
                    }
                    // The warning names the largest usable points: the balance if it is worth less
                    // than the payable amount, otherwise the payable amount divided by ten (e.g.
                    // 400/10 = 40).
                    ToastUtils.show(getActivity(),
                    		getString(R.string.orderconfirm_point_warning,(mUserPointModel.getUserPoint()*10<nOrderCanUsePoint)?mUserPointModel.getUserPoint():(nOrderCanUsePoint/10)));
                }
            }
        });
    }

    /**
     * Starts a full reload. It refreshes the coupon, shows the loading layer and requests the cart
     * list; the remaining views are filled later by ajaxFinish.
     */
    private void init() {
        isOrderSubmit = false;
        mCouponView.updateCoupon();      
        mMobile = "";
        mSmsCode = "";
        showLoadingLayer(mRootView);
        DalvotiaPageCache cache = new DalvotiaPageCache();
        String sAddressId = cache.get("cache_order_address_id");
        // Cached ids from earlier visits preselect the address, district and invoice; an absent
        // entry becomes 0.
        int nLastAddressId = sAddressId == null ? 0 : Integer.valueOf(sAddressId);
        String sDistrictId = cache.get("cache_order_district_id");
        int nLastDistrictId = sDistrictId == null ? 0 : Integer.valueOf(sDistrictId);
        String sInvoiceId = cache.get("cache_order_invoice_id");
        int nInvoiceId = sInvoiceId == null ? 0 : Integer.valueOf(sInvoiceId);
        OrderShoppingListBean orderShoppingListBean = new OrderShoppingListBean();
        orderShoppingListBean.setProvinceId(FullDistrictHelper.getFullDistrict().mProvinceId);
        orderShoppingListBean.setAddressId(nLastAddressId);
        orderShoppingListBean.setDistrict(nLastDistrictId);
        orderShoppingListBean.setInvoiceId(nInvoiceId);
        if (isBuyImmediately()) {
            // Buy-now mode sends a one-item list built from the launch arguments. For example,
            // product 42, count 2 and channel 0 give
            // [{"product_id":42,"buy_count":2,"chid":0,"price_id":0}].
            orderShoppingListBean.setIsm(3);
            orderShoppingListBean.setItems("[{\"product_id\":" + productId + ",\"buy_count\":" + buyNum + ",\"chid\":" + channel_id + ",\"price_id\":0}]");
        }
        // 如果是支付宝钱包下单
        String thirdsource = DalvotiaServiceConfig.mAppStorage.getData("default", "thirdcallsource");
        // The login source is tagged only when the stored third-party call source matches this
        // value.
        if (thirdsource != null && thirdsource.equals("alipayapp")) {
            orderShoppingListBean.setLoginSource("alipaywallet");
        }
        mOrderCartView.getShoppingCartList(orderShoppingListBean);

    }

    /**
     * Continues the page load, keyed by the VIEW_FLAG values. The cart result creates any missing
     * views and seeds each one from the cart model. A shipping change recomputes the amount,
     * refreshes delivery times and then payment types. The payment result closes the loading layer
     * once that request is done.
     */
    @Override
    public void ajaxFinish(int whichView) {
        switch (whichView) {
        case VIEW_FLAG_SHOPPINGCART_VIEW:
            closeLoadingLayer();
            if (mOrderAddressView == null) {
                mOrderAddressView = new OrderAddressView(this);
            }
            mOrderAddressView.setAddress(mOrderCartView.getModel().mAddressModel);

            if (mShippingTypeView == null) {
                mShippingTypeView = new ShippingTypeView(this);
            }
            mShippingTypeView.setShippingType(mOrderCartView.getModel().mShippingTypeModelList);

            if (mTimeAvaiableView == null) {
                mTimeAvaiableView = new CombineTimeAvaiableView(this);
            }
            mTimeAvaiableView.getTimeSpan();
            if (mPayTypeView == null) {
                mPayTypeView = new PayTypeView(this);
            }
            mPayTypeView.setPayType(mOrderCartView.getModel().mPayTypeModelList, payType);
            if (mInvoiceView == null) {
                mInvoiceView = new InvoiceView(this);
            }
            //初始化发票抬头
            if(mOrderCartView.getModel().mInvoiceModel != null){
                // The invoice content defaults to the first offered option before the invoice view
                // shows it.
                mOrderCartView.getModel().mInvoiceModel.setContent(mOrderCartView.getModel().getInvoiceContentOpt().get(0));
            }
            //初始化默认发票抬头
            mInvoiceView.setInvoice(mOrderCartView.getModel().mInvoiceModel);
            if(mOrderCartView.getModel() != null){
                mInvoiceView.setCanVat(mOrderCartView.getModel().isCanVAT());
            }
            // The point view and mUserPointModel are set only on the first cart load; later
            // reloads keep the same point model.
            if (mUserPointView == null) {
                mUserPointView = new UserPointView(this);
                mUserPointView.setUserPoint(mOrderCartView.getModel().mUserPointModel);
                mUserPointModel = mUserPointView.getUserPointModel();
            }
            break;
        case VIEW_FLAG_SHIPPING_VIEW:
            showLoadingLayer(mRootView, false);
            updateAMT();
            //update time span
            if (mTimeAvaiableView == null) {
                mTimeAvaiableView = new CombineTimeAvaiableView(this);
            }
            mTimeAvaiableView.getTimeSpan();

            String callsource = DalvotiaServiceConfig.mAppStorage.getData("default", "thirdcallsource");
            // For that third-party source, the payment view is marked finished without fetching
            // payment types.
            if (callsource != null && callsource.equals("alipayapp")) {
                mPayTypeView.requestFinish();
            } else {
                if (mPayTypeView == null) {
                    mPayTypeView = new PayTypeView(this);
                }
                mPayTypeView.getPayType();
            }

            break;
        case VIEW_FLAG_PAYTYPE_VIEW:
            // The loading layer stays up until the payment view reports its request done.
            if (mPayTypeView != null && mPayTypeView.IsRequestDone()) {
                closeLoadingLayer();
            }
            break;
        case VIEW_FLAG_USERPOINT_VIEW:
            break;
        default:
            break;
        }
    }

    @Click({ R.id.orderconfirm_address, R.id.orderconfirm_invoice, R.id.orderconfirm_coupon, R.id.orderconfirm_button_submit })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.orderconfirm_address:
            if (mOrderAddressView != null) {
                mOrderAddressView.selectAddress();
            }
            break;
        case R.id.orderconfirm_invoice:
            if (mInvoiceView != null) {
                mInvoiceView.selectInvoice();
            }
            break;
        case R.id.orderconfirm_coupon:
            if (mUserPointView != null) {
                long point = 0;
                if(mUserPointView.getUserPointModel() != null)
                {
                    // Points are converted to amount units so coupons are listed against the
                    // amount left after points: amt 500 with 20 points gives 300.
                    point = mUserPointView.getUserPointModel().getInputPoint() * 10;
                }
                Log.i(LOG_TAG, "orderconfirm_coupon point:" + point);
                if (mCouponView != null) {
                    mCouponView.showCouponsList(mShippingTypeView.amt - point, mOrderAddressView.getDistrict(), mPayTypeView.getSelectedPayType(), mOrderCartView.getProductItems(), isBuyImmediately());
                }
            }
            break;
        case R.id.orderconfirm_button_submit:
            submit();
            break;
        }
    }

    /**
     * Fills the order bean from each sub-view in a fixed order. A missing view or a setter
     * returning false stops the chain, and the method returns false so no request is sent. When
     * all succeed, it adds the comment, buy-now flag, coupon or promotion rule, optional SMS code
     * and mobile, and the device id.
     */
    public boolean setOrderpackage(OrderConfirmBean pack) {
        pack.setUid(LoginUtils.getLoginUid());
        if (mOrderAddressView != null && mOrderAddressView.setAddressPackage(pack)) {
            if (mShippingTypeView != null && mShippingTypeView.setShippingTypePackage(pack)) {
                if (mPayTypeView != null && mPayTypeView.setpayTypePackage(pack)) {
                    if (mInvoiceView != null && mInvoiceView.setInvoicePackage(pack)) {
                        if (mOrderCartView != null && mOrderCartView.setSubOrders(pack) && mOrderCartView.setCouponGiftItems(pack)) {
                            pack.setComment(mCommendEdt.getEditableText().toString());
                            if (mUserPointView != null && mUserPointView.setUserPoint(pack)) {
                                if (isBuyImmediately()) {
                                    pack.setOnekey("1");
                                }
                                //设置优惠券，优先使用优惠券
                                if (mCouponView.isUseCoupon()) {
                                    mCouponView.setCoupon(pack);
                                } else {
                                    // Without a coupon, the code is blanked and the cart's
                                    // promotion rule id, if any, is sent instead.
                                    pack.setCouponCode("");
                                    if(!TextUtils.isEmpty(mOrderCartView.getModel().getPruleID()))
                                            pack.setRule_id(mOrderCartView.getModel().getPruleID());
                                }
                                if (!TextUtils.isEmpty(mSmsCode)) {
                                    pack.setSmscode(mSmsCode);
                                }
                                if (!TextUtils.isEmpty(mMobile)) {
                                    pack.setMobile(mMobile);
                                }
                                pack.setResponse_detail(1);
                                pack.setLs("--android--");
                                pack.setDeviceId(StatisticsUtils.getDeviceUid(getActivity()));
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only a fully filled bean leads to the visit-key request, which then submits the order.
     */
    public void submit() {
        OrderConfirmBean pack = new OrderConfirmBean();
        if (setOrderpackage(pack)) {
            getVisitKey(pack);
        }
    }
    
    /**
     * Requests a visit key and calls submitOrder once it has one. The counter is incremented
     * before each request. An empty or failed first attempt (count 1) retries; a second (count 2)
     * falls back to DEFAULT_VISIT_KEY, so at most two requests are made.
     */
    public void getVisitKey(OrderConfirmBean pack){
        SimpleServiceCallBack<String> callBack = new SimpleServiceCallBack<String>() {
            @Override
            public void onSuccess(int serviceToken, String result) {
                if (!TextUtils.isEmpty(result)) {
                    visitkey = result;
                    mGetVKTimes = 0;
                    submitOrder(pack);
                }
                else {
                    if (mGetVKTimes > 1) {
                        visitkey = DEFAULT_VISIT_KEY;
                        mGetVKTimes = 0;
                        submitOrder(pack);
                    } else {
                        getVisitKey(pack);
                    }
                }
            }

            @Override
            public void onFail(int serviceToken, ErrorMsg errorMsg) {
                if (mGetVKTimes > 1) {
                    visitkey = DEFAULT_VISIT_KEY;
                    mGetVKTimes = 0;
                    submitOrder(pack);
                } else {
                    getVisitKey(pack);
                }
            }

            @Override
            public void onStart(int serviceToken) {
                // The progress layer is shown only on the first attempt, so a retry does not show
                // it again.
                if (mGetVKTimes == 1) {
                    showProgressLayer("正在提交, 请稍候...");
                }
            }
        };
        mGetVKTimes++;
        String deviceId = StatisticsUtils.getDeviceUid(getActivity());
        RequestInfo requestInfo = OrderService.getInstance().getOrderVisitKey(deviceId,callBack);
        sendRequest(requestInfo, callBack);
    }

    /**
     * Posts the bean with the current visit key as a cookie and handles the reply. Success
     * finalises the order and sends a trade report; failures are sorted by error code.
     */
    private void submitOrder(OrderConfirmBean pack) {
        StatisticsEngine.trackEvent(getActivity(), "submit_order");
        SimpleServiceCallBack<OrderModel> callBack = new SimpleServiceCallBack<OrderModel>() {
            @Override
            public void onSuccess(int serviceToken, OrderModel result) {
                closeProgressLayer();
                commitSuccess(result);
                StatisticsEngine.trackEvent(getActivity(), "order_success", "orderCost="+ result.getOrderCost());
                //jd
                ShoppingCartModel shoppingCartModel = mOrderCartView.getModel();
                // Product ids and counts are collected as parallel lists, one entry per product
                // across all sub-orders.
                List<String> pro_ids = new ArrayList<String>();
                List<String> quantitys = new ArrayList<String>();
                if(shoppingCartModel != null){
                    List<SubOrderModel> subOrderModels = shoppingCartModel.getSubOrders();
                    for(SubOrderModel model : subOrderModels){
                        ArrayList<ShoppingCartProductModel> products = model.getProducts();
                        if(!ListUtils.isEmpty(products)){
                            for(ShoppingCartProductModel product : products){
                                pro_ids.add(String.valueOf(product.getProductId()));
                                quantitys.add(String.valueOf(product.getBuyCount()));
                            }
                        }
                    }
                }
                JDReportHelper.getOrderTrackReport().setUid(String.valueOf(LoginUtils.getLoginUid()));
                JDReportHelper.getOrderTrackReport().setSale_ord_id(result.getOrderCharId());
                JDReportHelper.getOrderTrackReport().setProd_id(pro_ids);
                JDReportHelper.getOrderTrackReport().setQuantity(quantitys);
                // Reported total is payable amount minus coupon, minus points value, plus
                // shipping: 500 - 100 - 200 (20 points) + 20 = 220.
                long amt = (long) (mShippingTypeView.amt - getCouponAmt() - getPoint() +  mShippingTypeView.countShippingPrice());
                JDReportHelper.getOrderTrackReport().setOrder_total_fee(String.valueOf(amt));
                JDReportHelper.getOrderTrackReport().setChannel(ChannelUtil.getChannelId(getActivity()));
                JDReportHelper.sendOrderTradeReport(getActivity());
            }

            @Override
            public void onFail(int serviceToken, ErrorMsg errorMsg) {
                closeProgressLayer();
                String strExtra = "errno->" + errorMsg.getErrorCode();
                StatisticsEngine.trackEvent(getActivity(), "order_failed", strExtra);
                // 6002 carries a JSON body whose errCode picks the prompt. -100 offers to order
                // without the gift, -995 offers to order without the coupon gift, and anything
                // else shows its message. An empty or unparsable body shows the busy message.
                switch (errorMsg.getErrorCode()) {
                case 6002:
                    try {
                        String str = errorMsg.getErrorMsg();
                        if (!ToolUtil.isEmptyList(str)) {
                        	JSONObject joErrorMsg = new JSONObject(str);
                            int iCode = joErrorMsg.optInt("errCode");
                            String sMsg = joErrorMsg.optString("errMsg");
                            if (iCode == -100) {
                                submitIngoreGift(TextUtils.isEmpty(sMsg) ? "赠品已送完，确定继续下单吗?" : sMsg);
                            }
                            else if(-995 == iCode){
                                submitIngoreCouponGift(TextUtils.isEmpty(sMsg) ? "优惠券数量不足，确定继续下单吗?" : sMsg);
                            }else{
                            	String strMsg = sMsg;
                               if(TextUtils.isEmpty(sMsg)){
                            	   strMsg = getString(R.string.gift_info_error);
                               }
                                ToastUtils.show(getActivity(), strMsg);
                            }                      
                        } 
                        else{
                            ToastUtils.show(getActivity(), R.string.message_system_busy);
                        }
                    } catch (JSONException e) {
                        ToastUtils.show(getActivity(), R.string.message_system_busy);
                    }
                    break;
                case 6003:
                    // Price (6003) and product (6004) mismatches show a dialog whose button
                    // reloads the page through init.
                    DialogUtils.showDialog(getActivity(), R.string.caption_submit_failed, R.string.message_price_changed, R.string.btn_ok, new AppDialog.OnClickListener() {

                        @Override
                        public void onDialogClick(int nButtonId) {
                            init();
                        }
                    });
                    break;
                case 6004:
                    DialogUtils.showDialog(getActivity(), R.string.caption_submit_failed, R.string.message_product_mismatch, R.string.btn_ok, new AppDialog.OnClickListener() {

                        @Override
                        public void onDialogClick(int nButtonId) {
                            init();
                        }
                    });
                    break;
                case 7004:
                	// 7004 shows a risk dialog with built-in caption, message and hotline. Once a
                	// JSON body parses, each field replaces its default, becoming empty if the key
                	// is absent; a malformed body keeps the defaults.
                	String strCaption = "风险提示";
                    String strMsg = "您的帐户可能存在风险，为了您的积分安全，建议您本次先不使用积分下单并请尽快联系我们的客服（400-000-0000)";
                    String hotline = "400-000-0000";
                    if (!ToolUtil.isEmptyList(errorMsg.getErrorMsg())) {
                        try {
                        	JSONObject joErrorMsg = new JSONObject(errorMsg.getErrorMsg());
                            strMsg = joErrorMsg.optString("errMsg");
                            strCaption = joErrorMsg.optString("caption");
                            hotline = joErrorMsg.optString("hotline");
                        } catch (JSONException e) {
                        }
                    }
                    String strDial = getString(R.string.call_support);
                    String strCancel = getString(R.string.btn_cancel);
                    final String strHotline = hotline;
                    // Opens the phone dialer with the hotline when it is nonempty.
                    AppDialog.OnClickListener pListener = new AppDialog.OnClickListener() {
                        @Override
                        public void onDialogClick(int nButtonId) {
                            if (!TextUtils.isEmpty(strHotline)) {
                                Intent pIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strHotline));
                                DeviceUtils.checkAndCall(getActivity(), pIntent);
                            }
                        }
                    };
                    DialogUtils.showDialog(getActivity(), strCaption, strMsg, strDial, strCancel, pListener);
                    break;
                default:
                	// Other codes show the server's message, or the busy text when that message is
                	// empty.
                	String string = getString(R.string.message_system_busy);
                    String errMsgInfo = TextUtils.isEmpty(errorMsg.getErrorMsg()) ?  string : errorMsg.getErrorMsg() ;
                    ToastUtils.show(getActivity(),  errMsgInfo);
                    break;
                }
            }

        };
        RequestInfo requestInfo = OrderService.getInstance().submitOrder(pack, callBack);
        DalvotiaBaseCookie cookie = DalvotiaCookie.getCustomCookie();
        // The stored key is Base64 text, and its decoded bytes become the visitkey cookie. When
        // decoding yields null, the request is sent without that cookie.
        byte[] visitkeyByte = Base64.decode(visitkey);
        if (visitkeyByte != null) {
            cookie.set("visitkey", new String(visitkeyByte));
            requestInfo.setCookie(cookie);
        }
        sendRequest(requestInfo, callBack);
    }

    /**
     * Marks the order placed: locks the submit button, empties the cart and notifies cart
     * listeners, and drops the cached shipping and payment choices. It then shows the success view
     * and flags the account page for reload.
     */
    public void commitSuccess(OrderModel model) {
        isOrderSubmit = true;
        mSubmitBtn.setEnabled(false);
        mSubmitBtn.setText("订单已生成");
        mSubmitBtn.setTextColor(getResources().getColor(R.color.global_text_color_black));
        ShoppingCartHelper.clear();
        ShoppingCartCommunication mShoppingCartCommunication = new ShoppingCartCommunication(getActivity());
        mShoppingCartCommunication.notifyDataSetChange();
        DalvotiaPageCache cache = new DalvotiaPageCache();
        cache.remove("cache_order_shippingtype_id");
        cache.remove("cache_order_pay_id");
        OrderSuccessView mOrderSuccessView = new OrderSuccessView(this, model);
        mOrderSuccessView.success();
        DalvotiaServiceConfig.mAppStorage.setData("default", "reload_mine", "1", false);
    }

    /**
     * Leaves checkout for the main screen's account tab, flagging that tab for reload and closing
     * this activity.
     */
    @Override
    public void orderFinish() {
        DalvotiaServiceConfig.mAppStorage.setData("default", "reload_mine", "1", false);
        MainActivity.startActivity(getActivity(), R.id.radio_my);
        getActivity().finish();
    }

    /**
     * Asks whether to continue without the promotion gift. On the positive button it rebuilds the
     * bean with the ignore flag and submits directly, reusing the existing visit key.
     */
    public void submitIngoreGift(String message) {
        DialogUtils.showDialog(getActivity(), getString(R.string.caption_hint), message, R.string.btn_ok, R.string.btn_cancel, new AppDialog.OnClickListener() {

            @Override
            public void onDialogClick(int nButtonId) {
                // -1: positive button
                if (nButtonId == DialogInterface.BUTTON_POSITIVE) {
                    OrderConfirmBean pack = new OrderConfirmBean();
                    pack.setIngorePromoCoupon("1");
                    if (setOrderpackage(pack)) {
                        submitOrder(pack);
                    }
                }
            }
        });
    }

    /**
     * Same flow as submitIngoreGift, for a coupon shortfall, with a continue-buying button; both
     * send the same ignore flag.
     */
    public void submitIngoreCouponGift(String message){
        DialogUtils.showDialog(getActivity(), getString(R.string.caption_hint), message, R.string.btn_continue_buy, R.string.btn_cancel, new AppDialog.OnClickListener() {

            @Override
            public void onDialogClick(int nButtonId) {
                // -1: positive button
                if (nButtonId == DialogInterface.BUTTON_POSITIVE) {
                    OrderConfirmBean pack = new OrderConfirmBean();
                    pack.setIngorePromoCoupon("1");
                    if (setOrderpackage(pack)) {
                        submitOrder(pack);
                    }
                }
            }
        });
    }


    /**
     * Clears every address-dependent view when the address screen returns no address; the time
     * view is refreshed rather than cleared.
     */
    private void setEmptyAddress() {
        if (mOrderAddressView != null) {
            mOrderAddressView.setAddress(null);
        }
        if (mShippingTypeView != null) {
            mShippingTypeView.setShippingType(null);
        }
        if (mTimeAvaiableView != null) {
            mTimeAvaiableView.getTimeSpan();
        }
        if (mPayTypeView != null) {
            mPayTypeView.setPayType(null, 0);
        }
        if (mInvoiceView != null) {
            mInvoiceView.setInvoice(null);
        }
    }

    /**
     * Recomputes the shared payable amount as total minus cut, also minus promotion benefits when
     * no coupon is used: 1000 - 100 - 50 = 850 without a coupon, 900 with one. Points and coupon
     * value are not subtracted here; callers deduct them. Does nothing before the shipping view
     * exists.
     */
    @Override
    public void updateAMT() {
        if (mShippingTypeView != null) {
            ShoppingCartModel shoppingCartModel = getShoppingCartView().getModel();
            mShippingTypeView.amt = shoppingCartModel.getTotalAmt() - shoppingCartModel.getTotalCut();
            if(! mCouponView.isUseCoupon()){   //判断是否使用优惠券
                mShippingTypeView.amt = mShippingTypeView.amt- shoppingCartModel.getBenefits();//如果没有使用优惠券就需要减去商品促销活动优惠
            }
            mShippingTypeView.updateShowAmt(mShippingTypeView.amt);
        }
    }

    /**
     * Value of the selected coupon, or 0 when there is no coupon view or model.
     */
    @Override
    public long getCouponAmt() {
        long coupon = 0;
        if (mCouponView != null && mCouponView.getCouponModel() != null) {
            coupon = mCouponView.getCouponModel().coupon_amt;
        }
        return coupon;
    }

    /**
     * Returns the points value in amount units, ten per point, or 0 before the point view is
     * ready.
     */
    @Override
    public long getPoint() {
        long point = 0;
        if (mUserPointView != null && mUserPointView.getUserPointModel() != null) {
            point = mUserPointView.getUserPointModel().getInputPoint() * 10;
        }
        Log.i(LOG_TAG, "getPoint_point" + point);
        return point;
    }

    /**
     * Switches the stored district and site to the new area, then reloads the whole page.
     */
    private void reloadOrder(AreaPackageModel model,int siteId) {
        FullDistrictHelper.setFullDistrict(model,siteId);
        init();
    }

    /**
     * Handles the address screen's result. A null model clears the address views, and the same
     * district just shows the new address. A different district recomputes zone and site, warns if
     * the site changes, and reloads the order.
     */
    @Override
    public void shippingAddressSelected(Intent data) {
        if (mOrderAddressView == null) {
            mOrderAddressView = new OrderAddressView(this);
        }
        AddressModel mModel = (AddressModel) data.getSerializableExtra(AddressModel.class.getSimpleName());
        if (mModel == null) {
            setEmptyAddress();
        } else {
            if (mModel.getDistrict() == mOrderAddressView.getLastDistrictId()) {
                mOrderAddressView.setAddress(mModel);
            }
            else {
                int zoneId = ShippingAreaHelper.getInstance().getZoneIdByGbId(mModel.getGbAreaId());
                AreaPackageModel mAreaPackageModel = new AreaPackageModel(zoneId);
                mOrderAddressView.setAddress(mModel);
                String newProvince = mAreaPackageModel.getProvinceLable();
                int newSiteId = DispatchFactory.getSiteId(newProvince);
                if(newSiteId != LoginUtils.getSiteId()){
                		ToastUtils.show(getActivity(), "您所选择的站点发生变化，商品信息请以实际结算价格为准");
                }
                reloadOrder(mAreaPackageModel,newSiteId);
            }
        }
    }

    /**
     * Destroys each sub-view and drops its reference before the base class tears down.
     */
    @Override
    public void onDestroy() {
        if (mOrderCartView != null) {
            mOrderCartView.destroy();
            mOrderCartView = null;
        }
        if (mOrderAddressView != null) {
            mOrderAddressView.destroy();
            mOrderAddressView = null;
        }
        if (mShippingTypeView != null) {
            mShippingTypeView.destroy();
            mShippingTypeView = null;
        }
        if (mTimeAvaiableView != null) {
            mTimeAvaiableView.destroy();
            mTimeAvaiableView = null;
        }
        if (mPayTypeView != null) {
            mPayTypeView.destroy();
            mPayTypeView = null;
        }
        if (mInvoiceView != null) {
            mInvoiceView.destroy();
            mInvoiceView = null;
        }
        if (mUserPointView != null) {
            mUserPointView.destroy();
            mUserPointView = null;
        }
        if (mCouponView != null) {
            mCouponView.destroy();
            mCouponView = null;
        }
        super.onDestroy();
    }
}
