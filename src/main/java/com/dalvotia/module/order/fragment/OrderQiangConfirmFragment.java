/*
 * Runs the confirmation screen for a time-limited purchase. init reads the product id, quantity,
 * channel and cached address id from the fragment arguments and asks OrderQiangInfoView for the
 * order data. ajaxFinish then fills the address, shipping, pay type, invoice and amount views, and
 * it enables or disables submit by appointment type and countdown. Submit fetches a visit key,
 * submitOrder posts the order with that key as a cookie, and a returned token starts a one-second
 * status poll of up to five requests; a confirmed order id goes to pay, and a failed or timed-out
 * attempt ends in a retry dialog that starts over from getVisitKey. The helper views, the poll
 * counter and the poll runnable are state shared by all these callbacks.
 */
package com.dalvotia.module.order.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.common.util.Base64;
import com.dalvotia.common.util.Log;
import com.dalvotia.common.util.StatisticsUtils;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.app.update.DeviceInfo;
import com.dalvotia.commonmodule.config.DalvotiaBaseCookie;
import com.dalvotia.commonmodule.config.DalvotiaCookie;
import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.commonmodule.config.DalvotiaStorage;
import com.dalvotia.commonmodule.helper.address.DispatchFactory;
import com.dalvotia.commonmodule.helper.address.FullDistrictHelper;
import com.dalvotia.commonmodule.helper.address.ShippingAreaHelper;
import com.dalvotia.commonmodule.model.address.AddressModel;
import com.dalvotia.commonmodule.model.address.AreaPackageModel;
import com.dalvotia.commonmodule.model.pay.PayTypeModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.module.main.activity.MainActivity;
import com.dalvotia.module.order.bean.QiangOrderConfirmBean;
import com.dalvotia.module.order.bean.QiangOrderInfoBean;
import com.dalvotia.module.order.model.OrderQiangConfirmModel;
import com.dalvotia.module.order.service.OrderService;
import com.dalvotia.module.order.view.InvoiceView;
import com.dalvotia.module.order.view.OrderAddressView;
import com.dalvotia.module.order.view.OrderQiangInfoView;
import com.dalvotia.module.order.view.PayTypeView;
import com.dalvotia.module.pay.basepay.PayCore;
import com.dalvotia.module.pay.basepay.PayFactory;
import com.dalvotia.statistics.StatisticsEngine;
import com.dalvotia.view.TextField;
import com.dalvotia.viewlib.dialog.AppDialog;
import com.dalvotia.viewlib.dialog.DialogUtils;
import com.dalvotia.viewlib.textview.CountDownTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_qiang_order_confirm)
public class OrderQiangConfirmFragment extends OrderConfirmBaseFragment implements View.OnClickListener {

    /**
     * ajaxFinish matches this value to fill the screen from the loaded order model and ignores any
     * other value.
     */
    public static final int VIEW_FLAG_ORDERDETAIL_VIEW = 1;

    @ViewById(R.id.root_layout)
    public View mRootView;

    @ViewById(R.id.item_countDown)
    public CountDownTextView countDownText;

    @ViewById(R.id.orderqiangconfirm_button_submit)
    public Button mOrderSubmitBtn;

    @ViewById(R.id.orderconfirm_address)
    public TextField orderqiangconfirmAddress;

    @ViewById(R.id.orderqiangconfirm_beizhu_editText)
    public EditText remarkEditText;

    @ViewById(R.id.orderqiangconfirm_ship_type)
    public TextField shipTypeField;

    @ViewById(R.id.orderconfirm_amt_value)
    public TextView textViewAmt;

    /**
     * Created lazily in ajaxFinish or shippingAddressSelected and null until then, which is why
     * onClick and setEmptyAddress check it first.
     */
    private OrderAddressView mOrderAddressView;
    private long productId;
    private int buyNum;
    private int channel_id;
    private InvoiceView mInvoiceView;
    private PayTypeView mPayTypeView;
    private OrderService mOrderService;
    private OrderQiangInfoView qiangInfoView;
    /**
     * Counts the status requests in the current polling round. It is set back to 0 when a new
     * token arrives and when a round is cancelled, and the poll runnable compares it with 5.
     */
    private int times = 0;
    private static final int TIMER_CANCEL = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment. It runs the poll runnable
     * and also receives TIMER_CANCEL once five polls have brought no result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingLayer();
            switch (msg.what) {
                case TIMER_CANCEL:
                    // The counter is reset here so that a later round starts again from zero.
                    times = 0;
                    showDialogForRetryQiang("姿势不对，被别人挤下来了，调整姿势，继续抢呀！");
                    break;
            }
        }
    };
    /**
     * Runnable for one poll tick. It is kept while a round is active so that repeated postDelayed
     * calls reuse it, and it is set back to null when the round ends through success or through
     * the five-poll limit.
     */
    private Thread thread = null;

    @AfterViews
    public void init() {
        // Without arguments there is no product to load, so the screen closes at once.
        if (mGetBundle == null) {
            ToastUtils.show(getActivity(), R.string.params_error);
            getActivity().finish();
        } else {
            loadNavBar(mRootView, R.id.orderqiangconfirm_navigation_bar);
            if (countDownText != null) {
                // init runs again through reloadOrder, so destory is called on the countdown view
                // before ajaxFinish starts a new countdown.
                countDownText.destory();
            }
            orderqiangconfirmAddress.setOnClickListener(this);
            mOrderSubmitBtn.setOnClickListener(this);
            // Each run creates a fresh info view, and getOrderModel reads the model held by this
            // view, so data from an earlier run is not reused.
            qiangInfoView = new OrderQiangInfoView(this);
            getOrderInfo();
        }

    }

    /**
     * 获取参数
     */
    private void getOrderInfo() {
        productId = mGetBundle.getLong("product_id");
        buyNum = mGetBundle.getInt("product_num", 0);
        // The quantity is clamped to at least 1: a missing value reads as 0 and becomes 1, -2
        // becomes 1, and 3 stays 3.
        buyNum = buyNum >= 1 ? buyNum : 1;
        channel_id = mGetBundle.getInt("channel_id", 0);

        // The address id cached from an earlier pass must be numeric, because Integer.valueOf
        // throws NumberFormatException otherwise; 0 is sent when nothing is cached.
        String said = new DalvotiaPageCache().get("cache_order_address_id");
        int addressId = 0;
        if (said != null) {
            addressId = Integer.valueOf(said);
        }

        QiangOrderInfoBean qiangOrderInfoBean = new QiangOrderInfoBean();
        qiangOrderInfoBean.setPid(productId);
        qiangOrderInfoBean.setBuynum(buyNum);
        qiangOrderInfoBean.setQwsid(channel_id);
        qiangOrderInfoBean.setAid(addressId);
        qiangInfoView.getOrderQiangInfo(qiangOrderInfoBean);
    }

    /**
     * 获取OrderQiangConfirmModel
     *
     * @return
     */
    private OrderQiangConfirmModel getOrderModel() {
        // Returns null before init has created the info view. ajaxFinish and submitOrder
        // dereference the result without a check, so they depend on init having run and the model
        // being loaded.
        return this.qiangInfoView == null ? null : this.qiangInfoView.getOrderQiangConfirmModel();
    }


    /**
     * 数据加载完成
     *
     * @param whichView
     */
    @Override
    public void ajaxFinish(int whichView) {
        // Only VIEW_FLAG_ORDERDETAIL_VIEW is handled. The helper views are created once and reused
        // when a reload calls this again.
        switch (whichView) {
            case VIEW_FLAG_ORDERDETAIL_VIEW: {
                if (mOrderAddressView == null) {
                    mOrderAddressView = new OrderAddressView(this);
                }
                mOrderAddressView.setAddress(getOrderModel().getmAddressModel());

                // When the model flags that an address still has to be chosen, a toast is shown
                // and submit is disabled.
                if (getOrderModel().getIsNeedLoadAddressListActivity()) {
                    ToastUtils.show(getActivity(), R.string.orderconfirm_empty_address);
                    mOrderSubmitBtn.setEnabled(false);
                }

                shipTypeField.setContent(getOrderModel().getShipInfo() == null ? "" : getOrderModel().getShipInfo().getShipTime());


                if (mPayTypeView == null) {
                    mPayTypeView = new PayTypeView(this);
                }
                // Index 0 selects the first pay type by default; pay and submitOrder later read
                // the chosen one from this view.
                mPayTypeView.setPayType(getOrderModel().getmPayTypeModelList(), 0);

                if (mInvoiceView == null) {
                    mInvoiceView = new InvoiceView(this);
                }

                // With no address, 0.00 is shown instead of the model's total amount.
                if (getOrderModel().getmAddressModel() == null) {
                    textViewAmt.setText("0.00");
                } else {
                    textViewAmt.setText(getOrderModel().getTotalAmt());
                }

                mInvoiceView.setInvoice(getOrderModel().getmInvoiceModel());

                // Type 0: submit stays locked during the countdown to the start, and the Finish
                // callback unlocks it.
                if (getOrderModel().getAppointmentType() == 0) { //排队抢
                    this.mOrderSubmitBtn.setEnabled(false);
                    this.mOrderSubmitBtn.setText(getString(R.string.orderconfirm_submit_order));
                    try {
                        countDownText.start("距离抢购开始:", getOrderModel().getCountDown(), new CountDownTextView.CountDownEndListener() {

                            @Override
                            public void Finish(CountDownTextView countDownText) {
                                mOrderSubmitBtn.setEnabled(true);
                                mOrderSubmitBtn.setText(getString(R.string.orderconfirm_submit_order));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(LOG_TAG, e);
                    }
                } else if (getOrderModel().getAppointmentType() == 1) {  //实时抢
                    this.mOrderSubmitBtn.setEnabled(true);
                    this.mOrderSubmitBtn.setText(getString(R.string.orderconfirm_submit_order));
                    try {
                        countDownText.start("距离抢购结束:", getOrderModel().getCountDown(), new CountDownTextView.CountDownEndListener() {

                            @Override
                            public void Finish(CountDownTextView countDownText) {
                                mOrderSubmitBtn.setEnabled(false);
                                mOrderSubmitBtn.setText("抢购结束");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(LOG_TAG, e);
                    }
                } else {
                    this.mOrderSubmitBtn.setEnabled(false);
                    this.mOrderSubmitBtn.setText("抢购结束");
                    countDownText.setVisibility(View.GONE);
                }

                // This check runs after the type branches so that a missing address overrides an
                // enable made there; for example, type 1 with no address leaves the button
                // disabled.
                if (getOrderModel().getmAddressModel() == null) {
                    this.mOrderSubmitBtn.setEnabled(false);
                }

                break;
            }
        }
    }

    /**
     * 支付
     */
    private void pay(String orderCharId) {
        // The host activity must be a DalvotiaActivity or the cast throws. The pay type comes from
        // the current selection in the pay type view, and orderCharId is the order id returned by
        // the status poll.
        PayCore mPayCore = PayFactory.getInstance(((DalvotiaActivity) getActivity()), mPayTypeView.getModel().getPayType(), orderCharId, false);
        mPayCore.setPayResponseListener(new PayFactory.PayResponseListener() {
            @Override
            public void  onSuccess(String... message) {
                // After a successful payment, pressing the dialog button leads to orderFinish.
                DialogUtils.showDialog(getActivity(), R.string.caption_hint, R.string.message_pay_success, R.string.btn_ok, new AppDialog.OnClickListener() {
                    @Override
                    public void onDialogClick(int nButtonId) {
                        orderFinish();
                    }
                });
            }

            @Override
            public void onError(String... message) {
                // Falls back to a generic message when the pay core gives no text or a null first
                // entry.
                String errorMsg = (message == null || message.length == 0 || message[0] == null) ? "未知错误" : message[0];
                DialogUtils.showDialog(getActivity(), getString(R.string.caption_pay_failed), errorMsg,
                        R.string.dialog_retry, R.string.dialog_cancel, new AppDialog.OnClickListener() {
                            @Override
                            public void onDialogClick(int nButtonId) {
                                // Retry pays the same order id again through a new pay core.
                                // Cancel sets the reload flag and opens the main screen just as
                                // orderFinish does.
                                if (nButtonId == DialogInterface.BUTTON_POSITIVE) {
                                    //重新支付
                                    pay(orderCharId);
                                } else if (nButtonId == DialogInterface.BUTTON_NEGATIVE) { //点击取消，跳到我的
                                    DalvotiaStorage.setData("default", "reload_mine", "1", false);
                                    MainActivity.startActivity(getActivity(), R.id.radio_my);
                                    getActivity().finish();
                                }
                            }
                        });
            }
        });
        // Starts the payment; the outcome arrives through the listener set above.
        mPayCore.submit();
    }

    /**
     * 轮询查询抢单结果
     * 间隔为1秒，每5秒中断提示，重试5次
     */
    private void polledCheckStatus(final String tokenId) {
        // Only one runnable exists per round, so a poll callback that calls this again just
        // reschedules the same object. It is posted to mHandler and never started as a thread, so
        // run executes on the handler's looper.
        if (thread == null) {
            thread = new Thread() {
                @Override
                public void run() {
                    // Trace: times goes from 0 to 1 on the first tick and reaches 5 after the
                    // fifth request, so the sixth tick sends TIMER_CANCEL instead of a request and
                    // ends the round.
                    if (times >= 5) {
                        mHandler.obtainMessage(TIMER_CANCEL).sendToTarget();
                        thread = null;
                    } else {
                        startCheckStatus(tokenId);
                        times++;
                    }
                }
            };
        }
        // Each run, a second after the call, makes at most one status request and counts it; after
        // 5 requests without a result it posts TIMER_CANCEL instead. The request callbacks call
        // back into this method, so polling goes on until the server reports success or the count
        // reaches 5.
        mHandler.postDelayed(thread, 1000);
    }

    /**
     * 根据tokonId 查询抢单结果
     *
     * @param tokenId
     */
    private void startCheckStatus(final String tokenId) {
        // The service instance is fetched lazily and shared with submitOrder.
        if (mOrderService == null) {
            mOrderService = OrderService.getInstance();
        }
        IServiceCallBack<JSONObject> iServiceCallBack = new SimpleServiceCallBack<JSONObject>() {
            @Override
            public void onSuccess(int serviceToken, JSONObject result) {
                closeProgressLayer();
                // A missing errCode reads as -1 and a missing status as 0, so an incomplete reply
                // counts as not finished and polling continues.
                int errCode = result.optInt("errCode", -1);
                int status = result.optInt("status", 0);
                // Only errCode 0 together with status 1 ends polling with an order id; clearing
                // thread ends the round, so the next submit builds a new runnable.
                if (errCode == 0 && status == 1) {
                    String orderCharId = result.optString("orderId");
                    pay(orderCharId);
                    thread = null;
                } else {
                    polledCheckStatus(tokenId);
                }
            }

            @Override
            public void onFail(int serviceToken, ErrorMsg errorMsg) {
                // A failed request also schedules the next tick, and it still counts toward the
                // five-poll limit, because run increments times regardless of the result.
                polledCheckStatus(tokenId);
            }
        };
        RequestInfo qiangRequest = OrderService.getInstance().checkQiangOrderStatus(tokenId, iServiceCallBack);
        sendRequest(qiangRequest, iServiceCallBack);
    }

    /**
     * 重新抢购
     *
     * @param errMsg
     */
    private void showDialogForRetryQiang(String errMsg) {
        // Makes sure the loading layer is gone before the dialog appears, whether this was called
        // from the handler or from a submit reply.
        closeLoadingLayer();
        AppDialog.OnClickListener pListener = new AppDialog.OnClickListener() {
            @Override
            public void onDialogClick(int nButtonId) {
                // Retry starts over with a new visit key rather than resending the old request;
                // cancel only closes the dialog.
                if (nButtonId == DialogInterface.BUTTON_POSITIVE) { //-1 重试
                    getVisitKey();
                }
            }
        };
        DialogUtils.showDialog(getActivity(), "", errMsg, R.string.dialog_retry, R.string.dialog_cancel, pListener);
    }

    /**
     * onStart shows the progress layer. With a non-empty key the layer stays open through
     * submitOrder, and its callbacks or the first poll reply close it; an empty key or a failure
     * closes it here with a toast.
     */
    private void getVisitKey() {
        SimpleServiceCallBack<String> callBack = new SimpleServiceCallBack<String>() {
            @Override
            public void onStart(int token) {
                showProgressLayer();
            }
            @Override
            public void onSuccess(int serviceToken, String result) {
                if(!TextUtils.isEmpty(result)) {
                    submitOrder(result);
                } else {
                    closeProgressLayer();
                    ToastUtils.show(getActivity(), R.string.network_error);
                }
            }

            @Override
            public void onFail(int serviceToken, ErrorMsg errorMsg) {
                closeProgressLayer();
                ToastUtils.show(getActivity(), errorMsg.getErrorMsg());
            }
        };
        // The device uid from StatisticsUtils is the only input to the key request.
        String deviceId = StatisticsUtils.getDeviceUid(getActivity());
        RequestInfo requestInfo = OrderService.getInstance().getOrderVisitKey(deviceId,callBack);
        sendRequest(requestInfo,callBack);

    }

    /**
     * 提交订单  startCheckStatus
     */
    private void submitOrder(String visitkey) {

        // Records a submit_order event for every attempt, retries included. mPayTypeView is
        // created in ajaxFinish, so this must not run before the order data has loaded.
        StatisticsEngine.trackEvent(getActivity(), "submit_order");
        PayTypeModel payTypeModel = mPayTypeView.getModel();
        OrderQiangConfirmModel orderQiangConfirmModel = qiangInfoView.getOrderQiangConfirmModel();
        String remark = remarkEditText.getEditableText().toString();

        if (mOrderService == null) {
            mOrderService = OrderService.getInstance();
        }
        QiangOrderConfirmBean qiangOrderConfirmBean = new QiangOrderConfirmBean();
        // The selected pay type fills both the pay type field and the payment field.
        qiangOrderConfirmBean.setPayType(payTypeModel.getPayType());
        qiangOrderConfirmBean.setPayment(payTypeModel.getPayType());
        qiangOrderConfirmBean.setPayTypeName(payTypeModel.getPayTypeName());
        qiangOrderConfirmBean.setBuyerNote(remark);
        qiangOrderConfirmBean.setAppSource("android");
        qiangOrderConfirmBean.setAppVersion(DeviceInfo.getVersionCode(getActivity()));

        // Relies on the address, package info and invoice models all being present; ship info is
        // sent only when present. The submit button is disabled while the address is missing.
        qiangOrderConfirmBean.setRecvId(orderQiangConfirmModel.getmAddressModel().getAid());
        qiangOrderConfirmBean.setRecvRegionId(orderQiangConfirmModel.getmAddressModel().getDistrict());
        qiangOrderConfirmBean.setRecvAddr(orderQiangConfirmModel.getmAddressModel().getAddress());
        qiangOrderConfirmBean.setRecvPostcode(orderQiangConfirmModel.getmAddressModel().getZipcode());
        qiangOrderConfirmBean.setRecvName(orderQiangConfirmModel.getmAddressModel().getName());
        qiangOrderConfirmBean.setRecvPhone(orderQiangConfirmModel.getmAddressModel().getPhone());
        qiangOrderConfirmBean.setRecvMobile(orderQiangConfirmModel.getmAddressModel().getMobile());


        if (orderQiangConfirmModel.getShipInfo() != null) {
            qiangOrderConfirmBean.setDivideKey(orderQiangConfirmModel.getShipInfo().getDivideKey());
            qiangOrderConfirmBean.setDivideOrderType(orderQiangConfirmModel.getShipInfo().getDivideOrderType());
            qiangOrderConfirmBean.setShipFee(orderQiangConfirmModel.getShipInfo().getShipFee());
        }

        qiangOrderConfirmBean.setSupplyStockId(orderQiangConfirmModel.getSupplyStockId());
        qiangOrderConfirmBean.setSaleStockId(orderQiangConfirmModel.getSaleStockId());
        qiangOrderConfirmBean.setActId(orderQiangConfirmModel.getActId());

        qiangOrderConfirmBean.setFavorPrice(orderQiangConfirmModel.getOrderPackageInfo().getPrice());
        qiangOrderConfirmBean.setBuyNum(orderQiangConfirmModel.getOrderPackageInfo().getBuy_count());

        qiangOrderConfirmBean.setInvoiceContent(orderQiangConfirmModel.getmInvoiceModel().getContent());
        qiangOrderConfirmBean.setInvoiceTitle(orderQiangConfirmModel.getmInvoiceModel().getTitle());

        qiangOrderConfirmBean.setQQNumber(0);

        IServiceCallBack<JSONObject> iServiceCallBack = new SimpleServiceCallBack<JSONObject>() {
            @Override
            public void onSuccess(int serviceToken, JSONObject result) {
                // A missing errCode reads as -1 and falls through to the generic retry branch.
                int code = result.optInt("errCode", -1);
                if (code == 0) {
                    // errCode 0 without a tokenId is handled like a failed grab and offers a
                    // retry. With a token the counter is reset and polling starts, leaving the
                    // progress layer open until the first poll reply.
                    String tokenId = result.optString("tokenId", "");
                    if (TextUtils.isEmpty(tokenId)) {
                        closeProgressLayer();
                        String message = result.optString("errMsg");
                        if (TextUtils.isEmpty(message)) {
                            message = "姿势不对，被别人挤下来了，调整姿势，继续抢呀！";
                        }
                        showDialogForRetryQiang(message);
                    } else {
                        times = 0;
                        polledCheckStatus(tokenId);
                    }
                } else if (code == 20303) { //20303 商品抢完了
                    closeProgressLayer();
                    mOrderSubmitBtn.setEnabled(false);
                    mOrderSubmitBtn.setText("抢光了");
                    String message = result.optString("errMsg");
                    if (TextUtils.isEmpty(message)) {
                        message = "哎呀，该商品已抢光了";
                    }
                    ToastUtils.show(getActivity(), message);

                } else if (code == 20104 || code == 25304 || code == 20105) {  //排队没抢上
                    closeProgressLayer();
                    mOrderSubmitBtn.setEnabled(false);
                    String message = result.optString("errMsg");
                    if (TextUtils.isEmpty(message)) {
                        message = "哎呀，该商品已抢光了";
                    }
                    ToastUtils.show(getActivity(), message);
                } else {
                    closeProgressLayer();
                    String message = result.optString("errMsg");
                    if (TextUtils.isEmpty(message)) {
                        message = "姿势不对，被别人挤下来了，调整姿势，继续抢呀！";
                    }
                    showDialogForRetryQiang(message);
                }
            }

            @Override
            public void onFail(int serviceToken, ErrorMsg errorMsg) {
                closeProgressLayer();
                // On a request failure the cached address and district ids are removed, so the
                // next getOrderInfo sends address id 0.
                DalvotiaPageCache cache = new DalvotiaPageCache();
                cache.remove("cache_order_address_id");
                cache.remove("cache_order_district_id");
                ToastUtils.show(getActivity(), R.string.network_error);
            }

            @Override
            public void onStart(int token) {
            }
        };

        RequestInfo requestInfo = mOrderService.submitQiangOrder(qiangOrderConfirmBean, iServiceCallBack);

        // The visit key arrives Base64-encoded and is decoded and attached as the visitkey cookie,
        // with new String using the platform default charset. If decoding returns null, the
        // request goes out without the custom cookie.
        DalvotiaBaseCookie cookie = DalvotiaCookie.getCustomCookie();
        byte[] visitkeyByte = Base64.decode(visitkey);
        if (visitkeyByte != null) {
            cookie.set("visitkey", new String(visitkeyByte));
            requestInfo.setCookie(cookie);
        }
        requestInfo.setRequestCharset("utf-8");
        sendRequest(requestInfo, iServiceCallBack);
    }


    /**
     * 设置null
     */
    private void setEmptyAddress() {

        // Each view is cleared only if it has already been created.
        if (mOrderAddressView != null) {
            mOrderAddressView.setAddress(null);
        }
        if (mPayTypeView != null) {
            mPayTypeView.setPayType(null, 0);
        }
        if (mInvoiceView != null) {
            mInvoiceView.setInvoice(null);
        }
    }

    /**
     * 地址选择后回调
     */
    @Override
    public void shippingAddressSelected(Intent data) {
        // The chosen address is read from the extra keyed by AddressModel's simple class name; a
        // null address clears the address, pay type and invoice views.
        if (mOrderAddressView == null) {
            mOrderAddressView = new OrderAddressView(this);
        }
        AddressModel mModel = (AddressModel) data.getSerializableExtra(AddressModel.class.getSimpleName());
        if (mModel == null) {
            setEmptyAddress();
        } else {
            // When the district matches the last one, only the displayed address changes and
            // nothing is reloaded.
            if (mModel.getDistrict() == mOrderAddressView.getLastDistrictId()) {
                mOrderAddressView.setAddress(mModel);
            } else {

                // For a new district the GB area id maps to a zone, the zone to a province, and
                // the province to a site id. A site that differs from the logged-in one triggers a
                // price warning toast before the order is reloaded.
                int zoneId = ShippingAreaHelper.getInstance().getZoneIdByGbId(mModel.getGbAreaId());
                AreaPackageModel mAreaPackageModel = new AreaPackageModel(zoneId);
                mOrderAddressView.setAddress(mModel);

                String newProvince = mAreaPackageModel.getProvinceLable();
                int newSiteId = DispatchFactory.getSiteId(newProvince);
                if (newSiteId != LoginUtils.getSiteId()) {
                    ToastUtils.show(getActivity(), "您所选择的站点发生变化，商品信息请以实际结算价格为准");
                }
                this.reloadOrder(mAreaPackageModel, newSiteId);
            }
        }
    }


    /**
     * 返回主界面
     */
    @Override
    public void orderFinish() {
        // Sets the reload_mine flag in storage before opening the main screen on the radio_my tab,
        // then closes this screen.
        DalvotiaStorage.setData("default", "reload_mine", "1", false);
        MainActivity.startActivity(getActivity(), R.id.radio_my);
        getActivity().finish();
    }


    /**
     * Stores the new district and site, then re-runs init, so the order info is fetched again from
     * the start.
     */
    private void reloadOrder(AreaPackageModel model, int siteId) {
        FullDistrictHelper.setFullDistrict(model, siteId);
        init();
    }

    /**
     * Always returns an empty string, so no price tip text is supplied.
     */
    @Override
    public String getPriceTips() {
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderconfirm_address:
                // Address clicks do nothing until ajaxFinish has created the address view.
                if (mOrderAddressView != null) {
                    mOrderAddressView.selectAddress();
                }
                break;
            case R.id.orderqiangconfirm_button_submit:
                // Submit always begins by fetching a fresh visit key; the order itself is sent
                // from getVisitKey's success callback.
                getVisitKey();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown view is released along with the fragment, as init also does before a
        // reload.
        if(countDownText != null) {
            countDownText.destory();
        }
    }

    /**
     * These getters expose the root view and the lazily created helper views; the helper views
     * stay null until ajaxFinish or an address selection creates them.
     */
    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public OrderAddressView getOrderAddressView() {
        return mOrderAddressView;
    }

    @Override
    public PayTypeView getPayTypeView() {
        return mPayTypeView;
    }
}
