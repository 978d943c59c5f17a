/*
 * Fills an order-detail layout from a VPOrderModel and decides which pay and cancel controls to
 * show. renderViews writes each text and image view, then calls setPayStatus to set button and row
 * visibility from the order's ids and flags. The view fields stay null until the
 * VPOrderDetailView_ subclass inflates and binds the layout, so renderViews must run after that.
 * Clicks on the two action ids go to viewClick.
 */
package com.dalvotia.module.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.module.order.activity.OrderActivity_;
import com.dalvotia.module.order.entity.OrderStatus;
import com.dalvotia.module.order.listener.IOrderHandleListener;
import com.dalvotia.module.order.model.OrderModel;
import com.dalvotia.module.order.model.VPOrderModel;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_vp_order_detail)
public class VPOrderDetailView extends LinearLayout {

    /**
     * Set by VPOrderDetailView_.onViewChanged after inflation; a plain VPOrderDetailView instance
     * never gets these fields assigned.
     */
    @ViewById(R.id.imageview_orderdetail_pic)
    ImageView mProIV;

    @ViewById(R.id.textview_orderdetail_orderstatus)
    TextView mOrderStatusTV;

    @ViewById(R.id.textview_orderdetail_card)
    TextView mCardTV;

    @ViewById(R.id.textview_orderdetail_title)
    TextView mTitleTV;

    @ViewById(R.id.textview_orderdetail_cash)
    TextView mOrderCashTV;

    @ViewById(R.id.textview_orderdetail_count)
    TextView mOrderCountTV;

    @ViewById(R.id.layout_orderdetail_pay)
    LinearLayout mPayLayout;

    @ViewById(R.id.textview_orderdetail_time)
    TextView mOrderTimeTV;

    @ViewById(R.id.textview_orderdetail_phone)
    TextView mPhoneTV;

    @ViewById(R.id.textview_orderdetail_orderid)
    TextView mOrderIdTV;

    @ViewById(R.id.btn_orderdetail_tocancel)
    TextView mOrderCancelBtn;

    @ViewById(R.id.textview_orderdetail_paytype)
    TextView mOrderPayTypeTV;

    @ViewById(R.id.btn_orderdetail_topay)
    TextView mOrderPayBtn;

    public VPOrderDetailView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VPOrderDetailView(Context context) {
        super(context);
    }

    public void initViews() {
    }

    public void renderViews(VPOrderModel orderModel) {
        // A null model returns at once and leaves whatever an earlier call rendered.
        if (orderModel == null) {
            return;
        }
        // Keeps the rendered order on the view so holders can read it back with getTag().
        setTag(orderModel);
        //订单号
        mOrderIdTV.setText(getResources().getString(R.string.order_list_orderid).replace("{0}", orderModel.getOrderCharId()));
        //订单状态
        mOrderStatusTV.setText(orderModel.getStatus_name());
        //产品图片
        if (orderModel.getProduct_list_str().contains("移动")) {
            // The image follows the first substring found in the product text, checked in this
            // order; if none match, the image is not reset.
            mProIV.setImageResource(R.drawable.chinamobile);
        } else if (orderModel.getProduct_list_str().contains("联通")) {
            mProIV.setImageResource(R.drawable.chinauincom);
        } else if (orderModel.getProduct_list_str().contains("电信")) {
            mProIV.setImageResource(R.drawable.chinatelcom);
        }
        //产品名
        mCardTV.setText((int)orderModel.getCard_money()/100 + "元");
        // Above, card_money is cast to int before the integer division by 100, so 5000 and 5099
        // both show 50.
        mTitleTV.setText(orderModel.getProduct_list_str());
        mPhoneTV.setText("手机号码：" + orderModel.getReceiver());
        // Each resource string has a {0} placeholder that is replaced by the value, here after
        // ToolUtil.toPrice formats it.
        mOrderCashTV.setText(getResources().getString(R.string.order_list_paycash).replace("{0}", ToolUtil.toPrice(orderModel.getOrderCost())));
        mOrderPayTypeTV.setText(getResources().getString(R.string.order_list_paytype).replace("{0}", orderModel.getPayTypeName()));
        //购买日期
        mOrderTimeTV.setText("成交时间: " + ToolUtil.toDate(orderModel.getOrderDate() * 1000L));
        // The date above is multiplied by 1000L, so the product is a long; seconds become
        // milliseconds, e.g. 1500 gives 1500000. Appending "" here makes the count a String, so
        // setText does not take the int resource-id overload.
        mOrderCountTV.setText(orderModel.getBuyNum() + "");

        //      支付  取消
        setPayStatus(orderModel);
    }

    /**
     * When both ids are non-empty and differ, the row and both buttons are hidden. Otherwise
     * cancel needs the model flag and OrderStatus.canCancel together, and pay needs only
     * isNeedPay.
     */
    private void setPayStatus(OrderModel orderModel) {
        if (!TextUtils.isEmpty(orderModel.getPackageOrderId()) && !TextUtils.isEmpty(orderModel.getOrderCharId())
                && !orderModel.getPackageOrderId().equals(orderModel.getOrderCharId())) {
            mPayLayout.setVisibility(View.GONE);
            mOrderPayBtn.setVisibility(View.GONE);
            mOrderCancelBtn.setVisibility(View.GONE);
        } else {
            boolean needCancel = orderModel.isCanCancel() && OrderStatus.canCancel(orderModel.getStatus());
            // INVISIBLE keeps the button's space, so the other button does not move; only the row
            // uses GONE.
            mOrderCancelBtn.setVisibility(needCancel ? View.VISIBLE : View.INVISIBLE);
            boolean needPay = orderModel.isNeedPay();
            mOrderPayBtn.setVisibility(needPay ? View.VISIBLE : View.INVISIBLE);
            boolean needPayLayout = needCancel || needPay;
            // The row collapses only when neither button is shown; with needPay true and
            // needCancel false it stays, with a blank cancel slot.
            mPayLayout.setVisibility(needPayLayout ? View.VISIBLE : View.GONE);

        }
    }

    @Click({R.id.btn_orderdetail_to_pay, R.id.btn_orderdetail_to_cancel})
    protected void viewClick(View v) {
        Context context = getContext();
        // Listeners for both ids are attached in VPOrderDetailView_.onViewChanged.
        switch (v.getId()) {
            case R.id.btn_orderdetail_to_pay:
                if ((OrderActivity_) context instanceof IOrderHandleListener) {
                }
                break;
            case R.id.btn_orderdetail_to_cancel:
                if ((OrderActivity_) context instanceof IOrderHandleListener) {
                }
                break;
        }
    }
}
