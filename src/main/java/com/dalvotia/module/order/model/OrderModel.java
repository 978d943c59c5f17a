/*
 * Copies one order object from a reply into fields using org.json's opt getters, so a missing key
 * gives a default instead of an exception: an empty string for text, 0 for numbers, false for
 * flags. parse must run before the getters mean anything; until then the product list is null.
 * Each element of "products" is handed to OrderProductModel.parse, and VPOrderModel extends this
 * parse by calling it first and then reading two more keys. uid and couponSendRule are never read
 * from JSON and change only through their setters.
 */
package com.dalvotia.module.order.model;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One order of a list or detail reply; keys are the field names.
 */
public class OrderModel extends CommonBaseModel implements Serializable {

	private String orderCharId;
	private String packageOrderId;
	private long orderDate;
	private int buyNum;
	private double cash;
	private double orderCost;
	private int payType;
	private boolean payTypeIsOnline;
	private String payTypeName;
	private int status;
	private String status_name;
	/**
	 * A Long rather than a long so that an absent "remain" key stays null and can be told apart
	 * from a real 0.
	 */
	private Long remain;
	private String receiver;
	private String receiverMobile;
	private String receiverTel;
	private String receiverAddress;
	private String shippingTypeName;
	private String expectDlyTime;
	private String invoiceTitle;
	private String invoiceType;
	private String invoiceContent;
	private String priceTips;
	private String logistics;
	private String logiTime;
	private String telephone;
	private String flowToken;
	private String dealProperty3;
	private boolean hasLoc;
	private boolean canCancel;
	private boolean needPay;
	private boolean canEvaluate;
	private long uid;
	private String couponSendRule;
	/**
	 * Null until parse runs; each parse call replaces it with a fresh list.
	 */
	private ArrayList<OrderProductModel> orderProductModelList;

	public void parse(JSONObject json) throws Exception {
		orderCharId = json.optString("orderCharId");
		packageOrderId = json.optString("packageOrderId");
		orderDate = json.optLong("orderDate");
		buyNum = json.optInt("buyNum");
		// The explicit 0 fallback keeps a missing or non-numeric cash or orderCost from becoming
		// NaN, which optDouble would give without a fallback.
		cash = json.optDouble("cash", 0);
		orderCost = json.optDouble("orderCost", 0);
		payType = json.optInt("payType");
		payTypeIsOnline = json.optBoolean("payTypeIsOnline");
		payTypeName = json.optString("payTypeName");
		status = json.optInt("status");
		status_name = json.optString("status_name");
		// Example: {"remain":0} gives 0L and a reply without "remain" gives null; a present but
		// non-numeric value gives 0, since optLong falls back to it.
		remain = json.has("remain") ? json.optLong("remain") : null;
		receiver = json.optString("receiver");
		receiverMobile = json.optString("receiverMobile");
		receiverTel = json.optString("receiverTel");
		receiverAddress = json.optString("receiverAddress");
		shippingTypeName = json.optString("shippingTypeName");
		expectDlyTime = json.optString("expectDlyTime");
		invoiceTitle = json.optString("invoiceTitle");
		invoiceType = json.optString("invoiceType");
		invoiceContent = json.optString("invoiceContent");
		priceTips = json.optString("priceTips");
		logistics = json.optString("logistics");
		logiTime = json.optString("logiTime");
		telephone = json.optString("telephone");
		flowToken = json.optString("flowToken");
		dealProperty3 = json.optString("dealProperty3");
		hasLoc = json.optBoolean("hasLoc");
		canCancel = json.optBoolean("canCancel");
		needPay = json.optBoolean("needPay");
		canEvaluate = json.optBoolean("canEvaluate");
		// A new list on every call, so parsing again replaces the products rather than appending;
		// a missing or non-array "products" leaves it empty, not null.
		orderProductModelList = new ArrayList<OrderProductModel>();
		JSONArray products = json.optJSONArray("products");
		for (int i = 0; products != null && i < products.length(); i++) {
			OrderProductModel product = new OrderProductModel();
			// getJSONObject throws when an element is not an object, ending parse with every
			// scalar field already set and the list holding only the products before that element.
			product.parse(products.getJSONObject(i));
			orderProductModelList.add(product);
		}
	}

	public String getOrderCharId() { return orderCharId; }
	public void setOrderCharId(String orderCharId) { this.orderCharId = orderCharId; }
	public String getPackageOrderId() { return packageOrderId; }
	public long getOrderDate() { return orderDate; }
	public int getBuyNum() { return buyNum; }
	public double getCash() { return cash; }
	public void setCash(double cash) { this.cash = cash; }
	public double getOrderCost() { return orderCost; }
	public void setOrderCost(double orderCost) { this.orderCost = orderCost; }
	public int getPayType() { return payType; }
	public void setPayType(int payType) { this.payType = payType; }
	public boolean getPayTypeIsOnline() { return payTypeIsOnline; }
	public void setPayTypeIsOnline(boolean payTypeIsOnline) { this.payTypeIsOnline = payTypeIsOnline; }
	public String getPayTypeName() { return payTypeName; }
	public void setPayTypeName(String payTypeName) { this.payTypeName = payTypeName; }
	public int getStatus() { return status; }
	public String getStatus_name() { return status_name; }
	public Long getRemain() { return remain; }
	public String getReceiver() { return receiver; }
	public String getReceiverMobile() { return receiverMobile; }
	public String getReceiverTel() { return receiverTel; }
	public String getReceiverAddress() { return receiverAddress; }
	public String getShippingTypeName() { return shippingTypeName; }
	public String getExpectDlyTime() { return expectDlyTime; }
	public String getInvoiceTitle() { return invoiceTitle; }
	public String getInvoiceType() { return invoiceType; }
	public String getInvoiceContent() { return invoiceContent; }
	public String getPriceTips() { return priceTips; }
	public String getLogistics() { return logistics; }
	public String getLogiTime() { return logiTime; }
	public String getTelephone() { return telephone; }
	public String getFlowToken() { return flowToken; }
	public String getDealProperty3() { return dealProperty3; }
	public boolean hasLoc() { return hasLoc; }
	public boolean isCanCancel() { return canCancel; }
	public boolean isNeedPay() { return needPay; }
	public boolean isCanEvaluate() { return canEvaluate; }
	/**
	 * Stays 0 until setUid is called, as parse never touches it.
	 */
	public long getUid() { return uid; }
	public void setUid(long uid) { this.uid = uid; }
	public String getCouponSendRule() { return couponSendRule; }
	public void setCouponSendRule(String couponSendRule) { this.couponSendRule = couponSendRule; }
	public ArrayList<OrderProductModel> getOrderProductModelList() { return orderProductModelList; }
}
