/*
 * Carries a cart request's SKU and pack summaries plus an operation type string. The summaries
 * reach the base request as whole lists or as a single SKU and pack. The type-only constructor
 * passes none.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import java.util.ArrayList;

/**
 * 具备操作属性的请求参数
 */
public class CartRequestOperate extends CartRequestBase{

	/**
	 * 购物车相关操作的类型
	 */
	private String operateType;
	
	/**
	 * 购物车中所有的商品的粗略摘要
	 * @param skus
	 */
	public CartRequestOperate(ArrayList<CartSkuSummary> skus, ArrayList<CartPackSummary> packs, String operateType) {
		super(skus, packs);
		this.operateType = operateType;
	}
	
	/**
	 * 构建某一个对象
	 * 
	 * @param sku
	 * @param pack
	 */
	public CartRequestOperate(CartSkuSummary sku, CartPackSummary pack, String operateType) {
		super(sku, pack);
		this.operateType = operateType;
	}
	
	/**
	 * 构建一个空的实例
	 */
	public CartRequestOperate(String actionType) {
		// The base request's no-argument constructor runs implicitly here, so only the type is
		// set.
		this.operateType = actionType;
	}

	/**
	 * 获得类型
	 * @return 动作的定义
	 */
	public String getOperateType() {
		// A null type reads as an empty string, so callers can compare it without a null check.
		return operateType == null ? "" : operateType;
	}
	
	/**
	 * 设置对应操作的类型
	 * @param actionType 对应操作的动作类型
	 */
	public void setOperateType(String actionType) {
		this.operateType = actionType;
	}

	@Override
	public String toString() {
		return "CartRequestOperate [operateType=" + operateType + ", skus=" + skus + ", packs=" + packs + "]";
	}
	
}
