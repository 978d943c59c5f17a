package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import java.io.Serializable;

/**
 * The shop of a vender cart or sku: {"vid","vname","shopId","type"} (type 99 is the platform's own shop).
 */
public class PopInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String vid;
	private String vname;
	private String shopId;
	private String type;
	public String getVid() {
		return vid;
	}
	public String getVname() {
		return vname;
	}
	public String getShopId() {
		return shopId;
	}
	public String getType() {
		return type;
	}
}
