/*
 * Serializable data holder for one suit entry in the cart. It adds a name, a mobile contract flag,
 * a delete flag and a maximum count to what AbstractSuit carries, all as strings that the getters
 * return exactly as set.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import java.io.Serializable;

public class Suit extends AbstractSuit implements Serializable {

	private static final long serialVersionUID = 1L;

	// 套装名称
	private String name;
	private String mobileContractFlag;
	private String delFlag = "0";//默认为0
	/**
	 * Stored as text, with no parsing or range check. Any caller that needs a number must convert
	 * it itself.
	 */
	private String maxNum;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobileContractFlag() {
		return mobileContractFlag;
	}

	public void setMobileContractFlag(String mobileContractFlag) {
		this.mobileContractFlag = mobileContractFlag;
	}

	public String getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

	public String getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(String maxNum) {
		this.maxNum = maxNum;
	}

}
