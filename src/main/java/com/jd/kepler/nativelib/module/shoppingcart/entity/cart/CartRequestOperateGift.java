/*
 * Adds two gift lists to the operation request: SKUs and packs that hold gifts which must stay
 * valid. Both constructors pass only the action type up, so neither fills the base SKU or pack
 * lists.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import java.util.ArrayList;

/**
 * 带赠品的操作请求
 */
public class CartRequestOperateGift extends CartRequestOperate{

	/**
	 * 持有赠品的商品列表
	 */
	private ArrayList<CartSkuGiftSummary> skusWithMustGifts = new ArrayList<CartSkuGiftSummary>();
	
	/**
	 * 持有一定有效赠品的组合列表
	 */
	private ArrayList<CartPackGiftSummary> packsWithMustGifts = new ArrayList<CartPackGiftSummary>();
	
	/**
	 * 构造函数
	 * @param actionType 动作类型
	 */
	public CartRequestOperateGift(String actionType) {
		super(actionType);
	}
	
	/**
	 * 构造函数
	 * 
	 * @param skusWithMustGifts
	 * @param packsWithMustGifts
	 * @param actionType
	 */
	public CartRequestOperateGift(ArrayList<CartSkuGiftSummary> skusWithMustGifts, ArrayList<CartPackGiftSummary> packsWithMustGifts, String actionType) {
		super(actionType);
		// The given lists replace the empty defaults by reference, and a null argument leaves the
		// field null.
		this.skusWithMustGifts = skusWithMustGifts;
		this.packsWithMustGifts = packsWithMustGifts;
	}

}
