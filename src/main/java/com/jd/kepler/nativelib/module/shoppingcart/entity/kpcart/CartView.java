/*
 * Top-level reply of the cart requests. It gives an error code and message, the Cart itself, and
 * the per-sku extended-warranty PlatformInfo list that the yanbao types are built from.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the cart endpoints: {"errId":"0","errMsg","cart":Cart,"platformInfos":[PlatformInfo]}.
 */
public class CartView implements Serializable {
	private static final long serialVersionUID = 1L;
	private String errId;
	private String errMsg;
	private Cart cart;
	private List<PlatformInfo> platformInfos;
	public String getErrId() {
		return errId;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public Cart getCart() {
		return cart;
	}
	public List<PlatformInfo> getPlatformInfos() {
		return platformInfos;
	}
}
