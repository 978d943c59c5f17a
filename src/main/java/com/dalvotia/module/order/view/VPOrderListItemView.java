/*
 * Shows one entry of a virtual-product order list. renderViews takes a PackedOrder holding one or
 * more OrderModel items and writes the id, status, total quantity, cost, pay type and date into
 * the bound text views. It then sets which of the cancel, pay and evaluate buttons are visible,
 * and fills the product block from the first item cast to VPOrderModel. The PackedOrder is stored
 * as a view tag, and the button handlers read it back, work out an order id and forward the action
 * to the hosting OrderActivity_. Select mode is held here and only passed on to package child
 * views.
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
import com.dalvotia.module.order.activity.OrderActivity_;
import com.dalvotia.module.order.entity.OrderStatus;
import com.dalvotia.module.order.entity.PackedOrder;
import com.dalvotia.module.order.listener.IOrderHandleListener;
import com.dalvotia.module.order.model.OrderModel;
import com.dalvotia.module.order.model.VPOrderModel;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Layout is listitem_vporder; the annotated view fields below stay null until VPOrderListItemView_
 * inflates that layout and binds them, so renderViews must not run before inflation.
 */
@EViewGroup(R.layout.listitem_vporder)
public class VPOrderListItemView extends LinearLayout{

    public VPOrderListItemView(Context context) {
        super(context);
    }
    public VPOrderListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @ViewById(R.id.textview_order_id)
    TextView mOrderIdTV;
    @ViewById(R.id.textview_order_state)
    TextView mOrderStatusTV;
    @ViewById(R.id.textview_order_num)
    TextView mOrderNumTV;
    @ViewById(R.id.textview_order_pay_cash)
    TextView mOrderPayCashTV;
    @ViewById(R.id.textview_order_pay_type)
    TextView mOrderPayTypeTV;
    @ViewById(R.id.textview_order_date)
    TextView mOrderDateTV;
    @ViewById(R.id.layout_order_pakage)
    LinearLayout mOrderPackageLayout;
    @ViewById(R.id.btn_order_to_pay)
    TextView mOrderToPayBtn;
    @ViewById(R.id.btn_order_to_evaluate)
    TextView mOrderToEvaluateBtn;
    @ViewById(R.id.btn_order_to_cancle)
    TextView mOrderToCancelBtn;

    //虚拟商品相关ui
    @ViewById(R.id.orderlist_tv_Card)
    TextView mVirtualCardTV;
    @ViewById(R.id.orderlist_tv_phone)
    TextView mVirtualPhoneTV;
    @ViewById(R.id.orderlist_tv_title)
    TextView mVirtualTitleTV;
    @ViewById(R.id.orderlist_pic_1)
    ImageView mVirtualPicIV;

    public void initViews(){

    }

    /**
     * The tag key is a resource id, as View.setTag(int, Object) requires; renderViews stores the
     * PackedOrder under it and every click handler reads it back from the same key.
     */
    private int mTagKey = R.id.textview_order_id;
    /**
     * Boxed flag, false by default; within this class it is read only by loadPackage when it
     * builds per-order child views.
     */
    private Boolean mIsSelectMode = false;

    /**
     * Returns without touching any view when the pack is null or empty, so the views keep their
     * earlier contents. Cost, pay type, date and product come from the first order alone, while
     * the quantity sums over all of them.
     */
    public void renderViews(PackedOrder orders){
        if(orders == null || ListUtils.isEmpty(orders.getOrders())){
            return;
        }
        this.setTag(mTagKey, orders);
        // With more than one order the header shows the package id and blanks the status;
        // INVISIBLE rather than GONE keeps the status view's space, so the row layout does not
        // shift.
        if(orders.getOrders().size() > 1){
            mOrderIdTV.setText(getResources().getString(R.string.order_list_orderid).replace("{0}", TextUtils.isEmpty(orders.getPackageOrderId()) ? "" : orders.getPackageOrderId()));
            mOrderStatusTV.setText("");
            mOrderStatusTV.setVisibility(View.INVISIBLE);
        }
        else{
            // For a single order the item's own char id wins, the package id is the fallback, and
            // an empty string is used if both are empty; the click handlers use the opposite
            // precedence, package id first.
            mOrderIdTV.setText(getResources().getString(R.string.order_list_orderid)
                    .replace("{0}",
                            TextUtils.isEmpty(orders.getOrders().get(0).getOrderCharId()) ?
                                    TextUtils.isEmpty(orders.getPackageOrderId()) ?
                                            "" : orders.getPackageOrderId()
                                    : orders.getOrders().get(0).getOrderCharId()
                    ));
            mOrderStatusTV.setText(orders.getOrders().get(0).getStatus_name());
            mOrderStatusTV.setVisibility(View.VISIBLE);
        }
        // Total quantity across all orders in the pack, e.g. buy counts 1 and 3 give 4.
        int num = 0;
        for(OrderModel order : orders.getOrders()){
            num += order.getBuyNum();
        }
        mOrderNumTV.setText(getResources().getString(R.string.order_list_ordernum).replace("{0}", num + ""));
        // Cost is formatted from the first order only, not summed over the pack.
        mOrderPayCashTV.setText(getResources().getString(R.string.order_list_paycash).replace("{0}", ToolUtil.toPrice(orders.getOrders().get(0).getOrderCost()) + ""));
        String pay_type_str = orders.getOrders().get(0).getPayTypeName();
        mOrderPayTypeTV.setText(getResources().getString(R.string.order_list_paytype).replace("{0}", pay_type_str));
        // The order date is multiplied by 1000 as a long, read as seconds and turned into
        // milliseconds without int overflow; 1 becomes 1000.
        String date = ToolUtil.toDate(orders.getOrders().get(0).getOrderDate()*1000L);
        mOrderDateTV.setText(getResources().getString(R.string.order_list_orderdate).replace("{0}", date + ""));

        //设置取消 支付 评价 按钮
        setBtnStatus(orders);

        //加载虚拟商品订单
        loadProduct(orders);
    }
    /**
     * 加载虚拟商品的信息
     * @param orders 获得订单的类
     */
    private void loadProduct(PackedOrder orders){
        if(orders == null || ListUtils.isEmpty(orders.getOrders())){
            return;
        }
        // Precondition: the first order must be a VPOrderModel, or this cast throws
        // ClassCastException.
        VPOrderModel order = (VPOrderModel) orders.getOrders().get(0);
        if(order != null){
            // The first of the three substrings found in the product text picks the logo drawable;
            // if none is found, setImageResource is not called and the image keeps what it had.
            if(order.getProduct_list_str().contains("移动"))
            mVirtualPicIV.setImageResource(R.drawable.chinamobile);
            else if(order.getProduct_list_str().contains("联通"))
                mVirtualPicIV.setImageResource(R.drawable.chinauincom);
            else if(order.getProduct_list_str().contains("电信"))
                mVirtualPicIV.setImageResource(R.drawable.chinatelcom);
            // The card value is cast to int and then integer-divided by 100, so 5000 shows as 50元
            // and 5050 also shows as 50元.
            mVirtualCardTV.setText(((int)order.getCard_money() / 100 + "元"));
            mVirtualTitleTV.setText(order.getProduct_list_str());
            mVirtualPhoneTV.setText("手机号码：" + order.getReceiver());
        }
    }

    /**
     * Rebuilds the package area. It clears the area first so repeated calls do not stack children,
     * then adds one OrderListItemPackageView per non-null order, passing its index, the total
     * count and the current select mode.
     */
    private void loadPackage(PackedOrder orders){
        if(orders == null || ListUtils.isEmpty(orders.getOrders())){
            return;
        }
        mOrderPackageLayout.removeAllViews();
        for(int i = 0; i < orders.getOrders().size(); i++){
            OrderModel order = orders.getOrders().get(i);
            if(order != null){
                OrderListItemPackageView view = OrderListItemPackageView_.build(getContext());
                view.setIsSelectMode(mIsSelectMode);
                view.renderViews(order, i, orders.getOrders().size());
                mOrderPackageLayout.addView(view);
            }
        }
    }

    /**
     * Multi-order packs show cancel or pay only when every order allows it, and evaluate is always
     * hidden for them; a single order uses its own flags directly.
     */
    private void setBtnStatus(PackedOrder orders){
        if(orders == null || ListUtils.isEmpty(orders.getOrders())){
            return;
        }
        if(orders.getOrders().size() > 1){
            OrderModel firstOrderModel = orders.getOrders().get(0);
            // Seeded from the first order; the loop then checks all orders, and once a flag turns
            // false it stays false. For example, need-pay values true, false, true leave the pay
            // button gone.
            boolean can_cancel = firstOrderModel.isCanCancel() && OrderStatus.canCancel( firstOrderModel.getStatus());
            boolean need_pay = firstOrderModel.isNeedPay();
            for(OrderModel order : orders.getOrders()){
                if(can_cancel){
                    can_cancel = order.isCanCancel() && OrderStatus.canCancel(order.getStatus());
                }
                if(need_pay){
                    need_pay = order.isNeedPay();
                }
            }

            mOrderToCancelBtn.setVisibility(can_cancel ? View.VISIBLE : View.GONE);
            mOrderToPayBtn.setVisibility(need_pay ? View.VISIBLE : View.GONE);
            mOrderToEvaluateBtn.setVisibility(View.GONE);
        }
        else{
            OrderModel order = orders.getOrders().get(0);
            // Cancel needs both the order's own flag and a status that OrderStatus.canCancel
            // accepts.
            boolean can_cancel = order.isCanCancel() && OrderStatus.canCancel( order.getStatus());
            mOrderToCancelBtn.setVisibility(can_cancel ? View.VISIBLE : View.GONE);
            boolean need_pay = order.isNeedPay();
            mOrderToPayBtn.setVisibility(need_pay ? View.VISIBLE : View.GONE);
            boolean can_evaluate = order.isCanEvaluate();
            mOrderToEvaluateBtn.setVisibility(can_evaluate ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One handler for all three buttons, dispatching on the clicked view's id; the listeners are
     * attached in VPOrderListItemView_.onViewChanged.
     */
    @Click({R.id.btn_order_to_pay, R.id.btn_order_to_cancle, R.id.btn_order_to_evaluate})
    protected void viewClick(View view){
        switch(view.getId()){
            case R.id.btn_order_to_pay:
                orderToPay();
                break;

            case R.id.btn_order_to_cancle:
                orderToCancel();
                break;

            case R.id.btn_order_to_evaluate:
                orderToEvaluate();
                break;

            default:
                break;
        }
    }

    /**
     * Reads the tagged pack back, resolves an order id and hands the first order's pay type with
     * that id to the activity; a missing pack or an empty id shows the order_id_error toast for
     * 1000 instead.
     */
    private void orderToPay(){
        // The host context is cast to OrderActivity_ here and in each call below, so the row must
        // live inside that activity.
        if((OrderActivity_) getContext() instanceof IOrderHandleListener){
            PackedOrder order = (PackedOrder)this.getTag(mTagKey);
            if(order == null || ListUtils.isEmpty(order.getOrders())){
                ToastUtils.show((OrderActivity_) getContext(), getResources().getString(R.string.order_id_error), 1000);
            }
            else{
                int payType = order.getOrders().get(0).getPayType();
                String orderId;
                // Id precedence: a single order prefers the pack's package id, then its own char
                // id; several orders prefer the pack's package id, then the first order's package
                // id. An empty result is rejected below.
                if(order.getOrders().size() == 1){
                    if(TextUtils.isEmpty(order.getPackageOrderId())){
                        orderId = TextUtils.isEmpty(order.getOrders().get(0).getOrderCharId()) ?
                                "" : order.getOrders().get(0).getOrderCharId();
                    }
                    else{
                        orderId = order.getPackageOrderId();
                    }
                }
                else {
                    if(TextUtils.isEmpty(order.getPackageOrderId())){
                        orderId = TextUtils.isEmpty(order.getOrders().get(0).getPackageOrderId()) ?
                                "" : order.getOrders().get(0).getPackageOrderId();
                    }
                    else{
                        orderId = order.getPackageOrderId();
                    }
                }
                // onHandleTag receives the runtime simple class name, which is
                // VPOrderListItemView_ for rows built by that class, and is called before the pay
                // call.
                if(TextUtils.isEmpty(orderId)){
                    ToastUtils.show((OrderActivity_) getContext(), getResources().getString(R.string.order_id_error), 1000);
                }
                else{
                    ((OrderActivity_) getContext()).onHandleTag(this.getClass().getSimpleName());
                    ((OrderActivity_) getContext()).onOrderPayClick(payType, orderId);
                }
            }
        }
    }

    /**
     * Uses the same id resolution as orderToPay and adds isPackage, which is true whenever the
     * pack holds more than one order; both are passed to onOrderCancleClick.
     */
    private void orderToCancel(){
        if((OrderActivity_) getContext() instanceof IOrderHandleListener){
            PackedOrder order = (PackedOrder)this.getTag(mTagKey);
            if(order == null || ListUtils.isEmpty(order.getOrders())){
                ToastUtils.show((OrderActivity_) getContext(), getResources().getString(R.string.order_id_error), 1000);
            }
            else{
                boolean isPackage;
                String orderId;
                if(order.getOrders().size() == 1){
                    isPackage = false;
                    if(TextUtils.isEmpty(order.getPackageOrderId())){
                        orderId = TextUtils.isEmpty(order.getOrders().get(0).getOrderCharId()) ?
                                "" : order.getOrders().get(0).getOrderCharId();
                    }
                    else{
                        orderId = order.getPackageOrderId();
                    }
                }
                else {
                    isPackage = true;
                    if(TextUtils.isEmpty(order.getPackageOrderId())){
                        orderId = TextUtils.isEmpty(order.getOrders().get(0).getPackageOrderId()) ?
                                "" : order.getOrders().get(0).getPackageOrderId();
                    }
                    else{
                        orderId = order.getPackageOrderId();
                    }
                }
                if(TextUtils.isEmpty(orderId)){
                    ToastUtils.show((OrderActivity_) getContext(), getResources().getString(R.string.order_id_error), 1000);
                }
                else{
                    ((OrderActivity_) getContext()).onHandleTag(this.getClass().getSimpleName());
                    ((OrderActivity_) getContext()).onOrderCancleClick(isPackage, orderId);
                }
            }
        }
    }


    /**
     * Resolves and checks the order id the same way, but then calls onOrderToEvaluate with null
     * and skips onHandleTag, so the resolved id only decides between the toast and the call.
     */
    private void orderToEvaluate(){
        if((OrderActivity_) getContext() instanceof IOrderHandleListener){
            PackedOrder order = (PackedOrder)this.getTag(mTagKey);
            if(order == null || ListUtils.isEmpty(order.getOrders())){
                ToastUtils.show((OrderActivity_) getContext(), getResources().getString(R.string.order_id_error), 1000);
            }
            else{
                String orderId;
                if(order.getOrders().size() == 1){
                    if(TextUtils.isEmpty(order.getPackageOrderId())){
                        orderId = TextUtils.isEmpty(order.getOrders().get(0).getOrderCharId()) ?
                                "" : order.getOrders().get(0).getOrderCharId();
                    }
                    else{
                        orderId = order.getPackageOrderId();
                    }
                }
                else {
                    if(TextUtils.isEmpty(order.getPackageOrderId())){
                        orderId = TextUtils.isEmpty(order.getOrders().get(0).getPackageOrderId()) ?
                                "" : order.getOrders().get(0).getPackageOrderId();
                    }
                    else{
                        orderId = order.getPackageOrderId();
                    }
                }
                if(TextUtils.isEmpty(orderId)){
                    ToastUtils.show((OrderActivity_) getContext(), getResources().getString(R.string.order_id_error), 1000);
                }
                else{
                    ((OrderActivity_) getContext()).onOrderToEvaluate(null);
                }
            }
        }
    }

    /**
     * Takes effect only for package views built afterwards; views already added keep the mode they
     * were given.
     */
    public void setIsSelectMode(Boolean isSelectMode){
        mIsSelectMode = isSelectMode;
    }

    public Boolean getIsSelectMode(){
        return mIsSelectMode;
    }
}
