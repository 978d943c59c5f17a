/*
 * Holds one promotion as received, with every field kept as a string. getManfanDouble is the only
 * member that converts a value to a number.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import java.io.Serializable;

/**
 * A promotion: {"pid","ptype","price","discount","cashback","manfan","score","title"}.
 */
public class Promotion implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pid;
	private String ptype;
	private String price;
	private String discount;
	private String cashback;
	private String manfan;
	private String score;
	private String title;
	public String getPid() {
		return pid;
	}
	public String getPtype() {
		return ptype;
	}
	public String getPrice() {
		return price;
	}
	public String getDiscount() {
		return discount;
	}
	public String getCashback() {
		return cashback;
	}
	public String getManfan() {
		return manfan;
	}
	/**
	 * Parses manfan as a double. Any parse failure, including a null or non-numeric value, gives 0
	 * instead of throwing, e.g. "20.5" gives 20.5 and "abc" gives 0.
	 */
	public double getManfanDouble() {
		try {
			return Double.parseDouble(manfan);
		} catch (Exception e) {
			return 0;
		}
	}
	public String getScore() {
		return score;
	}
	public String getTitle() {
		return title;
	}
}
