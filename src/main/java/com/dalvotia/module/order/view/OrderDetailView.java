/*
 * Shows the full detail of one order: its id, status, total, receiver and address, order time,
 * shipping and invoice data, price tips, product rows, pay and cancel buttons and an optional
 * logistics timeline. renderViews fills all of this from an OrderModel and keeps the model as the
 * view's tag. loadOrderFlow is a separate call that fills the logistics section from an
 * OrderFlowModel. Two flags remember whether the extra product rows and the extra trade sections
 * are expanded, and the click handler flips them. Pay, cancel, feedback and service taps read the
 * tagged order where they need it and forward to the hosting activity.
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
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.module.order.activity.OrderDetailActivity;
import com.dalvotia.module.order.entity.OrderStatus;
import com.dalvotia.module.order.listener.IOrderHandleListener;
import com.dalvotia.module.order.model.OrderFlowModel;
import com.dalvotia.module.order.model.OrderModel;
import com.dalvotia.module.order.model.OrderProductModel;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(value = R.layout.view_order_detail)
public class OrderDetailView extends LinearLayout {

    @ViewById(value = R.id.textview_orderdetail_orderid)
    TextView mOrderIdTV;
    @ViewById(value = R.id.textview_orderdetail_orderstatus)
    TextView mOrderStatusTV;
    @ViewById(value = R.id.textview_orderdetail_cash)
    TextView mOrderCashTV;
    @ViewById(value = R.id.textview_orderdetail_num)
    TextView mOrderNumTV;
    @ViewById(value = R.id.layout_orderdetail_order_product)
    LinearLayout mProductLayout;
    @ViewById(value = R.id.layout_orderdetail_order_extra)
    LinearLayout mProductExtraLayout;
    @ViewById(value = R.id.imageview_orderdetail_order_extra)
    ImageView mProductExtraIV;
    @ViewById(value = R.id.textview_orderdetail_order_extra)
    TextView mProductExtraTV;
    @ViewById(value = R.id.textview_orderdetail_receiver)
    TextView mOrderReceiverTV;
    @ViewById(value = R.id.textview_orderdetail_shipping_address)
    TextView mOrderShippingAddressTV;
    @ViewById(value = R.id.layout_orderdetail_rev)
    LinearLayout mRevLayout;
    @ViewById(value = R.id.layout_orderdetail_trade_detail)
    LinearLayout mTradeDetailLayout;
    @ViewById(value = R.id.textview_orderdetail_trade_detail)
    TextView mTradeDetailTV;
    @ViewById(value = R.id.imageview_orderdetail_trade_detail)
    ImageView mTradeDetailIV;
    @ViewById(value = R.id.layout_orderdetail_shipping)
    LinearLayout mShippingLayout;
    @ViewById(value = R.id.textview_orderdetail_ordertime)
    TextView mOrderTimeTV;
    @ViewById(value = R.id.layout_orderdetail_shipping_time)
    LinearLayout mOrderShippingTimeLayout;
    @ViewById(value = R.id.textview_orderdetail_shipping_time)
    TextView mOrderShippingTimeTV;
    @ViewById(value = R.id.textview_orderdetail_shipping_type)
    TextView mOrderShippingTypeTV;
    @ViewById(value = R.id.layout_orderdetail_invoice)
    LinearLayout mInvoiceLayout;
    @ViewById(value = R.id.textview_orderdetail_invoice_title)
    TextView mOrderInvoiceTitleTV;
    @ViewById(value = R.id.textview_orderdetail_invoice_type)
    TextView mOrderInvoiceTypeTV;
    @ViewById(value = R.id.textview_orderdetail_invoice_content)
    TextView mOrderInvoiceContentTV;
    @ViewById(value = R.id.layout_orderdetail_pricetip)
    LinearLayout mOrderPriceTipLayout;
    @ViewById(value = R.id.textview_orderdetail_pricetip)
    TextView mOrderPriceTipTV;
    @ViewById(value = R.id.layout_orderdetail_order_pay)
    LinearLayout mPayLayout;
    @ViewById(value = R.id.textview_orderdetail_pay_type)
    TextView mOrderPayTypeTV;
    @ViewById(value = R.id.btn_orderdetail_to_pay)
    TextView mOrderPayBtn;

    @ViewById(value = R.id.btn_orderdetail_to_cancel)
    TextView mOrderCancelBtn;

    @ViewById(value = R.id.btn_orderdetail_to_feedback)
    TextView mOrderFeedbackBtn;
    @ViewById(value = R.id.btn_orderdetail_to_service)
    TextView mOrderServiceBtn;
    @ViewById(value = R.id.layout_orderdetail_logistic)
    LinearLayout mLogisticLayout;
    @ViewById(value = R.id.layout_orderdetail_logistic_map)
    LinearLayout mLogisticMapLayout;
    @ViewById(value = R.id.layout_orderdetail_logistic_flows)
    LinearLayout mLogisticFlowsLayout;
    @ViewById(value = R.id.layout_orderdetail_logistic_flow)
    LinearLayout mLogisticFlowLayout;

    /**
     * True while the product rows after the first are shown; each product load resets it to true.
     */
    private boolean mShowAllPro = false;
    /**
     * True while the shipping and invoice sections are expanded; every render resets it to false.
     */
    private boolean mShowAllTradeInfo = false;

    public OrderDetailView(Context context) {
        super(context);
    }

    public OrderDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews() {

    }

    /**
     * A null order changes nothing and leaves the earlier content in place. The logistics section
     * is hidden at the end, so loadOrderFlow must be called after this method to show it.
     */
    public void renderViews(final OrderModel order) {
        if (order != null) {
            OrderDetailView.this.setTag(order);
            mOrderIdTV.setText(getResources().getString(R.string.order_list_orderid).replace("{0}", order.getOrderCharId()));
            mOrderNumTV.setText(getResources().getString(R.string.order_list_ordernum).replace("{0}", order.getBuyNum() + ""));
            mOrderStatusTV.setText(order.getStatus_name());
            mOrderCashTV.setText(getResources().getString(R.string.order_list_paycash).replace("{0}", ToolUtil.toPrice(order.getCash())));
            mOrderPayTypeTV.setText(getResources().getString(R.string.order_list_paytype).replace("{0}", order.getPayTypeName()));

            // Uses the mobile number if it is present, otherwise the landline, otherwise nothing;
            // for example, receiver "R" with an empty mobile and landline "0101234" gives "R
            // 0101234".
            mOrderReceiverTV.setText(order.getReceiver() + " " + (TextUtils.isEmpty(order.getReceiverMobile()) ? (TextUtils.isEmpty(order.getReceiverTel()) ? "" : order.getReceiverTel()) : order.getReceiverMobile()));
            // The regex anchors at the start and matches two segments that each end in 市, keeping
            // only the last captured segment; for example, "X市X市Road" becomes "X市Road".
            mOrderShippingAddressTV.setText(order.getReceiverAddress().replaceAll("^(.+市){2}", "$1"));

            // The 1000L forces long arithmetic, so a value such as 1,700,000,000 becomes
            // 1,700,000,000,000 without int overflow.
            mOrderTimeTV.setText(ToolUtil.toDate(order.getOrderDate() * 1000L));
            // The expected delivery time row shows only when the shipping type name equals one
            // fixed string exactly; any other name, empty or null hides the row.
            if (!TextUtils.isEmpty(order.getShippingTypeName()) && order.getShippingTypeName().equals("易迅快递")) {
                mOrderShippingTimeTV.setText(order.getExpectDlyTime());
                mOrderShippingTimeLayout.setVisibility(VISIBLE);
            } else {
                mOrderShippingTimeLayout.setVisibility(GONE);
            }
            mOrderShippingTypeTV.setText(order.getShippingTypeName());
            mOrderInvoiceTitleTV.setText(order.getInvoiceTitle());
            mOrderInvoiceTypeTV.setText(order.getInvoiceType());
            mOrderInvoiceContentTV.setText(order.getInvoiceContent());

            // Trade info starts collapsed on every render, whatever state the user left it in.
            mShowAllTradeInfo = false;
            showAllTradeInfo(mShowAllTradeInfo);

            // The trade toggle and receiver block are always shown on render, while the shipping
            // and invoice blocks start hidden, matching the collapsed state.
            mTradeDetailLayout.setVisibility(VISIBLE);
            mRevLayout.setVisibility(VISIBLE);
            mShippingLayout.setVisibility(GONE);
            mInvoiceLayout.setVisibility(GONE);

            // An empty tip also clears the text, so a tip from an earlier order never lingers.
            if (!TextUtils.isEmpty(order.getPriceTips())) {
                mOrderPriceTipTV.setText(order.getPriceTips());
                mOrderPriceTipLayout.setVisibility(VISIBLE);
            } else {
                mOrderPriceTipTV.setText("");
                mOrderPriceTipLayout.setVisibility(GONE);
            }

            loadOrderProducts(order);

            setPayStatus(order);


            mLogisticLayout.setVisibility(GONE);
        }
    }

    /**
     * Shows logistics only for a non-null flow with at least one item; otherwise the whole section
     * is hidden. Each step row gets its index and the total item count.
     */
    public void loadOrderFlow(OrderFlowModel orderFlow) {
        if (orderFlow != null && !ListUtils.isEmpty(orderFlow.getItems())) {
            mLogisticLayout.setVisibility(VISIBLE);
            if (orderFlow.isShowMap()) {
                mLogisticMapLayout.setVisibility(VISIBLE);
            }
            mLogisticMapLayout.setVisibility(GONE);
            // Old step rows are cleared, so calling this again replaces the timeline instead of
            // appending to it.
            mLogisticFlowsLayout.removeAllViews();
            OrderDetailLogisticView orderDetailLogisticView;
            for (int i = 0; i < orderFlow.getItems().size(); i++) {
                orderDetailLogisticView =  OrderDetailLogisticView_.build(getContext());
                orderDetailLogisticView.renderViews(orderFlow.getItems().get(i), i, orderFlow.getItems().size());
                mLogisticFlowsLayout.addView(orderDetailLogisticView);
            }
        } else {
            mLogisticLayout.setVisibility(GONE);
        }
    }

    /**
     * Rebuilds one product row per model and starts fully expanded. The expand toggle is hidden
     * for a single product, since there is nothing to collapse; with 3 products it shows.
     */
    private void loadOrderProducts(final OrderModel order) {
        if (order != null && !ListUtils.isEmpty(order.getOrderProductModelList())) {
            List<OrderProductModel> proModels = order.getOrderProductModelList();
            mProductLayout.removeAllViews();
            OrderProductModel pro;
            OrderDetailProductView orderDetailProductView;
            for (int i = 0; i < proModels.size(); i++) {
                pro = proModels.get(i);
                orderDetailProductView = OrderDetailProductView_.build(getContext());
                orderDetailProductView.renderViews(pro);
                mProductLayout.addView(orderDetailProductView);
            }
            mShowAllPro = true;
            showAllPro(mShowAllPro);
            mProductExtraLayout.setVisibility(proModels.size() == 1 ? GONE : VISIBLE);
        } else {
            mProductExtraLayout.setVisibility(GONE);
        }
    }

    /**
     * The loop starts at index 1, so the first product row always stays visible; with 3 rows,
     * collapsing hides rows 1 and 2. The label and arrow icon switch to match the new state.
     */
    private void showAllPro(boolean show) {
        for (int i = 1; i < mProductLayout.getChildCount(); i++) {
            mProductLayout.getChildAt(i).setVisibility(show ? VISIBLE : GONE);
        }
        if (show) {
            mProductExtraTV.setText(getResources().getString(R.string.order_detail_product_collapse));
            mProductExtraIV.setImageResource(R.drawable.commoditylist_up__pre);
        } else {
            mProductExtraTV.setText(getResources().getString(R.string.order_detail_product_more));
            mProductExtraIV.setImageResource(R.drawable.commoditylist_down_pre);
        }
    }

    /**
     * Expanding shows the shipping and invoice blocks with the collapse label and up arrow;
     * collapsing hides them with the more label and down arrow.
     */
    private void showAllTradeInfo(boolean showAll) {
        if (showAll) {
            mShippingLayout.setVisibility(VISIBLE);
            mInvoiceLayout.setVisibility(VISIBLE);

            mTradeDetailTV.setText(getResources().getString(R.string.order_detail_trade_collapse));
            mTradeDetailIV.setImageResource(R.drawable.commoditylist_up__pre);
        } else {
            mShippingLayout.setVisibility(GONE);
            mInvoiceLayout.setVisibility(GONE);

            mTradeDetailTV.setText(getResources().getString(R.string.order_detail_trade_more));
            mTradeDetailIV.setImageResource(R.drawable.commoditylist_down_pre);
        }
    }

    /**
     * The buttons are considered only when the package id or the order id is empty, or the two are
     * equal; otherwise the pay bar and both buttons are GONE. Cancel needs both the model's flag
     * and OrderStatus.canCancel for the status. Each button uses INVISIBLE to keep its place, and
     * the bar goes GONE when neither button applies.
     */
    private void setPayStatus(final OrderModel order) {
        if (TextUtils.isEmpty(order.getPackageOrderId()) || TextUtils.isEmpty(order.getOrderCharId())
                || order.getPackageOrderId().equals(order.getOrderCharId())) {
            boolean canCancel = order.isCanCancel() && OrderStatus.canCancel(order.getStatus());
            mOrderCancelBtn.setVisibility(canCancel ? VISIBLE : INVISIBLE);
            boolean needPay = order.isNeedPay();
            mOrderPayBtn.setVisibility(needPay ? VISIBLE : INVISIBLE);
            mPayLayout.setVisibility((!canCancel && !needPay) ? GONE : VISIBLE);
        } else {
            mPayLayout.setVisibility(GONE);
            mOrderPayBtn.setVisibility(GONE);
            mOrderCancelBtn.setVisibility(GONE);
        }
    }

    @Click(value = {
            R.id.layout_orderdetail_order_extra,
            R.id.layout_orderdetail_trade_detail,
            R.id.btn_orderdetail_to_pay,
            R.id.btn_orderdetail_to_cancel,
            R.id.layout_orderdetail_logistic_map,
            R.id.btn_orderdetail_to_feedback,
            R.id.btn_orderdetail_to_service
    })
    protected void viewClick(View v) {
        // Every id listed in @Click arrives here; the toggle cases flip their flag and redraw, and
        // the action cases read the tagged order.
        switch (v.getId()) {
            case R.id.layout_orderdetail_order_extra:
                mShowAllPro = !mShowAllPro;
                showAllPro(mShowAllPro);
                break;
            case R.id.layout_orderdetail_trade_detail:
                mShowAllTradeInfo = !mShowAllTradeInfo;
                showAllTradeInfo(mShowAllTradeInfo);
                break;
            case R.id.btn_orderdetail_to_pay:
                if ((OrderDetailActivity)getContext() instanceof IOrderHandleListener) {
                    OrderModel order = (OrderModel)getTag();
                    if (order == null) {
                        ToastUtils.show((OrderDetailActivity)getContext(), getResources().getString(R.string.order_id_error), 1000);
                        return;
                    }
                    int payType = order.getPayType();
                    // The package id is preferred, then the order id; if both are empty the result
                    // is "" and the toast below stops the pay call.
                    String orderID = TextUtils.isEmpty(order.getPackageOrderId()) ? (TextUtils.isEmpty(order.getOrderCharId()) ? "":order.getOrderCharId()) :order.getPackageOrderId();
                    if (TextUtils.isEmpty(orderID)) {
                        ToastUtils.show((OrderDetailActivity)getContext(), getResources().getString(R.string.order_id_error), 1000);
                        return;
                    }
                    ((OrderDetailActivity) getContext()).onHandleTag(OrderDetailView.this.getClass().getSimpleName());
                    ((OrderDetailActivity)getContext()).onOrderPayClick(payType, orderID);
                }
             break;
            case R.id.btn_orderdetail_to_cancel:
                if ((OrderDetailActivity)getContext() instanceof IOrderHandleListener) {
                    OrderModel order = (OrderModel)getTag();
                    if (order == null) {
                        ToastUtils.show((OrderDetailActivity)getContext(), getResources().getString(R.string.order_id_error), 1000);
                        return;
                    }
                    // isPackage is true whenever a package id exists, and that same id is then the
                    // one sent for cancelling.
                    boolean isPackage = !TextUtils.isEmpty(order.getPackageOrderId());
                    String orderID = TextUtils.isEmpty(order.getPackageOrderId()) ? (TextUtils.isEmpty(order.getOrderCharId()) ? "":order.getOrderCharId()) :order.getPackageOrderId();
                    if (TextUtils.isEmpty(orderID)) {
                        ToastUtils.show((OrderDetailActivity)getContext(), getResources().getString(R.string.order_id_error), 1000);
                        return;
                    }
                    ((OrderDetailActivity) getContext()).onHandleTag(OrderDetailView.this.getClass().getSimpleName());
                    ((OrderDetailActivity)getContext()).onOrderCancleClick(isPackage, orderID);
                }
            break;
            case R.id.layout_orderdetail_logistic_map:
                // The map tap only shows a fixed toast, and only when an order is tagged.
                OrderModel order = (OrderModel)getTag();
                if ( order!= null) {
                    ToastUtils.show(getContext(), "地图稍后就来~", 1000);
                }
            break;
            case R.id.btn_orderdetail_to_feedback:
                // Unlike pay and cancel, the null check here runs before the activity check, so a
                // missing order shows its toast in either case.
                OrderModel model = (OrderModel)getTag();
                if (model == null) {
                    ToastUtils.show((OrderDetailActivity)getContext(), getResources().getString(R.string.order_id_error), 1000);
                    return;
                }
                if ((OrderDetailActivity)getContext() instanceof IOrderHandleListener) {
                    ((OrderDetailActivity) getContext()).onOrderFeedback(model);
                }
                break;
            case R.id.btn_orderdetail_to_service:
                // Contacting service passes no order data to the activity.
                if ((OrderDetailActivity)getContext() instanceof IOrderHandleListener) {
                    ((OrderDetailActivity) getContext()).onOrderContactService();
                }
            break;
        }
    }
}
