/*
 * One shop's slice of the cart, split into loose products, plain suits, man-fan suits and man-zeng
 * suits, plus the shop's PopInfo. The lists have no initial value, so any list that was never
 * filled is null.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import java.io.Serializable;
import java.util.List;

/**
 * One shop's part of the cart.
 */
public class VenderCart implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Product> products;
	private List<Suit> suits;
	private List<ManFanSuit> mfsuits;
	private List<ManZengSuit> mzsuits;
	private PopInfo popInfo;
	public List<Product> getProducts() {
		return products;
	}
	public List<Suit> getSuits() {
		return suits;
	}
	public List<ManFanSuit> getMfsuits() {
		return mfsuits;
	}
	public List<ManZengSuit> getMzsuits() {
		return mzsuits;
	}
	public PopInfo getPopInfo() {
		return popInfo;
	}
}
