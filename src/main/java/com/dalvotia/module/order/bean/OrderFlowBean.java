/*
 * Carries four strings for an order flow (uid, flowToken, dealProperty3 and orderCharId) through
 * plain getters and setters with no validation, so unset values read as null.
 */
package com.dalvotia.module.order.bean;

public class OrderFlowBean {
	private String uid;

	private String flowToken;

	private String dealProperty3;
	private String orderCharId;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFlowToken() {
		return flowToken;
	}

	public void setFlowToken(String flowToken) {
		this.flowToken = flowToken;
	}

	public String getDealProperty3() {
		return dealProperty3;
	}

	public void setDealProperty3(String dealProperty3) {
		this.dealProperty3 = dealProperty3;
	}

	public String getOrderCharId() {
		return orderCharId;
	}

	public void setOrderCharId(String orderCharId) {
		this.orderCharId = orderCharId;
	}
}
