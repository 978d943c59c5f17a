/*
 * Shows one order's details in a pull-to-refresh scroll view and handles the user actions that the
 * detail view forwards through IOrderHandleListener. The order detail arrives in
 * mOrderModelIServiceCallBack, which renders it and only then requests the delivery flow, because
 * that request reads values from the loaded model. Payment, cancellation and returning screens can
 * each lead to loadRefreshData plus setResult(RESULT_OK), so the calling screen can refresh too.
 * mIsPullRefresh chooses between the full loading layer and finishing the pull gesture, and
 * mHandleTag records which view started a pay or cancel action.
 */
package com.dalvotia.module.order.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.config.DalvotiaStorage;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.jdmanew.JDMAHelper;
import com.dalvotia.jdmanew.JDMAPV;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.evaluate.activity.OrderEvaluateActivity;
import com.dalvotia.module.login.entity.IntentTags;
import com.dalvotia.module.order.bean.OrderFlowBean;
import com.dalvotia.module.order.listener.IOrderHandleListener;
import com.dalvotia.module.order.model.OrderFlowModel;
import com.dalvotia.module.order.model.OrderModel;
import com.dalvotia.module.order.model.OrderProductModel;
import com.dalvotia.module.order.model.VPOrderModel;
import com.dalvotia.module.order.service.OrderService;
import com.dalvotia.module.order.view.OrderDetailView;
import com.dalvotia.module.order.view.OrderDetailView_;
import com.dalvotia.module.order.view.OrderListItemView_;
import com.dalvotia.module.order.view.VPOrderDetailView_;
import com.dalvotia.module.pay.basepay.PayCore;
import com.dalvotia.module.pay.basepay.PayFactory;
import com.dalvotia.module.servicecenter.activity.FeedbackNewActivity_;
import com.dalvotia.util.DeviceUtils;
import com.dalvotia.viewlib.dialog.AppDialog;
import com.dalvotia.viewlib.dialog.DialogUtils;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshScrollView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_order_detail)
public class OrderDetailActivity extends DalvotiaActivity implements IOrderHandleListener {
    /**
     * Request code for child screens whose RESULT_OK should reload this order and pass RESULT_OK
     * on to the caller.
     */
    private static final int REQUEST_REFRESH_CODE = 1025;

    @ViewById(R.id.layout_root)
    protected View rootLayout;

    @ViewById(R.id.pull_to_refresh_scrollview)
    protected PullToRefreshScrollView mPullToRefreshScrollView;

    protected OrderDetailView mOrderDetailView;

    /**
     * True only while a pull gesture's request is in flight; the order callback reads it to skip
     * the loading layer and resets it once any outcome arrives.
     */
    private boolean mIsPullRefresh = false;

    private String mOrderCharId;

    private OrderModel mOrderModel;

    private VPOrderModel mVPOrderModel;

    private OrderService mOrderService;

    /**
     * Simple class name of the view that last reported an action via onHandleTag; pay and cancel
     * success reload only when it names OrderDetailView_.
     */
    private String mHandleTag;

    private PayCore mPayCore = null;

    private OrderFlowBean mOrderFlowBean;


    /**
     * Sets the pull flag before reloading so onStart does not also cover the screen with the
     * loading layer.
     */
    private PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            mIsPullRefresh = true;
            loadRefreshData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here only to decide whether to send the page reports; initViews reads the same
        // extra again before loading.
        mOrderCharId = mGetIntent.getStringExtra(IntentTags.orderCharId.toString());
        // Both reports are skipped when no order id was passed, so an order opened only by
        // VPOrderModel is not reported.
        if (!TextUtils.isEmpty(mOrderCharId)) {

            //jdreport 页面上报
            JDReportHelper.sendJDReport(OrderDetailActivity.this, getResources().getString(R.string.page_OrderDetailActivity));

            //jdma 页面上报
            JDMAPV jdmapv = new JDMAPV();

            jdmapv.lastPage = "";
            jdmapv.loadTime = "0";
            jdmapv.referParam = "";
            jdmapv.curPage = getResources().getString(R.string.page_OrderDetailActivity);
            jdmapv.interfParam = mOrderCharId;
            jdmapv.skuId = "";
            jdmapv.ordId = mOrderCharId;
            jdmapv.shopId = "";
            JDMAHelper.sendPagePv(jdmapv, null);
        }
    }

    @AfterViews
    protected void initViews() {
        loadNavBar(R.id.layout_navbar);

        // Without the launching intent there is nothing to load, so a toast is shown and the
        // screen closes before any view is built.
        if (mGetIntent == null) {
            ToastUtils.show(OrderDetailActivity.this, "未知异常", 1000);
            processBack();
            return;
        }

        mOrderDetailView = OrderDetailView_.build(this);
        mOrderDetailView.initViews();

        // The detail view is created in code and added as the scroll view's content, so it exists
        // before any callback calls renderViews on it.
        mPullToRefreshScrollView.getRefreshableView().addView(mOrderDetailView);
        mPullToRefreshScrollView.setPullToRefreshOverScrollEnabled(true);
        mPullToRefreshScrollView.setOnRefreshListener(mOnRefreshListener);

        mOrderCharId = mGetIntent.getStringExtra(IntentTags.orderCharId.toString());
        mVPOrderModel = (VPOrderModel) mGetIntent.getSerializableExtra(VPOrderModel.class.getSimpleName());

        // At least one of the id or the serialized VPOrderModel is required; with neither, the
        // screen shows a toast and closes.
        if (TextUtils.isEmpty(mOrderCharId) && mVPOrderModel == null) {
            ToastUtils.show(OrderDetailActivity.this, "未知异常", 1000);
            processBack();
            return;
        }
        loadRefreshData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2304: result of the payment screen
        if (requestCode == 2304) {
            // On success with an order id, the order is reloaded and the caller told; without an
            // id, as for a VPOrderModel order, the screen just closes.
            if (resultCode == RESULT_OK) {
                ToastUtils.makeToast(this, "支付成功, 订单状态稍有迟延，请稍等.", true);
                if (!TextUtils.isEmpty(mOrderCharId)) {
                    loadRefreshData();
                    setResult(RESULT_OK);
                } else {
                    processBack();
                }
            } else if (resultCode == RESULT_CANCELED) {
                ToastUtils.makeToast(this, "您取消了支付！");
            } else {
                ToastUtils.makeToast(this, "财付通支付失败！");
            }
        } else if (requestCode == REQUEST_REFRESH_CODE) {
            if (resultCode == RESULT_OK) {
                loadRefreshData();
                setResult(RESULT_OK);
            }
        }
    }

    /**
     * Picks the source by priority: a non-empty order id wins over a VPOrderModel, so when both
     * are present only the order id is loaded.
     */
    public void loadRefreshData() {
        if (!TextUtils.isEmpty(mOrderCharId)) {
            loadOrderModel();
        } else if (mVPOrderModel != null) {
            loadVPOrderModel();
        } else {
            ToastUtils.show(OrderDetailActivity.this, "未知异常", 1000);
            processBack();
        }
    }

    /**
     * The service is fetched lazily and kept; the same callback object goes to both the service
     * call and sendRequest.
     */
    private void loadOrderModel() {
        if (mOrderService == null) {
            mOrderService = OrderService.getInstance();
        }
        sendRequest(mOrderService.getOrderDetail(mOrderCharId, mOrderModelIServiceCallBack), mOrderModelIServiceCallBack);
    }

    /**
     * Must run only after mOrderModel is set, since the flow token and dealProperty3 come from it;
     * with a null model this throws NullPointerException.
     */
    private void loadOrderFlow() {
        if (mOrderService == null) {
            mOrderService = OrderService.getInstance();
        }
        if (mOrderFlowBean == null) {
            mOrderFlowBean = new OrderFlowBean();
        }
        // The bean is reused across reloads, so every field is overwritten here on each call.
        mOrderFlowBean.setUid(String.valueOf(LoginUtils.getLoginUid()));
        mOrderFlowBean.setFlowToken(mOrderModel.getFlowToken());
        mOrderFlowBean.setDealProperty3(mOrderModel.getDealProperty3());
        mOrderFlowBean.setOrderCharId(mOrderCharId);
        sendRequest(OrderService.getInstance().getOrderFlow(mOrderFlowBean, mOrderFlowIServiceCallBack), mOrderFlowIServiceCallBack);
    }

    private void loadVPOrderModel() {
    }

    /**
     * isPackage and the id come straight from the detail view's cancel click after the user
     * confirms.
     */
    private void orderCancel(boolean isPackage, String orderCharId) {
        sendRequest(OrderService.getInstance().orderCancel(orderCharId, isPackage, mCancelIServiceCallBack), mCancelIServiceCallBack);
    }

    private IServiceCallBack<OrderModel> mOrderModelIServiceCallBack = new IServiceCallBack<OrderModel>() {
        @Override
        public void onStart(int token) {
            // A normal load covers the screen with the loading layer; a pull refresh relies on the
            // pull indicator instead.
            if (!mIsPullRefresh) {
                showLoadingLayer();
            }
        }

        @Override
        public void onSuccess(int serviceToken, OrderModel result) {
            // Each outcome ends the visual state it started: either the pull animation with the
            // flag reset, or the loading layer.
            if (mIsPullRefresh) {
                mPullToRefreshScrollView.onRefreshComplete();
                mIsPullRefresh = false;
            } else {
                closeLoadingLayer();
            }

            // A null result is treated like a failure: the screen cannot show an order, so it
            // closes.
            if (result != null) {
                mOrderModel = result;
                mOrderDetailView.renderViews(mOrderModel);
                // Chains the flow request, so each successful detail load, including pull
                // refreshes, also refreshes the delivery flow.
                loadOrderFlow();
            } else {
                ToastUtils.show(OrderDetailActivity.this, "获取订单失败了~", 1000);
                processBack();
            }
        }

        @Override
        public void onFail(int serviceToken, ErrorMsg errorMsg) {
            if (mIsPullRefresh) {
                mPullToRefreshScrollView.onRefreshComplete();
                mIsPullRefresh = false;
            } else {
                closeLoadingLayer();
            }

            // The server's message is preferred; the generic toast is used only when there is no
            // non-empty message.
            if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                ToastUtils.show(OrderDetailActivity.this, errorMsg.getErrorMsg());
            } else {
                ToastUtils.show(OrderDetailActivity.this, "获取订单失败了~", 1000);
            }
            // Any failed or cancelled detail load closes the screen, even a pull refresh of an
            // order already on display.
            processBack();
        }

        @Override
        public void onCancel(int serviceToken) {
            if (mIsPullRefresh) {
                mPullToRefreshScrollView.onRefreshComplete();
                mIsPullRefresh = false;
            } else {
                closeLoadingLayer();
            }
            processBack();
        }
    };


    private IServiceCallBack<OrderFlowModel> mOrderFlowIServiceCallBack = new IServiceCallBack<OrderFlowModel>() {

        @Override
        public void onStart(int token) {
        }

        @Override
        public void onSuccess(int serviceToken, OrderFlowModel result) {
            // A null flow gets a toast, and the view is still handed the result in either case.
            if (result == null) {
                ToastUtils.show(OrderDetailActivity.this, "获取物流信息失败了~", 1000);
            }
            mOrderDetailView.loadOrderFlow(result);
        }

        // Flow failures only show a toast; the already rendered order details stay on screen.
        @Override
        public void onFail(int serviceToken, ErrorMsg errorMsg) {
            if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                ToastUtils.show(OrderDetailActivity.this, errorMsg.getErrorMsg());
            } else {
                ToastUtils.show(OrderDetailActivity.this, "获取物流信息失败了~", 1000);
            }
        }

        @Override
        public void onCancel(int serviceToken) {

        }
    };

    private PayFactory.PayResponseListener mPayResponseListener = new PayFactory.PayResponseListener() {
        @Override
        public void onSuccess(String... result) {
            // The success dialog is shown whatever the tag; only the tag decides whether the order
            // is reloaded.
            DialogUtils.showDialog(OrderDetailActivity.this, R.string.caption_hint, R.string.message_pay_success, R.string.btn_ok);

            if (!TextUtils.isEmpty(mHandleTag)) {
                if (mHandleTag.equals(OrderListItemView_.class.getSimpleName())) {

                } else if (mHandleTag.equals(OrderDetailView_.class.getSimpleName())) {
                    loadRefreshData();
                    setResult(RESULT_OK);
                } else if (mHandleTag.equals(VPOrderDetailView_.class.getSimpleName())) {

                }
            }
        }

        @Override
        public void onError(String... error) {
            String errInfo = "未知错误";
            // Uses the first error string when present and non-null, otherwise keeps the default
            // text; extra strings are ignored.
            if (error != null && error.length > 0 && error[0] != null) {
                errInfo = error[0];
            }
            DialogUtils.showDialog(OrderDetailActivity.this, R.string.caption_pay_failed, errInfo, R.string.btn_ok);
        }
    };

    @Override
    public void onOrderItemClick(OrderModel orderModel, Boolean isInSelectMode) {

    }

    @Override
    public void onOrderCancleClick(final boolean isPackage, final String orderCharId) {
        // Cancellation needs confirmation; only the positive button sends the cancel request, and
        // any other button only dismisses.
        DialogUtils.showDialog(OrderDetailActivity.this, R.string.caption_hint, R.string.message_order_cancel, R.string.btn_yes, R.string.btn_no, new AppDialog.OnClickListener() {
            @Override
            public void onDialogClick(int nButtonId) {
                if (nButtonId == DialogInterface.BUTTON_POSITIVE) {
                    orderCancel(isPackage, orderCharId);
                }
            }
        });
    }

    @Override
    public void onOrderPayClick(int payType, String pOrderId) {
        // PayFactory picks the payment implementation from payType; a null return means no payment
        // can start, so a toast is shown and nothing is submitted.
        mPayCore = PayFactory.getInstance(this, payType, pOrderId, false);
        if (mPayCore == null) {
            ToastUtils.show(OrderDetailActivity.this, R.string.pay_order_cancle_error, 1000);
            return;
        }
        // The listener is attached before submit so that results of this payment reach
        // mPayResponseListener.
        mPayCore.setPayResponseListener(mPayResponseListener);
        mPayCore.submit();
    }

    private IServiceCallBack<JSONObject> mCancelIServiceCallBack = new IServiceCallBack<JSONObject>() {
        @Override
        public void onStart(int token) {
            showProgressLayer("正在取消订单...");
        }

        @Override
        public void onSuccess(int serviceToken, JSONObject result) {
            // The progress layer from onStart is closed on every outcome, success, fail and cancel
            // alike.
            closeProgressLayer();
            //设置重新加载我的信息
            DalvotiaStorage.setData("default", "reload_mine", "1", false);
            if (!TextUtils.isEmpty(mHandleTag)) {
                if (mHandleTag.equals(OrderListItemView_.class.getSimpleName())) {

                } else if (mHandleTag.equals(OrderDetailView_.class.getSimpleName())) {
                    loadRefreshData();
                    setResult(RESULT_OK);
                } else if (mHandleTag.equals(VPOrderDetailView_.class.getSimpleName())) {

                }
            }

        }

        @Override
        public void onFail(int serviceToken, ErrorMsg errorMsg) {
            // Fail and cancel show the same toast and keep the order as displayed.
            closeProgressLayer();
            ToastUtils.show(OrderDetailActivity.this, R.string.pay_order_cancle_error, 1000);
        }

        @Override
        public void onCancel(int serviceToken) {
            closeProgressLayer();
            ToastUtils.show(OrderDetailActivity.this, R.string.pay_order_cancle_error, 1000);
        }
    };

    @Override
    public void onOrderToEvaluate(OrderProductModel orderProductModel) {
        Bundle bundle = new Bundle();
        // The product is passed under its simple class name as the bundle key.
        bundle.putSerializable(OrderProductModel.class.getSimpleName(), orderProductModel);
        // A RESULT_OK from the evaluate screen comes back under REQUEST_REFRESH_CODE and triggers a
        // reload.
        ActivityUtils.startActivityForResult(this, OrderEvaluateActivity.class, bundle, REQUEST_REFRESH_CODE);
    }

    @Override
    public void onHandleTag(String handleTag) {
        mHandleTag = handleTag;
    }

    @Override
    public void onOrderFeedback(OrderModel orderModel) {
        Bundle bundle = new Bundle();
        // The whole order model is passed to the feedback screen under its simple class name; no
        // result is awaited.
        bundle.putSerializable(OrderModel.class.getSimpleName(), orderModel);
        ActivityUtils.startActivity(this, FeedbackNewActivity_.class, bundle);
    }

    @Override
    public void onOrderContactService() {
        // Builds a dial intent, which opens the dialer with the number filled in rather than
        // placing the call, and leaves the check and launch to DeviceUtils.checkAndCall.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        DeviceUtils.checkAndCall(this, intent);
    }
}
