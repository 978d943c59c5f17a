/*
 * Puts the cart's existing SKU and pack summaries and the changed ones into one request by handing
 * both lists to the base request; toString prints them.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import java.util.ArrayList;

/**
 * 购物车普通请求，将购物车已有的商品和目前改动的商品打入一个实体中
 */
public class CartRequestCommon extends CartRequestBase{

	/**
	 * 构建一个实例
	 * 
	 * @param skusAll
	 * @param packsAll
	 */
	public CartRequestCommon(ArrayList<CartSkuSummary> skusAll, ArrayList<CartPackSummary> packsAll) {
		super(skusAll, packsAll);
	}

	@Override
	public String toString() {
		return "CartRequestCommon [skus=" + skus + ", packs=" + packs + "]";
	}
	
	
}
