/*
 * Lets the user choose how the order's selected payment option is delivered: express delivery with
 * a time slot or big-item send and install dates, or self pickup at a site and date. onCreate
 * reads the order, keeps the payment entry with id "4" as currentPay and binds the views. It then
 * configures sections from the shipments of the payment flagged selected, where type "0" is
 * express and type "3" is self pickup. WheelPickerPopup pickers and the pickup list screen write
 * the user's choices into shared fields such as sendpay, selectDate, sendPsValue, insValue,
 * pickDate and pickId. The confirm button copies those fields onto currentPay and posts it through
 * PayShipSender. When the response arrives it sets result 3 and closes.
 */
package com.jd.kepler.nativelib.module.trade.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.helper.JsStringUtil;
import com.jd.kepler.nativelib.module.trade.order.PayShipSender;
import com.jd.kepler.nativelib.module.trade.util.TradeUtils;
import com.jd.kepler.nativelib.module.trade.entity.NewCurrentOrder;
import com.jd.kepler.nativelib.module.trade.entity.PayAndDeliveryInfo;
import com.jd.kepler.nativelib.module.trade.entity.PayAndDeliveryInfo.Jd311shipment;
import com.jd.kepler.nativelib.module.trade.entity.PayAndDeliveryInfo.Jd311shipment.CalendarItem;
import com.jd.kepler.nativelib.module.trade.entity.PayAndDeliveryInfo.Jd411shipment;
import com.jd.kepler.nativelib.module.trade.entity.PayAndDeliveryInfo.Shipment;
import com.jd.kepler.nativelib.module.trade.entity.PayAndDeliveryInfo.Shipment.DateItem;
import com.jd.kepler.nativelib.module.trade.entity.PayAndDeliveryInfo.Shipment.SelfPickItem;
import com.jd.kepler.nativelib.module.trade.entity.ShipDate;
import com.jd.kepler.nativelib.module.trade.entity.WheelBean;
import com.jd.kepler.nativelib.module.trade.view.WheelPickerPopup;
import com.jd.kepler.nativelib.widgets.JdRadioButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * 选择支付和配送方式
 */
public class SelectPaymentAndDeliveryActivity extends BaseKeplerActivity implements View.OnClickListener {
    public static final String TAG = SelectPaymentAndDeliveryActivity.class.getSimpleName();
    /**
     * 确认按钮
     */
    Button headConfirm;
    /**
     * 配送方式1的bodyLayout
     */
    LinearLayout deliveryLayout1;

    /**
     * The three delivery choices; each goes through adjustRadioButton, so each must sit directly
     * inside a RadioGroup.
     */
    JdRadioButton btnSelfPick, btnJdShipment, btnOtherShip;

    TextView smallJDTime, bigJDTime, bigJDInstallLayoutContent, pickDateTip;
    private RelativeLayout smallJDTimeLayout;

    private RelativeLayout layoutJdShipmentSmallGoods, smallGoodsInnerLayout, fastArrivalLayout;
    private ImageView smallJDTimeLayout_imageView;
    private TextView shipmentMessage;

    RadioGroup deliveryRadioGroup;
    /**
     * 配送"上门自提"模块内容
     */
    LinearLayout deliveryOut;
    private RelativeLayout deliveryOutLayout;
    TextView pickTime, pickSiteAddressView, pickSiteName, pickNameMessage;
    RelativeLayout pickSiteLayout;
    RelativeLayout pick_smallJDTimeLayout;

    private ImageView bigJDTimeLayout_imageView, bigJDInstallLayout_imageView;
    private Drawable pickupDrawable;

    /**
     * Created in onCreate before any click can reach onClick, which sends the final choice through
     * it.
     */
    private PayShipSender shipmentService = null;
    /**
     * Read from the "isGlobal" intent extra and handed unchanged to sendPayShip.
     */
    private boolean isGlobal = false;
    /// 配送支付
    ArrayList<PayAndDeliveryInfo> payAndDeliveryInfo;
    /**
     * Set from the payment entry whose selected flag is "1", which is not necessarily currentPay;
     * the shipment sections are built from this entry.
     */
    PayAndDeliveryInfo selectedPayment;
    /**
     * Kept only when the payment's 311 block reports isSupport "1"; it stays null otherwise, and
     * every later use checks for that.
     */
    PayAndDeliveryInfo.Jd311shipment jd311Shipment;
    PayAndDeliveryInfo.Jd411shipment jd411Shipment;

    /**
     * Pickup sites of the self-pickup shipment; handed to the pickup list screen, which returns
     * one chosen item.
     */
    ArrayList<PayAndDeliveryInfo.Shipment.SelfPickItem> pickList;
    /**
     * Filled from the shipment's date list the first time the pickup date picker opens, and reused
     * on later openings.
     */
    List<Shipment.DateItem> pickDateList;

    /**
     * Sendpay code of the chosen express time slot, taken from the 311 default, a selected 411
     * option or the slot picker; sent as "promiseSendPay".
     */
    private String sendpay;
    /**配送时间 checkbox*/
    private RadioButton jdShipmentFastArrival, jd_sendTime;
    /**标记易用配送模块id*/
    private int codeTimeId = -1;
    /**标记大件商品配送时序偏移量*/
    private int sendPsIndex = -1, sendPsValue = -1;
    /**标记大件商品安装时序偏移量*/
    private int insIndex;
    /**
     * Day offset of the chosen install date as a string; null until one is found or picked, and
     * only written to currentPay when non-null.
     */
    private String insValue;

    /**
     * Hold the id of the checked shipment; shipId is sent as a string at confirm and is "-1" when
     * no shipment was ever checked.
     */
    private int shipId = -1, promiseShipId = -1, promiseType = -1;

    private int choseIndex = -1;

    /**标记记录当前支付*/
    PayAndDeliveryInfo currentPay;
    /**
     * The express (type "0") shipment; buildInstallDate and the send-date picker read and update
     * its LaCalendar.
     */
    Shipment currentShipment = null;

    /**
     * Order read from the "order" extra; supplies the payment list and the sequence value sent at
     * confirm.
     */
    private NewCurrentOrder currentOrder = null;

    /** 大件商品配送 内容 */
    LinearLayout bigGoodsLayout;
    /** 大件商品提示语 */
    TextView commissionNote;
    /** 大件商品安装时间选择 */
    RelativeLayout bigJDInstallLayout;
    /** 大件商品配送时间选择 */
    RelativeLayout bigJDLayout;
    private TextView titleTv;
    private ImageView pick_smallJDTime_image;

    /**
     * Default send and install entries shown by setUpJdInstall.
     */
    private ShipDate sendDate;
    private ShipDate installDate;

    /**
     * Read from the "shipAppendStr" extra and passed through to sendPayShip.
     */
    private String appendStr = null;

    /**
     * selectDate and selectTime describe the chosen express slot; when selectDate is the literal
     * "极速达", confirm marks the ship type as 411.
     */
    private String sendValue, selectDate, selectTime;

    /**
     * Stops the pickup date picker from opening a second popup while one is shown; cleared on
     * selection or dismissal.
     */
    private boolean dialogShowing = false;

    /**
     * Id of the chosen pickup site; -1 means none, and then confirm does not write it to
     * currentPay.
     */
    private long pickId = -1;
    /**
     * Date text for self pickup; after a pick in the date wheel it holds the 14-character label,
     * not the full date string.
     */
    private String pickDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initSelectDelivery looks up views, and readIntent must
        // fill currentPay and the payment list before checkSelectedPayType uses them.
        setContentView(R.layout.select_delivery_type_layout);
        if (shipmentService == null) {
            shipmentService = new PayShipSender(getApplicationContext(), getHttpGroupaAsynPool());
        }

        readIntent();
        initSelectDelivery();
        checkSelectedPayType();

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1000, started by openSelfPickList, is handled here.
        switch (requestCode) {
            // 上门自提地址选择页的返回
            case 1000:
                // Result 1001 carries the chosen SelfPickItem under its simple class name; result
                // 1000 and any other code leave the current site as it is.
                if (resultCode != 1000) {
                    if (resultCode == 1001) {
                        SelfPickItem item = (SelfPickItem) data.getSerializableExtra(SelfPickItem.class
                                .getSimpleName());
                        onPickSelected(item);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 读取传递进来的数据
     */
    private void readIntent() {
        if (getIntent() != null) {
            currentOrder = (NewCurrentOrder) getIntent().getSerializableExtra("order");
            appendStr = getIntent().getStringExtra("shipAppendStr");
            isGlobal = getIntent().getBooleanExtra("isGlobal", false);
            // The order must carry a payment list; it is iterated without a null check.
            payAndDeliveryInfo = currentOrder.getOrder().getPayment();

            // The loop does not stop at the first match, so with several entries with id "4" the
            // last one becomes currentPay; the steps below need at least one.
            for (PayAndDeliveryInfo tempPayment : payAndDeliveryInfo) {
                if (tempPayment.getId().equals("4")) {
                    currentPay = tempPayment;
                }
            }

            /** 初始化一下时间，防止没有送货上门模块，但是不做改变，传送空值 */
            if (currentPay.getJd311shipment() != null
                    && currentPay.getJd311shipment().getSelectSendpay() == null) {
                currentPay.getJd311shipment().setSelectDate(
                        currentPay.getJd311shipment().getCalendar().get(0).getDate());
                currentPay.getJd311shipment().setSelectTime(
                        currentPay.getJd311shipment().getCalendar().get(0).getTime());
                currentPay.getJd311shipment().setSelectSendpay(
                        currentPay.getJd311shipment().getCalendar().get(0).getSendpay());
            }
        }
    }

    /**
     * 初始化
     */
    private void initSelectDelivery() {
        titleTv = (TextView) findViewById(R.id.titleText);
        titleTv.setText(R.string.select_delivery_title_text);
        ((FrameLayout) findViewById(R.id.title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The confirm button routes to onClick(View) on this activity, which submits the choice.
        headConfirm = (Button) findViewById(R.id.btn_comfirm);
        headConfirm.setVisibility(View.VISIBLE);
        headConfirm.setOnClickListener(this);
        setButtonEnabled(headConfirm, true);

        deliveryLayout1 = (LinearLayout) findViewById(R.id.layout_delivery_item1);
        btnSelfPick = (JdRadioButton) findViewById(R.id.btn_self_pick_shipment);
        // Each delivery button is resized here, before checkSelectedPayType changes its visibility
        // or checked state.
        adjustRadioButton(btnSelfPick);

        btnJdShipment = (JdRadioButton) findViewById(R.id.btn_jdShipment);
        adjustRadioButton(btnJdShipment);
        layoutJdShipmentSmallGoods = (RelativeLayout) findViewById(R.id.layout_jdShipment_small_goods);
        smallGoodsInnerLayout = (RelativeLayout) findViewById(R.id.layout_delivery_small_goods_inner);
        jd_sendTime = (RadioButton) findViewById(R.id.radio_jdShipment_small_goods_time);
        smallJDTime = (TextView) findViewById(R.id.tv_jdShipment_small_goods_time);
        smallJDTimeLayout = (RelativeLayout) findViewById(R.id.layout_delivery_small_goods_time);
        fastArrivalLayout = (RelativeLayout) findViewById(R.id.layout_fast_arrival);
        jdShipmentFastArrival = (RadioButton) findViewById(R.id.radio_btn_jdShipment_fast_arrival);
        smallJDTimeLayout_imageView = (ImageView) findViewById(R.id.btn_jdShipment_small_goods_time_choosen);
        shipmentMessage = (TextView) findViewById(R.id.shipment_message);
        bigGoodsLayout = (LinearLayout) findViewById(R.id.layout_jdShipment_big_goods);
        commissionNote = (TextView) findViewById(R.id.tv_jdShipment_big_goods_notice);
        bigJDLayout = (RelativeLayout) findViewById(R.id.layout_jdShipment_big_goods_send_time);
        bigJDTime = (TextView) findViewById(R.id.tv_jdShipment_big_goods_sendTime);
        bigJDTimeLayout_imageView = (ImageView) findViewById(R.id.btn_jdShipment_big_goods_sendTime_choosen);
        bigJDInstallLayout = (RelativeLayout) findViewById(R.id.layout_delivery_big_goods_install_time);
        bigJDInstallLayoutContent = (TextView) findViewById(R.id.tv_jdShipment_big_goods_install_content);
        bigJDInstallLayout_imageView = (ImageView) findViewById(R.id.btn_big_goods_install_choosen);

        deliveryOut = (LinearLayout) findViewById(R.id.layout_delivery_self_pick);
        pick_smallJDTimeLayout = (RelativeLayout) findViewById(R.id.layout_delivery_self_pick_time);
        pickSiteLayout = (RelativeLayout) findViewById(R.id.layout_self_pick_address);
        pickTime = (TextView) findViewById(R.id.tv_delivery_self_pick_time);
        pick_smallJDTime_image = (ImageView) findViewById(R.id.btn_self_pick_send_time_choosen);
        pickSiteName = (TextView) findViewById(R.id.tv_delivery_self_pick_siteName);
        pickSiteAddressView = (TextView) findViewById(R.id.tv_delivery_self_pick_site_address_detail);
        pickNameMessage = (TextView) findViewById(R.id.tv_delivery_self_pick_name_message); // 上门自提-地址消息
        btnOtherShip = (JdRadioButton) findViewById(R.id.radio_otherShipment);
        adjustRadioButton(btnOtherShip);
        pickDateTip = (TextView) findViewById(R.id.tv_delivery_self_pick_time_ban_dateTip);
        deliveryOutLayout = (RelativeLayout) findViewById(R.id.select_delivery_out);

        /** 上门自提图标 **/
        pickupDrawable = getResources().getDrawable(R.drawable.order_pickup_butn_seleted_icon);

        deliveryRadioGroup = (RadioGroup) findViewById(R.id.delivery_raidoGroup1);
        deliveryRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
    }

    /**
     * 根据列表中被选中的支付方式
     * 对当前的界面按钮状态进行初始化
     */
    private void checkSelectedPayType() {
        // Only the first payment flagged "1" configures the screen; if none is flagged, every
        // section keeps its layout default.
        for (PayAndDeliveryInfo payment : payAndDeliveryInfo) {
            if (payment.getSelected().equals("1")) {
                checkSelectedPayType(payment);
                break;
            }
        }

    }

    /**
     * 根据返回的支付方式初始化外观
     *
     * @param mayPayment
     */
    private void checkSelectedPayType(PayAndDeliveryInfo mayPayment) {
        if (mayPayment != null) {
            selectedPayment = mayPayment;

            boolean isBigGoods = false;
            // Shipments are handled in list order, so isBigGoods only disables self pickup when
            // the big-item express shipment comes before it; for example, [type "3", type "0" with
            // isBigItem "Y"] leaves self pickup enabled.
            for (Shipment shipment : mayPayment.getShipment()) {
                if (shipment.getType().equals("0")) {
                    /*
                     * 京东快递
                     */
                    currentShipment = shipment;
                    setUpJdShipment(shipment);

                    Shipment.LaCalendar lacalendar = shipment.getLaCalendar();
                    if (lacalendar != null && lacalendar.getIsBigItem() != null
                            && lacalendar.getIsBigItem().equals("Y")) {
                        isBigGoods = true;
                    }
                } else if (shipment.getType().equals("3")) {
                    /*
                     * 上门自提
                     */
                    setUpSelfPick(shipment, isBigGoods);
                }
            }

            // The big-item notice shows only when the big-goods section is visible and self pickup
            // is shown but disabled, that is, it was turned off for big items or unsupported SKUs.
            if (bigGoodsLayout.getVisibility() == View.VISIBLE) {
                if (btnSelfPick.getVisibility() == View.VISIBLE && !btnSelfPick.isEnabled()) {
                    commissionNote.setVisibility(View.VISIBLE);
                } else {
                    commissionNote.setVisibility(View.GONE);
                }
            } else {
                commissionNote.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redraws the self-pickup container later through post, with 10 as the delay argument, instead
     * of during the current checked-change callback.
     */
    private void invalidateDeliveryOut() {
        post(new Runnable() {
            @Override
            public void run() {
                deliveryOutLayout.invalidate();
            }
        }, 10);
    }

    /**
     * 设置上门自提的逻辑
     *
     * @param shipment
     * @param isBigGoods
     */
    private void setUpSelfPick(final Shipment shipment, boolean isBigGoods) {
        if (shipment != null) {
            deliveryLayout1.setVisibility(View.VISIBLE);
            btnSelfPick.setVisibility(View.VISIBLE);
            btnSelfPick.setText("上门自提");

            // pickList must be non-null here because the loop below iterates it before the null
            // check that follows.
            pickList = shipment.getPickList();
            final List<DateItem> dateList = shipment.getDateList();
            pickDate = shipment.getDate();
            SelfPickItem selected = null;
            // 取最后一个被选中的自提点
            for (SelfPickItem item : pickList) {
                if (item.getSelected().equals("1")) {
                    selected = item;
                }
            }

            String pickName = "", pickAddress = "";
            // With no flagged site, the first site and first date become the defaults and are
            // marked selected, so the pickup list and date wheel open with them highlighted.
            if (selected == null) {
                if (pickList != null && !pickList.isEmpty()) { // 上门自提数组不为空时
                    pickName = pickList.get(0).getPickName(); // 地址名称
                    pickAddress = pickList.get(0).getAddress(); // 地址
                    pickId = Long.valueOf(pickList.get(0).getPickId());
                    pickList.get(0).setSelected("1");
                }

                if (dateList != null && !dateList.isEmpty()) {
                    dateList.get(0).setSelected(true);
                    pickDate = dateList.get(0).getDate();

                }
            } else {
                // A flagged site keeps pickDate as the shipment's own date; the date list is not
                // consulted in this branch.
                pickName = selected.getPickName();
                pickAddress = selected.getAddress();
                pickId = Long.valueOf(selected.getPickId());
            }

            // 大件商品或有不支持自提的商品时禁用上门自提
            if (isBigGoods || (shipment.getNotSupSkuids() != null && shipment.getNotSupSkuids().size() != 0)) {
                btnSelfPick.setEnabled(false);
                btnSelfPick.setChecked(false);
                deliveryOut.setVisibility(View.GONE);
            } else {
                btnSelfPick.setEnabled(true);
                btnSelfPick.setClickable(true);
                // Attached before the initial setChecked(true) further down, so that call already
                // runs this listener, including the toast.
                btnSelfPick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            Toast.makeText(getBaseContext(), R.string.select_ziti_button, Toast.LENGTH_SHORT).show();
                            layoutJdShipmentSmallGoods.setVisibility(View.GONE);
                            invalidateDeliveryOut();

                            // Checking pickup hides the express slot row and makes this shipment
                            // the one sent at confirm.
                            promiseShipId = Integer.valueOf(shipment.getId());
                            shipId = Integer.valueOf(shipment.getId());
                            deliveryOut.setVisibility(View.VISIBLE);
                            setPickId(pickId);

                        } else {

                            // Unchecking restores the container's background color and hides the
                            // pickup details.
                            deliveryOutLayout.setBackgroundColor(getResources().getColor(R.color.fill_order_bg));
                            deliveryOut.setVisibility(View.GONE);
                        }

                    }
                });

                View.OnClickListener onclickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The date list is captured once; later calls reuse the same objects, so
                        // the labels set below persist across openings.
                        if (pickDateList == null) {
                            pickDateList = dateList;
                        }

                        if (pickDateList != null && !dialogShowing) {
                            for (Shipment.DateItem item : pickDateList) {
                                if (item != null && !TextUtils.isEmpty(item.getDate())) {
                                    // The wheel label is the first 14 characters of the date
                                    // string, and it is this label that becomes pickDate when
                                    // picked.
                                    item.setName(item.getDate().substring(0, 14));
                                } else {
                                    item.setName("");
                                }
                            }
                            WheelPickerPopup dialog = new WheelPickerPopup(SelectPaymentAndDeliveryActivity.this,
                                    pickDateList, "selfPick", getString(R.string.self_pick_data),
                                    new WheelPickerPopup.OnWheelSelectListener() {
                                        @Override
                                        public void onWheelSelect(WheelBean bean, int index) {
                                            // Only a DateItem updates the shown time; the guard
                                            // flag is cleared either way so the picker can open
                                            // again.
                                            if (bean != null && bean instanceof Shipment.DateItem) {
                                                pickDate = bean.getName();
                                                pickTime.setText(pickDate);
                                            }
                                            dialogShowing = false;
                                        }
                                    });
                            dialog.showAtLocation(
                                    (View) findViewById(R.id.payment_and_delivery_title),
                                    Gravity.BOTTOM, 0, 0);
                            // Set after showAtLocation; the dismiss listener below clears it again
                            // if the popup closes without a selection.
                            dialogShowing = true;
                            dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    dialogShowing = false;
                                }
                            });
                        }
                    }
                };
                pick_smallJDTime_image.setOnClickListener(onclickListener);
                pick_smallJDTimeLayout.setOnClickListener(onclickListener);

                // Copies each site's pick name into its generic name field before the list is
                // handed to the pickup list screen.
                for (SelfPickItem item : pickList) {
                    item.setName(item.getPickName());
                }
                pickSiteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSelfPickList();
                    }
                });
                setSelfPickInfo(pickDate, pickName, pickAddress);

                setSelfPickTimeText(TradeUtils.emptyIfNull(pickDate));

                // A promiseShipId already set by the express setup takes precedence over this
                // shipment's own flag; for example, express id 1 checked first leaves pickup id 2
                // unchecked even when it is flagged "1".
                if (shipment.getSelected().equals("1") || (promiseShipId != -1)) {
                    if (promiseShipId != -1) {
                        if (promiseShipId == Integer.valueOf(shipment.getId())) {
                            btnSelfPick.setChecked(true);
                            promiseShipId = Integer.valueOf(shipment.getId());
                            shipId = Integer.valueOf(shipment.getId());
                            deliveryOut.setVisibility(View.VISIBLE);
                            setPickId(pickId);
                        }
                    } else {
                        btnSelfPick.setChecked(true);
                        promiseShipId = Integer.valueOf(shipment.getId());
                        shipId = Integer.valueOf(shipment.getId());
                        deliveryOut.setVisibility(View.VISIBLE);
                        setPickId(pickId);
                    }
                } else {
                    // Not flagged and no earlier choice: the button stays unchecked and the
                    // details are hidden.
                    btnSelfPick.setSelected(false);
                    deliveryOut.setVisibility(View.GONE);
                }
            }
        } else {

            btnSelfPick.setVisibility(View.GONE);
            deliveryOut.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the site name and address, hiding any that is empty; the name message is always hidden
     * because it gets an empty string.
     */
    private void setSelfPickInfo(String date, String pickName, String pickAddress) {
        pick_smallJDTime_image.setVisibility(View.VISIBLE);
        setTextOrHide(pickSiteName, pickName);
        setTextOrHide(pickSiteAddressView, pickAddress);
        setTextOrHide(pickNameMessage, "");
    }

    /**
     * 文本非空时设置文本并显示，否则隐藏
     *
     * @param textView
     * @param msg
     */
    private void setTextOrHide(TextView textView, String msg) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(msg);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the express section: it keeps the supported 311/411 blocks, turns LaCalendar offsets
     * into big-item send and install dates, wires the pickers and applies the initial checked
     * state.
     */
    private void setUpJdShipment(final Shipment shipment) {
        if (shipment != null) {
            /** 京东快递 */
            deliveryLayout1.setVisibility(View.VISIBLE);
            btnJdShipment.setVisibility(View.VISIBLE);
            btnJdShipment.setText("京东快递");

            if (currentPay.getJd311shipment() != null
                    && currentPay.getJd311shipment().getIsSupport().equals("1")) {
                jd311Shipment = currentPay.getJd311shipment();
            }
            if (currentPay.getJd411shipment() != null
                    && currentPay.getJd411shipment().getIsSupport().equals("1")) {
                jd411Shipment = currentPay.getJd411shipment();
            }

            final List<ShipDate> sendDatelist = new ArrayList<ShipDate>();
            if (shipment.getLaCalendar() != null) {
                String delvDates = shipment.getLaCalendar().getDelvDates();
                String todayDefaultOffset = shipment.getLaCalendar().getDefaultDOffset();

                if (!TextUtils.isEmpty(delvDates)) {
                    // delvDates is a comma list of day offsets from today, each formatted as
                    // "yyyy-MM-dd E"; for "1,2,3" with default offset "2", three entries are built
                    // and sendPsIndex becomes 1 and sendPsValue 2.
                    String[] offsets = delvDates.split(",");
                    shipment.getLaCalendar().getDefaultDDate().substring(0, 10);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd E");
                    int i = 0;
                    // The try wraps the whole loop, so a non-numeric offset stops it and keeps
                    // only the entries built before it.
                    try {
                        for (String off : offsets) {

                            Calendar c = new GregorianCalendar();
                            ShipDate item = new ShipDate();

                            c.add(Calendar.DATE, Integer.valueOf(off));

                            item.setValue("" + off);
                            item.setName(sdf.format(c.getTime()));

                            sendDatelist.add(item);
                            if (todayDefaultOffset.equals(off)) {
                                sendPsIndex = i;
                                sendPsValue = Integer.parseInt(off);
                            }
                            i++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // currentShipment is this shipment at this point, so the install dates follow its
                // default send offset.
                List<ShipDate> installDates = buildInstallDate();
                setUpJDTime(sendDatelist, installDates);
                setUpJdInstall(sendDatelist, installDates);
            }

            if (shipment != null) {
                btnJdShipment.setEnabled(true);
                btnJdShipment.setClickable(true);
                btnJdShipment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking express hides the pickup details and shows the 311 slot row;
                        // smallJDTimeLayout then swaps in the big-goods section if a default send
                        // date exists.
                        if (isChecked) {
                            deliveryOut.setVisibility(View.GONE);
                            invalidateDeliveryOut();
                            promiseShipId = Integer.valueOf(shipment.getId());
                            shipId = Integer.valueOf(shipment.getId());
                            jdShipmentSmallGoodsLayout(jd311Shipment);
                            smallJDTimeLayout(sendDatelist, null);

                        } else {
                            layoutJdShipmentSmallGoods.setVisibility(View.GONE);
                            bigGoodsLayout.setVisibility(View.GONE);
                        }
                    }
                });

                jd_sendTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking the plain time option unchecks fast arrival and reloads the
                        // stored 311 date, time and sendpay, but only when 311 is supported and
                        // has a date.
                        if (isChecked) {
                            jdShipmentFastArrival.setChecked(false);
                            if (jd311Shipment != null
                                    && jd311Shipment.getIsSupport().equals("1")
                                    && !TextUtils.isEmpty(jd311Shipment
                                    .getSelectDate())) {
                                sendpay = jd311Shipment.getSelectSendpay();
                                selectDate = jd311Shipment.getSelectDate();
                                selectTime = jd311Shipment.getSelectTime();
                            }
                        }
                    }
                });

                View.OnClickListener onclickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the slot picker only for views tagged "311", which setupSmallGoods
                        // sets when 311 or a selected 411 option is present.
                        if (!v.getTag().equals("211") && v.getTag().equals("311")) {
                            List<WheelBean> datas = new ArrayList<WheelBean>();
                            List<Jd311shipment.CalendarItem> sendTimes = jd311Shipment
                                    .getCalendar();
                            // A supported, non-gray 411 option is put first in the wheel, with the
                            // 411 text as its date and description as its time, so picking it sets
                            // selectDate to that text.
                            if (currentPay.getJd411shipment() != null
                                    && currentPay.getJd411shipment().getIsSupport()
                                    .equals("1")
                                    && !currentPay.getJd411shipment().getIsGray()
                                    .equals("1")) {
                                Jd311shipment.CalendarItem item = new Jd311shipment.CalendarItem();
                                item.setDate(getString(R.string.fill_order_jd_shipment411_text));
                                item.setTime(getString(R.string.fill_order_jd_shipment411_des));
                                item.setSendpay(currentPay.getJd411shipment().getSendpay());
                                item.setName(item.getDate() + " " + JsStringUtil.getWeekdayName(item.getWeek())
                                        + " " + item.getTime());
                                datas.add(0, item);
                            }
                            for (Jd311shipment.CalendarItem item : sendTimes) {
                                item.setName(item.getDate() + " " + JsStringUtil.getWeekdayName(item.getWeek())
                                        + " " + item.getTime());
                                datas.add(item);
                            }
                            WheelPickerPopup dialog = new WheelPickerPopup(
                                    SelectPaymentAndDeliveryActivity.this,
                                    datas, "311",
                                    new WheelPickerPopup.OnWheelSelectListener() {
                                        @Override
                                        public void onWheelSelect(WheelBean bean, int index) {
                                            String name = bean.getName();
                                            smallJDTime.setText(name);
                                            // Every entry in this wheel is a CalendarItem,
                                            // including the 411 one, so the cast holds; the pick
                                            // replaces sendpay, selectDate and selectTime.
                                            Jd311shipment.CalendarItem item = (CalendarItem) bean;
                                            sendpay = item.getSendpay();
                                            selectDate = item.getDate();
                                            selectTime = item.getTime();
                                        }
                                    });
                            dialog.showAtLocation((View) findViewById(R.id.payment_and_delivery_title),
                                    Gravity.BOTTOM, 0, 0);
                        }
                    }
                };
                smallJDTimeLayout_imageView.setOnClickListener(onclickListener);
                smallGoodsInnerLayout.setOnClickListener(onclickListener);

                // Defaults from 311/411 are loaded before the checked state is applied, so the
                // express listener already finds values to show.
                setupSmallGoods(jd311Shipment, jd411Shipment);
                if (shipment.getSelected().equals("1")) {
                    // setChecked(true) runs the listener above, which performs the same visibility
                    // and id steps as the lines that follow.
                    btnJdShipment.setChecked(true);
                    promiseShipId = Integer.valueOf(shipment.getId());
                    shipId = Integer.valueOf(shipment.getId());
                    jdShipmentSmallGoodsLayout(jd311Shipment);
                    smallJDTimeLayout(sendDatelist, null);
                } else {
                    btnJdShipment.setChecked(false);
                    btnJdShipment.setSelected(false);
                    layoutJdShipmentSmallGoods.setVisibility(View.GONE);
                    bigGoodsLayout.setVisibility(View.GONE);
                }
            }
        } else {
            btnJdShipment.setVisibility(View.GONE);
            layoutJdShipmentSmallGoods.setVisibility(View.GONE);
            bigGoodsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the install dates for the current default send offset; the result is empty unless the
     * LaCalendar has supInstall "1", an install map, and an entry for that offset.
     */
    private List<ShipDate> buildInstallDate() {
        List<ShipDate> items = new ArrayList<ShipDate>();
        if (currentShipment.getLaCalendar().getSupInstall() != null
                && currentShipment.getLaCalendar().getSupInstall().equals("1")) {
            Map<String, Integer[]> map = currentShipment.getLaCalendar().getInstlDateMap();
            if (map != null) {
                Integer[] installsDate = map.get(currentShipment.getLaCalendar()
                        .getDefaultDOffset());
                if (installsDate != null) {
                    // Negative offsets are skipped, and insIndex counts only kept entries; for map
                    // {"2": [2, -1, 3]} with iOffset "3", entries for 2 and 3 are built and
                    // insIndex becomes 1.
                    for (int i = 0; i < installsDate.length; i++) {
                        if (installsDate[i] >= 0) {
                            ShipDate item = new ShipDate();
                            item.setValue("" + installsDate[i]);

                            // Each label comes from TradeUtils.shiftDate, given the default send
                            // date, its offset and this install offset, in "yyyy-MM-dd E" format.
                            String year = TradeUtils
                                    .shiftDate(currentShipment.getLaCalendar().getDefaultDDate(),
                                            currentShipment.getLaCalendar().getDefaultDOffset(),
                                            "" + installsDate[i], "yyyy-MM-dd E");
                            item.setName(year);
                            items.add(item);

                            // When no offset equals iOffset, insValue and insIndex keep whatever
                            // they held before.
                            if (Integer.parseInt(currentShipment.getLaCalendar().getiOffset())
                                    - installsDate[i] == 0) {
                                insValue = "" + installsDate[i];
                                insIndex = items.size() - 1;
                            }

                        }

                    }
                }
            }
        }
        return items;
    }

    /**
     * Wires the install picker every time, and the send picker only when sendDates is non-null, so
     * a re-wire with null keeps the earlier send picker.
     */
    private void setUpJDTime(final List<ShipDate> sendDates,
                             final List<ShipDate> installDates) {
        View.OnClickListener onclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WheelPickerPopup dialog = new WheelPickerPopup(
                        SelectPaymentAndDeliveryActivity.this, installDates,
                        "bigInstall", getString(R.string.install_data),
                        new WheelPickerPopup.OnWheelSelectListener() {
                            @Override
                            public void onWheelSelect(WheelBean bean, int index) {
                                // An install pick updates the shown text and insValue only;
                                // insIndex is left unchanged.
                                if (bean != null && bean instanceof ShipDate) {
                                    bigJDInstallLayoutContent.setText(((ShipDate) bean).getName());
                                    insValue = ((ShipDate) bean).getValue();
                                }

                            }
                        });
                dialog.showAtLocation((View) findViewById(R.id.payment_and_delivery_title), Gravity.BOTTOM, 0, 0);
                dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        dialogShowing = false;
                    }
                });
                dialogShowing = true;
            }
        };
        bigJDInstallLayout_imageView.setOnClickListener(onclickListener);
        bigJDInstallLayout.setOnClickListener(onclickListener);

        if (sendDates != null) {
            onclickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WheelPickerPopup dialog = new WheelPickerPopup(SelectPaymentAndDeliveryActivity.this,
                            sendDates, "bigsend", new WheelPickerPopup.OnWheelSelectListener() {
                        @Override
                        public void onWheelSelect(WheelBean bean, int index) {
                            // A send-date pick rewrites the LaCalendar default date (the label's
                            // first 10 characters, "yyyy-MM-dd") and offset, so buildInstallDate
                            // recomputes install dates for the new send day.
                            if (bean != null && bean instanceof ShipDate) {
                                String name = ((ShipDate) bean).getName();
                                bigJDTime.setText(name);
                                sendValue = ((ShipDate) bean).getValue();
                                sendPsIndex = index;
                                sendPsValue = Integer.parseInt(sendValue);
                                currentShipment.getLaCalendar().setDefaultDDate(name.substring(0, 10));
                                currentShipment.getLaCalendar().setDefaultDOffset(sendPsValue + "");
                                List<ShipDate> dates = buildInstallDate();
                                // The install choice resets to the first date for the new send
                                // day; with no install dates, the previous install choice stays in
                                // place.
                                if (dates.size() > 0) {
                                    insValue = dates.get(0).getValue();
                                    insIndex = 0;
                                    setUpJDTime(null, dates);
                                    setUpJdInstall(null, dates);
                                }
                            }
                        }
                    });
                    dialog.showAtLocation((View) findViewById(R.id.payment_and_delivery_title), Gravity.BOTTOM, 0, 0);
                    dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            dialogShowing = false;
                        }
                    });
                    dialogShowing = true;
                }
            };
            bigJDTimeLayout_imageView.setOnClickListener(onclickListener);
            bigJDLayout.setOnClickListener(onclickListener);
        }
    }

    /**
     * Shows the default send row and the default install row separately; each needs a non-empty
     * list and an index other than -1.
     */
    private void setUpJdInstall(List<ShipDate> sendDates,
                                List<ShipDate> installDates) {
        if (sendDates != null && !sendDates.isEmpty() && sendPsIndex != -1) {
            bigGoodsLayout.setVisibility(View.VISIBLE);
            bigJDLayout.setVisibility(View.VISIBLE);
            // sendPsIndex was taken from this same list in setUpJdShipment, so it points at the
            // entry whose offset equals the default.
            sendDate = sendDates.get(sendPsIndex);
            bigJDTime.setText(sendDate.getName());
            sendValue = sendDate.getValue();
        }
        if (installDates != null && !installDates.isEmpty() && insIndex != -1) {
            bigGoodsLayout.setVisibility(View.VISIBLE);
            bigJDInstallLayout.setVisibility(View.VISIBLE);
            if (installDates.get(insIndex) != null) {
                installDate = installDates.get(insIndex);
                bigJDInstallLayoutContent.setText(installDate.getName());
                insValue = installDate.getValue();

            }
        }
    }

    private void setupSmallGoods(Jd311shipment shipment311, Jd411shipment shipment411) {
        // The fast-arrival row is always hidden here and nothing in this screen shows it again.
        fastArrivalLayout.setVisibility(View.GONE);
        // A supported 311 block shows its stored date and time, tags both views "311" so taps open
        // the slot picker, and hides the plain time option.
        if (shipment311 != null && shipment311.getIsSupport().equals("1")) {
            smallJDTimeLayout.setVisibility(View.VISIBLE);
            smallJDTimeLayout_imageView.setVisibility(View.VISIBLE);
            smallJDTimeLayout_imageView.setTag("311");
            smallGoodsInnerLayout.setTag("311");
            smallJDTime.setText(shipment311.getSelectDate() + " "
                    + shipment311.getSelectTime());
            selectTime = shipment311.getSelectTime();
            selectDate = shipment311.getSelectDate();
            sendpay = shipment311.getSelectSendpay();
            jd_sendTime.setVisibility(View.GONE);
        }

        // Checked after 311, so a selected 411 option overrides the shown text, sendpay,
        // selectDate and selectTime, as choosing it in the picker does.
        if (shipment411 != null && shipment411.getSelected().equals("1")) {
            smallJDTimeLayout.setVisibility(View.VISIBLE);
            smallJDTimeLayout_imageView.setVisibility(View.VISIBLE);
            smallJDTimeLayout_imageView.setTag("311");
            smallGoodsInnerLayout.setTag("311");
            smallJDTime.setText(getString(R.string.fill_order_jd_shipment411_text) + " "
                    + getString(R.string.fill_order_jd_shipment411_des));
            sendpay = shipment411.getSendpay();
            selectDate = getString(R.string.fill_order_jd_shipment411_text);
            selectTime = getString(R.string.fill_order_jd_shipment411_des);
            jd_sendTime.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the small-goods slot row only when 311 is supported.
     */
    private void jdShipmentSmallGoodsLayout(Jd311shipment shipment311) {
        if (shipment311 != null && shipment311.getIsSupport().equals("1")) {
            layoutJdShipmentSmallGoods.setVisibility(View.VISIBLE);
        } else {
            layoutJdShipmentSmallGoods.setVisibility(View.GONE);
        }
    }

    /**
     * The big-goods section replaces the small-goods row when a default send date was found;
     * otherwise the big-goods section is hidden.
     */
    private void smallJDTimeLayout(List<ShipDate> sendDates,
                                   List<List<ShipDate>> installDates) {
        if (sendDates != null && sendDates.size() > 0 && sendPsIndex != -1) {
            bigGoodsLayout.setVisibility(View.VISIBLE);
            layoutJdShipmentSmallGoods.setVisibility(View.GONE);
        } else {
            bigGoodsLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        /** 根据选择，进行填充 */
        if (v.getId() == R.id.btn_comfirm) {
            String tempDeliveryValue = "";
            Intent intent = new Intent();
            // Express values are copied onto the 311 block of currentPay as well as into extras of
            // a local intent.
            if (btnJdShipment.getVisibility() == View.VISIBLE && btnJdShipment.isChecked()) {
                if (promiseType != -1) {
                    intent.putExtra("promiseType", promiseType);
                }
                if (!TextUtils.isEmpty(sendpay)) {
                    intent.putExtra("promiseSendPay", sendpay);
                    if (currentPay.getJd311shipment() != null) {
                        currentPay.getJd311shipment().setSelectSendpay(sendpay);
                    }
                }
                if (!TextUtils.isEmpty(selectDate)) {
                    // The date text decides the ship type: the literal "极速达" marks 411, any other
                    // non-empty date marks 311.
                    if (selectDate.equals("极速达"))
                        currentPay.setJs_selectedShip(NewFillOrderActivity.SHIP_TYPE_JD411);
                    else
                        currentPay.setJs_selectedShip(NewFillOrderActivity.SHIP_TYPE_JD311);
                    if (currentPay.getJd311shipment() != null) {
                        currentPay.getJd311shipment().setSelectDate(selectDate);
                    }
                    intent.putExtra("promiseDate", selectDate);
                }
                if (!TextUtils.isEmpty(selectTime)) {
                    intent.putExtra("promiseTimeRange", selectTime);
                    if (currentPay.getJd311shipment() != null) {
                        currentPay.getJd311shipment().setSelectTime(selectTime);
                    }
                }
                if (codeTimeId != -1) {
                    intent.putExtra("codeTimeId", codeTimeId);
                }

                tempDeliveryValue = ""
                        + (TextUtils.isEmpty(tempDeliveryValue) ? "" : "_" + btnJdShipment.getText().toString());

            }

            // Send and install offsets are written when express or the other shipment is checked;
            // -1 and null mean nothing was found or chosen and are not written.
            if (btnOtherShip.getVisibility() == View.VISIBLE && btnOtherShip.isChecked()
                    || btnJdShipment.getVisibility() == View.VISIBLE && btnJdShipment.isChecked()) {

                if (sendPsValue != -1) {
                    currentPay.setJs_defaultDOffset(sendPsValue + "");
                }
                if (insValue != null) {
                    currentPay.setJs_iOffset(insValue);
                }

            }

            // The pickup date and site are written only when a date exists, and the site id only
            // when it is not -1.
            if (btnSelfPick.getVisibility() == View.VISIBLE && btnSelfPick.isChecked()) {
                if (!TextUtils.isEmpty(pickDate)) {
                    currentPay.setJs_date(pickDate);
                    if (pickId != -1) {
                        currentPay.setJs_PickId(pickId + "");
                    }
                }

                tempDeliveryValue = "" + tempDeliveryValue
                        + (TextUtils.isEmpty(tempDeliveryValue) ? "" : "_")
                        + btnSelfPick.getText().toString();
            }

            // shipId goes out as text, so with nothing checked the request carries "-1".
            shipmentService.sendPayShip(isGlobal, null, currentPay, shipId + "", "0",
                    currentOrder.getSeq(), appendStr, new HttpGroup.AllCallbacks() {

                        @Override
                        public void onStart() {
                        }

                        // Closing happens only in onEnd; onError has no handling, so an error
                        // leaves the screen open.
                        @Override
                        public void onEnd(HttpGroup.HttpResponse response) {
                            Log.e("TAG", response.getString());
                            NewFillOrderActivity.deliveryMode = "0";
                            setResult(3);
                            finish();

                        }

                        @Override
                        public void onError(HttpGroup.HttpError error) {
                        }

                        @Override
                        public void onProgress(int progress, int total) {
                        }

                    });
        }

    }

    /**
     * Request code 1000 is matched by onActivityResult, which receives the chosen site.
     */
    private void openSelfPickList() {
        Intent intent = new Intent(SelectPaymentAndDeliveryActivity.this, SelfPickShipmentListActivity.class);
        intent.putExtra("selfPick", pickList);
        intent.putExtra("current_pick_id", pickId);
        startActivityForResultNoException(intent, 1000);
    }

    /**
     * Updates the site id at once and the visible name and address in a posted Runnable; pickDate
     * and the list's selected flags are left as they were.
     */
    private void onPickSelected(final SelfPickItem item) {
        if (item != null) {
            pickId = Long.valueOf(item.getPickId());

            post(new Runnable() {
                @Override
                public void run() {
                    pickSiteName.setText(item.getPickName());
                    pickSiteAddressView.setText(item.getAddress());
                    pickSiteLayout.invalidate();
                }
            }, 10);
        }

    }

    /**
     * 调整RadioButton组件的样式及大小
     *
     * @param button
     */
    public void adjustRadioButton(RadioButton button) {
        RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) button.getLayoutParams();
        params.width = getResources().getDimensionPixelOffset(R.dimen.fill_order_payment_btn_width);
        button.setLayoutParams(params);
        if (DisplayUtils.getScreenWidth() <= 480) {
            button.setTextSize(16.0F);
        }
    }

    private void setPickId(long id) {
    }

    /**
     * An empty text leaves pickTime untouched instead of hiding it; non-empty text is set through
     * a posted Runnable.
     */
    private void setSelfPickTimeText(final String text) {
        if (!TextUtils.isEmpty(text)) {
            post(new Runnable() {
                @Override
                public void run() {
                    setTextOrHide(pickTime, text);
                }
            });
        }
    }
}
