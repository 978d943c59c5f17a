package com.dalvotia.module.order.model;

import java.io.Serializable;

import org.json.JSONObject;

/** Paging of an order list: the current page and the page count. */
public class OrderListPageModel implements Serializable {

	private int current_page;
	private int page_count;

	public void parse(JSONObject json) {
		current_page = json.optInt("current_page");
		page_count = json.optInt("page_count");
	}

	public int getCurrent_page() { return current_page; }
	public int getPage_count() { return page_count; }
}
