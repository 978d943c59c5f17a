/*
 * Serializable holder for cart-wide price and unit totals, kept as strings. Each setter stores its
 * argument unchanged, with no parsing, validation or derivation.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import java.io.Serializable;

public class Global implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Prices are strings, so any arithmetic on them needs parsing by the caller, and a missing
	 * value stays null.
	 */
	private String factPrice;
	private String totalPrice;
	/**优惠金额*/
	private String totalDiscount;
	/**返现金额*/
	private String cashBack;
	/**
	 * This field has no comment of its own and no default, so it stays null until set.
	 */
	private String mainSkuCount;
	/**主商品数量*/
	private String mainSkuNum;
	/**被勾选的主商品数量*/
	private String chkMainSkuNum;
	public String getFactPrice() {
		return factPrice;
	}
	public void setFactPrice(String factPrice) {
		this.factPrice = factPrice;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getTotalDiscount() {
		return totalDiscount;
	}
	public void setTotalDiscount(String totalDiscount) {
		this.totalDiscount = totalDiscount;
	}
	public String getCashBack() {
		return cashBack;
	}
	public void setCashBack(String cashBack) {
		this.cashBack = cashBack;
	}
	public String getMainSkuCount() {
		return mainSkuCount;
	}
	public void setMainSkuCount(String mainSkuCount) {
		this.mainSkuCount = mainSkuCount;
	}
	public String getMainSkuNum() {
		return mainSkuNum;
	}
	public void setMainSkuNum(String mainSkuNum) {
		this.mainSkuNum = mainSkuNum;
	}
	public String getChkMainSkuNum() {
		return chkMainSkuNum;
	}
	public void setChkMainSkuNum(String chkMainSkuNum) {
		this.chkMainSkuNum = chkMainSkuNum;
	}
}
