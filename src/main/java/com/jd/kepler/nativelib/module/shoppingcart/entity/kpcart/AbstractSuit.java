/*
 * Holds the fields that CartResponseSuit reads from every suit kind: id, count and check state as
 * strings, a price, the product list and an optional promotion. All fields have getters only.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import java.io.Serializable;
import java.util.List;

/**
 * What suits, man-fan and man-zeng suits share: {"id","num","checkType","price","products","promotion"}.
 */
public abstract class AbstractSuit implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Kept as a string; CartResponseSuit converts it to an int.
	 */
	private String num;
	/**
	 * CartResponseSuit treats only "1" as checked.
	 */
	private String checkType;
	private String price;
	private List<Product> products;
	private Promotion promotion;
	public String getId() {
		return id;
	}
	public String getNum() {
		return num;
	}
	public String getCheckType() {
		return checkType;
	}
	public String getPrice() {
		return price;
	}
	public List<Product> getProducts() {
		return products;
	}
	public Promotion getPromotion() {
		return promotion;
	}
}
