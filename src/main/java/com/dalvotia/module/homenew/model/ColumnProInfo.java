/*
 * Product details attached to a home column, filled from JSON by parser.
 */
package com.dalvotia.module.homenew.model;

import org.json.JSONObject;

public class ColumnProInfo {

	private String pid;
	private int chId;
	private double yixun_price;
	private double price;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getChId() {
		return chId;
	}

	public void setChId(int chId) {
		this.chId = chId;
	}

	public double getYixun_price() {
		return yixun_price;
	}

	public void setYixun_price(double yixun_price) {
		this.yixun_price = yixun_price;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Missing keys fall back to the opt defaults: an empty string for pid, 0 for chId and NaN for
	 * both prices. A null object changes nothing.
	 */
	public void parser(JSONObject jo) {
		if (jo != null) {
			setPid(jo.optString("pid"));
			setChId(jo.optInt("chId"));
			setYixun_price(jo.optDouble("yixun_price"));
			setPrice(jo.optDouble("price"));
		}
	}
}
