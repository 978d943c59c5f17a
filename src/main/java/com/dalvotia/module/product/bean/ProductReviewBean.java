package com.dalvotia.module.product.bean;

/**
 * One page of a product's reviews of one kind: pid, page and type (satisfiedexperience,
 * generalexperience or unsatisfiedexperience).
 */
public class ProductReviewBean {
	private long pid;
	private int page;
	private String type;

	public long getPid() { return pid; }
	public void setPid(long pid) { this.pid = pid; }
	public int getPage() { return page; }
	public void setPage(int page) { this.page = page; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
