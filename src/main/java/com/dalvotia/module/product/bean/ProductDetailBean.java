/*
 * Plain data holder pairing a long product id pid with a string DAP and int allattr, channel,
 * province and district values. Each value is exposed through a getter and setter that does no
 * checking.
 */
package com.dalvotia.module.product.bean;

public class ProductDetailBean {
	
	private String DAP;
	private int allattr;
	private int channelId;
	private int district;
	private long pid;
	private int provinceid;
	
	public String getDAP() {
		return DAP;
	}
	/**
	 * The parameter is named differently from the capitalised field, so the field is assigned
	 * directly without this.
	 */
	public void setDAP(String dAP) {
		DAP = dAP;
	}
	public int getAllattr() {
		return allattr;
	}
	public void setAllattr(int allattr) {
		this.allattr = allattr;
	}
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	public int getProvinceid() {
		return provinceid;
	}
	public void setProvinceid(int provinceid) {
		this.provinceid = provinceid;
	}
	public int getDistrict() {
		return district;
	}
	public void setDistrict(int district) {
		this.district = district;
	}
	public long getPid() {
		return pid;
	}
	public void setPid(long pid) {
		this.pid = pid;
	}
	
	
}
