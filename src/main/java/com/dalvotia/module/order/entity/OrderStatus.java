/*
 * Order status codes: cancellations and returns are negative, ORIGINAL is zero, and the later
 * stages run from 1 to 4.
 */
package com.dalvotia.module.order.entity;

public enum OrderStatus {
	
	// 部分退货
	PARTLY_RETURN(-5),
	// 退货
	RETURN(-4),
	// 经理取消
	MANAGER_CANCEL(-3),
	// 客户取消
	CUSTOMER_CANCEL(-2),
	// 员工取消
	EMPLOYEE_CANCEL(-1),
	// 原始订单
	ORIGINAL(0),
	// 等待处理
	WAINTING_OUT_STOCK(1),
	// 等待定金
	WAIT_PAY(2),
	// 等待审核
	WAIT_AUDIT(3),
	// 出库
	OUTSTOCK(4);
	
	private final int value;
	
	private OrderStatus(int value){
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
	/**
	 * Takes a raw int code, so any value from 0 to 3 counts as cancellable, while OUTSTOCK (4) and
	 * every negative code do not.
	 */
	public static boolean canCancel(int value){
		return OrderStatus.ORIGINAL.getValue() == value || OrderStatus.WAIT_PAY.getValue() == value ||
				OrderStatus.WAIT_AUDIT.getValue() == value || OrderStatus.WAINTING_OUT_STOCK.getValue() == value;
		
	}
}
