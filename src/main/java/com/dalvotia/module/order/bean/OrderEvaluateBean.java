package com.dalvotia.module.order.bean;

/**
 * Paging of the orders awaiting a review: page and uid.
 */
public class OrderEvaluateBean {
	private int page;
	private long uid;

	public int getPage() { return page; }
	public void setPage(int page) { this.page = page; }
	public long getUid() { return uid; }
	public void setUid(long uid) { this.uid = uid; }
}
