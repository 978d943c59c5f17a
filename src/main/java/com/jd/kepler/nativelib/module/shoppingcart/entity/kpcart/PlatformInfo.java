/*
 * Serializable record that ties a suit id, brand, SKU and sort id to a list of SecondPlatform
 * entries. It only stores and returns values, with no checks.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import java.io.Serializable;
import java.util.List;

public class PlatformInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String rSuitId;

	private String brandId;

	private String brandName;

	private String skuId;

	private String sortId;

	/**
	 * This list has no default, so it is null until set.
	 */
	private List<SecondPlatform> platformConfigVOs;

	/**
	 * The accessor names keep the field's lower-case r directly after get and set.
	 */
	public String getrSuitId() {
		return rSuitId;
	}

	public void setrSuitId(String rSuitId) {
		this.rSuitId = rSuitId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public List<SecondPlatform> getPlatformConfigVOs() {
		return platformConfigVOs;
	}

	public void setPlatformConfigVOs(List<SecondPlatform> platformConfigVOs) {
		this.platformConfigVOs = platformConfigVOs;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

}
