/*
 * Extends AbstractManSuit with a surcharge amount, a list of gift SKUs and the number of gifts
 * that may be chosen. It offers lenient numeric views of the two string fields, which fall back to
 * 0.0 instead of throwing.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ManZengSuit extends AbstractManSuit implements Serializable{
	private static final long serialVersionUID = 9203991573975660408L;
	private String addMoney="0";
	/**
	 * Starts as an empty list, so getManGiftSkus returns non-null until a setter passes null.
	 */
	private List<ManFanGiftSku> manGiftSkus = new ArrayList<ManFanGiftSku>();
	private String canSelectedGiftNum;//满赠可选数量
	/**
	 * This public mutable flag is false by default; no method in this class reads or writes it.
	 */
	public boolean canSelectMZGift =false;
	public String getAddMoney() {
		return addMoney;
	}
	/**
	 * A plain or decimal amount such as "12.50" is parsed; anything else gives 0.0.
	 */
	public Double getAddMoneyDouble() {
		// Values such as "-1", ".5" or "1,000" fail this pattern and yield 0.0.
		if(addMoney != null && addMoney.matches("\\d+(\\.\\d+)?")) {
			return Double.parseDouble(addMoney);
		} else {
			return Double.valueOf(0);
		} 
	}
	public void setAddMoney(String addMoney) {
		this.addMoney = addMoney;
	}
	public List<ManFanGiftSku> getManGiftSkus() {
		return manGiftSkus;
	}
	public void setManGiftSkus(List<ManFanGiftSku> manGiftSkus) {
		this.manGiftSkus = manGiftSkus;
	}
	public String getCanSelectedGiftNum() {
		return canSelectedGiftNum;
	}
	public void setCanSelectedGiftNum(String canSelectedGiftNum) {
		this.canSelectedGiftNum = canSelectedGiftNum;
	}
	/**
	 * isDigitsOnly accepts only plain digits, so "3" gives 3.0, while "2.5", "-1", empty or null
	 * give 0.0.
	 */
	public Double getCanSelectedGiftNumDouble() {
		if(!TextUtils.isEmpty(canSelectedGiftNum) && TextUtils.isDigitsOnly(canSelectedGiftNum)) {
			return Double.parseDouble(canSelectedGiftNum);
		} else {
			return Double.valueOf(0);
		}
	}
}
