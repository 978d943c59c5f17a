package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import java.util.ArrayList;

/**
 * 组合购物车添加的组合实体，内含满赠的商品SKU
 */
public class CartPackGiftSummary extends CartPackSummary{
	
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 组合一定有效的满赠商品SKU列表
	 */
	private ArrayList<CartSkuGiftSummary> skusMustGifts = new ArrayList<CartSkuGiftSummary>();

	/**
	 * 初始化组合页面上的摘要
	 * 
	 * @param packId 组合套装id
	 * @param packRuleId 套装规则id
	 * @param skusMustGifts 满赠商品列表
	 * @param pageUrl 产生的页面
	 */
	public CartPackGiftSummary(String packId, Integer packRuleId, ArrayList<CartSkuGiftSummary> skusMustGifts, String pageUrl) {
		super(packId, packRuleId, pageUrl);
		// The caller's list is stored by reference and replaces the empty default. Passing null
		// makes getSkusMustGifts return null.
		this.skusMustGifts = skusMustGifts;
	}

	/**
	 * 获得一定有效的赠品列表
	 */
	public ArrayList<CartSkuGiftSummary> getSkusMustGifts() {
		return skusMustGifts;
	}
	
}
