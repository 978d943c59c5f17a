/*
 * Holds a sku exactly as the cart view sends it, with every value, including counts and price,
 * kept as a string.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import java.io.Serializable;

/**
 * A sku as the cart view sends it: {"id","name","num","image","price","cid","maxNum"}.
 */
public class Sku implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String num;
	private String image;
	private String price;
	private String cid;
	/**
	 * A string like num, so comparing the two requires parsing both.
	 */
	private String maxNum;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getNum() {
		return num;
	}
	public String getImage() {
		return image;
	}
	public String getPrice() {
		return price;
	}
	public String getCid() {
		return cid;
	}
	public String getMaxNum() {
		return maxNum;
	}
}
