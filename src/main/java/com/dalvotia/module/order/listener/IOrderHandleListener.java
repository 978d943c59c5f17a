/*
 * Callback interface for order actions: opening an order, cancelling one or all orders, paying
 * with a pay type, contacting service, evaluating a product, feedback and tag handling.
 */
package com.dalvotia.module.order.listener;

import com.dalvotia.module.order.model.OrderModel;
import com.dalvotia.module.order.model.OrderProductModel;

public interface IOrderHandleListener {
	
	public void onOrderItemClick(OrderModel model, Boolean zhenghuoyupeihuo);
	
	public void onOrderCancleClick(boolean isCancelAll, String orderId);
	
	public void onOrderPayClick(int payType, String orderId);
	
	public void onOrderContactService();
	
	public void onOrderToEvaluate(OrderProductModel productModel);
	public void onOrderFeedback(OrderModel model);
	public void onHandleTag(String tag);
}
