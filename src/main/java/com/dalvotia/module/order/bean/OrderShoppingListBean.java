/*
 * Collects the inputs for an order shopping list: province, login source, items, ism, invoice and
 * address ids, and district. Each accessor reads or overwrites exactly one field with no checks,
 * so unset ints read as 0 and unset strings as null.
 */
package com.dalvotia.module.order.bean;

public class OrderShoppingListBean {
	
	private int provinceId;//省份id
	private String loginSource ;//登陆来源
	/**
	 * Items arrive as one String; no parsing or splitting happens in this bean.
	 */
	private String items;
	private int ism;
	private int invoiceId;
	private int addressId;
	/**
	 * An int kept apart from provinceId; setting one never changes the other.
	 */
	private int district;


	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public int getAddressId() {
		return addressId;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

	public int getDistrict() {
		return district;
	}

	public void setDistrict(int district) {
		this.district = district;
	}

	public int getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(int invoiceId) {
		this.invoiceId = invoiceId;
	}

	public int getIsm() {
		return ism;
	}

	public void setIsm(int ism) {
		this.ism = ism;
	}

	

	public String getLoginSource() {
		return loginSource;
	}

	public void setLoginSource(String loginSource) {
		this.loginSource = loginSource;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}

	

}
