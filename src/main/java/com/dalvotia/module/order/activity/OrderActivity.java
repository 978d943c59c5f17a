/*
 * Hosts an order list and acts on what its list and item views report. initViews puts either the
 * virtual-goods list or the ordinary list into R.id.content. The ordinary list gets state, type,
 * select-mode and evaluate flags copied from the intent. As IOrderHandleListener it handles item
 * clicks, cancel, pay, evaluate, feedback and contact requests. A view reports itself through
 * onHandleTag first, and the stored tag decides whether a successful payment or cancel reloads the
 * ordinary list. Screens opened for a result come back through onActivityResult, which reloads
 * that list on success.
 */
package com.dalvotia.module.order.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.config.DalvotiaStorage;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.module.evaluate.activity.OrderEvaluateActivity;
import com.dalvotia.module.login.entity.IntentTags;
import com.dalvotia.module.order.entity.OrderStateType;
import com.dalvotia.module.order.entity.OrderType;
import com.dalvotia.module.order.fragment.OrderListFragment;
import com.dalvotia.module.order.fragment.OrderListFragment_;
import com.dalvotia.module.order.fragment.VPOrderListFragment;
import com.dalvotia.module.order.fragment.VPOrderListFragment_;
import com.dalvotia.module.order.listener.IOrderHandleListener;
import com.dalvotia.module.order.model.OrderModel;
import com.dalvotia.module.order.model.OrderProductModel;
import com.dalvotia.module.order.service.OrderService;
import com.dalvotia.module.order.view.OrderDetailView_;
import com.dalvotia.module.order.view.OrderListItemView_;
import com.dalvotia.module.order.view.VPOrderDetailView_;
import com.dalvotia.module.pay.basepay.PayCore;
import com.dalvotia.module.pay.basepay.PayFactory;
import com.dalvotia.module.servicecenter.activity.FeedbackNewActivity_;
import com.dalvotia.util.DeviceUtils;
import com.dalvotia.viewlib.dialog.AppDialog;
import com.dalvotia.viewlib.dialog.DialogUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.json.JSONObject;

@EActivity(R.layout.activity_order)
public class OrderActivity extends DalvotiaActivity implements IOrderHandleListener
{
    /**
     * Simple class name of the view that last called onHandleTag, compared with the generated view
     * class names after a pay or cancel result; while it is null or empty, neither result reloads
     * anything.
     */
    private String mHandleTag;
    /**
     * Set only when the ordinary list is shown; with the virtual list it stays null, so every
     * reload in this class is skipped.
     */
    private OrderListFragment mOrderListFragment;
    private VPOrderListFragment mVPOrderListFragment;
    /**
     * Replaced on each pay click; left null when the factory returns no handler for the pay type.
     */
    private PayCore mPayCore = null;
    /**
     * Receives the outcome of mPayCore.submit(); it is attached to each new PayCore in
     * onOrderPayClick.
     */
    private PayFactory.PayResponseListener mPayResponseListener = new PayFactory.PayResponseListener()
    {
        @Override
        public void onSuccess(String... message)
        {
            // The success dialog is shown whatever the tag; only the reload below depends on it.
            DialogUtils.showDialog(OrderActivity.this, R.string.caption_hint, R.string.message_pay_success, R.string.btn_ok);
            if (!TextUtils.isEmpty(mHandleTag))
            {
                // Only a payment started from an ordinary list item reloads the list; for either
                // detail view tag nothing more happens here.
                if (mHandleTag.equals(OrderListItemView_.class.getSimpleName()))
                {
                    if (mOrderListFragment != null)
                    {
                        mOrderListFragment.loadRefreshData();
                    }
                }
                else if (mHandleTag.equals(OrderDetailView_.class.getSimpleName()))
                {

                }
                else if (mHandleTag.equals(VPOrderDetailView_.class.getSimpleName()))
                {

                }
            }
        }

        @Override
        public void onError(String... message)
        {
            // Uses the first message when the array is non-empty and that entry is not null;
            // otherwise a generic unknown-error text is shown.
            String msg = message != null && message.length > 0 && message[0] != null ? message[0] : "未知错误";
            DialogUtils.showDialog(OrderActivity.this, R.string.caption_pay_failed, msg, R.string.btn_ok);
        }
    };


    /**
     * Serves the whole cancel request: onStart shows a progress layer and each of the three end
     * states closes it.
     */
    private IServiceCallBack<JSONObject> mCancelIServiceCallBack = new IServiceCallBack<JSONObject>()
    {
        @Override
        public void onStart(int token)
        {
            showProgressLayer("正在取消订单...");
        }

        @Override
        public void onSuccess(int serviceToken, JSONObject result)
        {
            closeProgressLayer();
            // Stores reload_mine = "1" in the default storage group for any code that reads that
            // key.
            DalvotiaStorage.setData("default", "reload_mine",
                    "1", false);
            // Same tag check as after a payment: only the list item tag leads to a reload.
            if (!TextUtils.isEmpty(mHandleTag))
            {
                if (mHandleTag.equals(OrderListItemView_.class.getSimpleName()))
                {
                    if (mOrderListFragment != null)
                    {
                        mOrderListFragment.loadRefreshData();
                    }
                }
                else if (mHandleTag.equals(OrderDetailView_.class.getSimpleName()))
                {

                }
                else if (mHandleTag.equals(VPOrderDetailView_.class.getSimpleName()))
                {

                }
            }
        }

        @Override
        public void onFail(int serviceToken, ErrorMsg errorMsg)
        {
            closeProgressLayer();
            // Fail and cancel show the same error toast; no detail from errorMsg is shown.
            ToastUtils.show(OrderActivity.this, R.string.pay_order_cancle_error, 1000);
        }

        @Override
        public void onCancel(int serviceToken)
        {
            closeProgressLayer();
            ToastUtils.show(OrderActivity.this, R.string.pay_order_cancle_error, 1000);
        }
    };

    /**
     * Runs after the layout is bound; exactly one of the two fragments is created, and the null
     * checks add each at most once per activity instance.
     */
    @AfterViews
    protected void initViews()
    {
        // Virtual-goods orders (OrderType VIRTUAL) have their own list.
        if (mGetIntent != null && mGetIntent.getSerializableExtra(OrderType.class.getSimpleName()) == OrderType.VIRTUAL)
        {
            // The virtual list gets no arguments; returning here leaves mOrderListFragment null.
            if (mVPOrderListFragment == null)
            {
                mVPOrderListFragment = VPOrderListFragment_.builder().build();
                DalvotiaFragmentController.initFragment(getSupportFragmentManager(), mVPOrderListFragment, VPOrderListFragment.class.getName(), R.id.content);
            }
            return;
        }
        if (mOrderListFragment == null)
        {
            mOrderListFragment = OrderListFragment_.builder().build();
            // Without an intent the list fragment gets no arguments; with one, missing extras
            // become null state and type and false flags.
            if (mGetIntent != null)
            {
                Bundle bundle = new Bundle();
                // For example, an intent carrying only isInSelectMode=true gives null state and
                // type, select mode on and evaluate off.
                bundle.putSerializable(OrderStateType.class.getSimpleName(), mGetIntent
                        .getSerializableExtra(OrderStateType.class.getSimpleName()));
                bundle.putSerializable(OrderType.class.getSimpleName(), mGetIntent
                        .getSerializableExtra(OrderType.class.getSimpleName()));
                bundle.putBoolean(IntentTags.isInSelectMode.toString(),
                        mGetIntent.getBooleanExtra(IntentTags.isInSelectMode.toString(), false));
                bundle.putBoolean(IntentTags.mIsInEvaluate.toString(),
                        mGetIntent.getBooleanExtra(IntentTags.mIsInEvaluate.toString(), false));
                mOrderListFragment.setArguments(bundle);
            }
            DalvotiaFragmentController.initFragment(getSupportFragmentManager(), mOrderListFragment, OrderListFragment.class.getName(), R.id.content);
        }
    }


    /**
     * Called only after the user confirms in onOrderCancleClick; isPackage and orderCharId pass
     * through unchanged.
     */
    private void orderCancel(boolean isPackage, String orderCharId)
    {
        // The same callback is given to the service call and to sendRequest.
        sendRequest(OrderService.getInstance().orderCancel(orderCharId, isPackage, mCancelIServiceCallBack),
                mCancelIServiceCallBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The payment result: RESULT_OK toasts that the order state may lag and reloads the list,
        // while cancel and any other result code only show a toast.
        if (requestCode == 2304)
        {
            switch (resultCode)
            {
                case Activity.RESULT_OK:
                    ToastUtils.makeToast(OrderActivity.this, "支付成功, 订单状态稍有迟延，请稍等.",
                            true);
                    if (mOrderListFragment != null)
                    {
                        mOrderListFragment.loadRefreshData();
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    ToastUtils.makeToast(OrderActivity.this, "您取消了支付！");
                    break;
                default:
                    ToastUtils.makeToast(OrderActivity.this, "财付通支付失败！");
                    break;
            }
        }
        else if (requestCode == 1025)
        {
            // Result from the evaluate screen opened in onOrderToEvaluate; a successful return
            // reloads the list.
            if (resultCode == Activity.RESULT_OK)
            {
                if (mOrderListFragment != null)
                {
                    mOrderListFragment.loadRefreshData();
                }
            }
        }
        else if (requestCode == 1024)
        {
            // Result from the order detail screen opened in onOrderItemClick with code 1024.
            if (resultCode == Activity.RESULT_OK)
            {
                if (mOrderListFragment != null)
                {
                    mOrderListFragment.loadRefreshData();
                }
            }
        }
    }

    @Override
    public void onOrderItemClick(OrderModel orderModel, Boolean isInSelectMode)
    {
        // A null isInSelectMode counts as false. In select mode the order goes back to the caller
        // under the OrderModel simple-name key and the screen closes; otherwise its detail screen
        // opens.
        if (isInSelectMode != null && isInSelectMode)
        {
            Intent data = new Intent();
            data.putExtra(OrderModel.class.getSimpleName(), orderModel);
            setResult(Activity.RESULT_OK, data);
            processBack();
        }
        else
        {
            Bundle bundle = new Bundle();
            bundle.putString(IntentTags.orderCharId.toString(), orderModel.getOrderCharId());
            ActivityUtils.startActivityForResult(this, OrderDetailActivity_.class, bundle, 1024);
        }

    }

    @Override
    public void onOrderCancleClick(final boolean isPackage, final String orderCharId)
    {
        // Only the positive button leads to orderCancel; any other button id does nothing here.
        DialogUtils.showDialog(this,
                R.string.caption_hint,
                R.string.message_order_cancel,
                R.string.btn_yes, R.string.btn_no,
                new AppDialog.OnClickListener()
                {
                    @Override
                    public void onDialogClick(int nButtonId)
                    {
                        if (nButtonId == DialogInterface.BUTTON_POSITIVE)
                        {
                            orderCancel(isPackage, orderCharId);
                        }
                    }
                });
    }

    @Override
    public void onOrderPayClick(int payType, String pOrderId)
    {
        // The factory picks the payment handler from payType; a null result gets the same error
        // toast as a failed cancel.
        mPayCore = PayFactory.getInstance(this, payType,
                pOrderId, false);
        if (mPayCore == null)
        {
            ToastUtils.show(this, R.string.pay_order_cancle_error, 1000);
        }
        else
        {
            // Attached before submit so that the outcome reaches mPayResponseListener.
            mPayCore.setPayResponseListener(mPayResponseListener);
            mPayCore.submit();
        }
    }

    @Override
    public void onOrderToEvaluate(OrderProductModel orderProductModel)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable(OrderProductModel.class.getSimpleName(), orderProductModel);
        // Started with code 1025 so that onActivityResult can reload the list after a successful
        // evaluation.
        ActivityUtils.startActivityForResult(this, OrderEvaluateActivity.class, bundle, 1025);
    }

    @Override
    public void onHandleTag(String handleTag)
    {
        // Only stores the tag. The pay and cancel callbacks read it later, so a view should report
        // it before starting an action.
        mHandleTag = handleTag;
    }

    @Override
    public void onOrderFeedback(OrderModel orderModel)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable(OrderModel.class.getSimpleName(), orderModel);
        // Started without a result, so coming back from feedback never reloads the list.
        ActivityUtils.startActivity(this, FeedbackNewActivity_.class, bundle);
    }

    @Override
    public void onOrderContactService()
    {
        // ACTION_DIAL opens the dialer with the number filled in; the intent is handed to
        // DeviceUtils.checkAndCall rather than started directly.
        Intent intent = new Intent(android.content.Intent.ACTION_DIAL,
                Uri.parse("tel:4000000000"));
        DeviceUtils.checkAndCall(this, intent);
    }
}
