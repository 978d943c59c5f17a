/*
 * Extends Sku with the threshold, surcharge and selection state of a gift offered under a
 * spend-threshold promotion.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

public class ManFanGiftSku extends Sku {
	private static final long serialVersionUID = 1L;
	/**满多少加多少钱赠送, 比如满1000加200赠送,
	 * giftNeedMoney 就是1000 giftAddMoney  就是200*/
	private String giftNeedMoney ="0.00";
	/**
	 * Both amounts default to "0.00", so they are non-null until a setter passes null.
	 */
	private String giftAddMoney = "0.00";

	/**
	 * This field has no default, so it stays null until set.
	 */
	private String giftSelectState;

	public String getGiftNeedMoney() {
		return giftNeedMoney;
	}
	public void setGiftNeedMoney(String giftNeedMoney) {
		this.giftNeedMoney = giftNeedMoney;
	}
	public String getGiftAddMoney() {
		return giftAddMoney;
	}
	public void setGiftAddMoney(String giftAddMoney) {
		this.giftAddMoney = giftAddMoney;
	}

	public String getGiftSelectState() {
		return giftSelectState;
	}
	public void setGiftSelectState(String giftSelectState) {
		this.giftSelectState = giftSelectState;
	}

}
