/*
 * Extends Sku with cross-border flags, the promotion attached to a main product and its POP info.
 * Cart reads this object's oversea flag and num when counting units.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

public class MainSku extends Sku {
	private static final long serialVersionUID = 1L;
	/**该商品是否有跨境标签*/
	private String isOverseaPurchase;
	/**是否是跨境商品，1:是，0：否.*/
	private String oversea;
	/**商品主商品的下的促销信息*/
	private Promotion promotion;
	private PopInfo popInfo;
	
	public String getIsOverseaPurchase() {
		return isOverseaPurchase;
	}
	public void setIsOverseaPurchase(String isOverseaPurchase) {
		this.isOverseaPurchase = isOverseaPurchase;
	}
	public Promotion getPromotion() {
		return promotion;
	}
	public void setPromotion(Promotion promotion) {
		this.promotion = promotion;
	}

	public PopInfo getPopInfo() {
		return popInfo;
	}

	public void setPopInfo(PopInfo popInfo) {
		this.popInfo = popInfo;
	}

	public String getOversea() {
		return oversea;
	}

	public void setOversea(String oversea) {
		this.oversea = oversea;
	}
	
	
}
