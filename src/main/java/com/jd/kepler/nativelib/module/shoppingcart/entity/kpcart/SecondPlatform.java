/*
 * One warranty offer taken from a PlatformInfo's list; CartResponseNewYBDetail copies its id, name
 * and price, all kept as strings.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import java.io.Serializable;

/**
 * One extended-warranty offer of a platform: {"platformId","platformName","price"}.
 */
public class SecondPlatform implements Serializable {
	private static final long serialVersionUID = 1L;
	private String platformId;
	private String platformName;
	private String price;
	public String getPlatformId() {
		return platformId;
	}
	public String getPlatformName() {
		return platformName;
	}
	public String getPrice() {
		return price;
	}
}
