/*
 * Holds a paged order-list query of four numeric fields, order_type, page, before and uid, each
 * defaulting to 0 and read or written directly by its accessors.
 */
package com.dalvotia.module.order.bean;

public class OrderListBean {
	private int order_type;
	private int page;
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
