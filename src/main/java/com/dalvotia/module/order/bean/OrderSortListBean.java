/*
 * Mirrors OrderListBean's order_type, page, before and uid fields and adds dealState as a state
 * filter, all numeric, each with a plain getter and setter.
 */
package com.dalvotia.module.order.bean;

/**
 * 订单分类列表bean
 */
public class OrderSortListBean {
	private int order_type;
	private int page;
	/**
	 * Defaults to 0 when setDealState is never called, so an unset filter cannot be told apart
	 * from an explicit 0.
	 */
	private int dealState;
	private int before;
	private long uid;

	public int getOrder_type() {
		return order_type;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getDealState() {
		return dealState;
	}

	public void setDealState(int dealState) {
		this.dealState = dealState;
	}

	public int getBefore() {
		return before;
	}

	public void setBefore(int before) {
		this.before = before;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
	
}
