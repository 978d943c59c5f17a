/*
 * Holds the inputs for confirming an order as plain mutable fields: the sub-order and coupon
 * strings, device and login values, points, receiver and invoice details, and the pay and ship
 * choices. Each getter returns its field unchanged and each setter overwrites it, with no checks,
 * conversion or links between fields, so setters can be called in any order and the final state is
 * the same. Fields left unset keep Java defaults: null for most strings and 0 for the numeric
 * fields. The six invoice company and bank strings are the exception and start as empty strings.
 */
package com.dalvotia.module.order.bean;

public class OrderConfirmBean {

	/**
	 * Kept as one raw String; any structure inside it is left to whoever reads it through
	 * getSuborders.
	 */
	private String suborders;

	private String promoCoupon;
	private String deviceId;
	private String ls;
	private String mobile;

	private String smscode;
	private String couponCode;
	private String onekey;
	private String comment;
	private String ingorePromoCoupon;
	/**
	 * A long that defaults to 0, so a bean whose setPoint was never called reads the same as one
	 * set to zero points.
	 */
	private long point;
	/**
	 * Defaults to 0 when setResponse_detail is never called, like the other int flags in this
	 * bean.
	 */
	private int response_detail;
	private String rule_id;
	private int sign_by_other;

	/**
	 * aid and receiveAddrId below are two independent ints; setting one through its setter leaves
	 * the other unchanged.
	 */
	private int aid;// 收货地址ID
	private String receiver;// 收货人
	private int receiveAddrId;// 收货地址ID
	private String receiveAddrDetail;// 收货地址详细地址
	private String receiverTel;// 收货人电话
	private String receiverMobile;// 收货人手机号码
	private String zipCode;// 邮编
	private int invoiceId;// 发票地址ID
	private int invoiceType;// 发票种类
	private String invoiceTitle;// 发票抬头
	private String invoiceContent;// 发票内容
	/**
	 * This field and the five below start as "" instead of null, so getInvoiceCompanyName on a
	 * fresh bean returns "" until a setter stores another value; passing null to the setter still
	 * stores null.
	 */
	private String invoiceCompanyName ="";// 发票公司名称
	private String invoiceCompanyAddr="";// 发票公司地址
	private String invoiceCompanyTel="";// 发票公司电话
	private String invoiceTaxno="";// 发票纳税人编码
	private String invoiceBankNo="";// 发票银行账号
	private String invoiceBankName="";// 发票开户行
	/**
	 * The field name starts with a capital letter, but the accessors are getPrice and setPrice, so
	 * property-style access uses "price".
	 */
	private double Price;

	public int getSign_by_other() {
		return sign_by_other;
	}

	public void setSign_by_other(int val) {
		this.sign_by_other = val;
	}

	public String getRule_id() {
		return rule_id;
	}

	public void setRule_id(String rule_id) {
		this.rule_id = rule_id;
	}

	public int getResponse_detail() {
		return response_detail;
	}

	public void setResponse_detail(int response_detail) {
		this.response_detail = response_detail;
	}

	public long getPoint() {
		return point;
	}

	public void setPoint(long point) {
		this.point = point;
	}

	public String getIngorePromoCoupon() {
		return ingorePromoCoupon;
	}

	public void setIngorePromoCoupon(String ingorePromoCoupon) {
		this.ingorePromoCoupon = ingorePromoCoupon;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getOnekey() {
		return onekey;
	}

	public void setOnekey(String onekey) {
		this.onekey = onekey;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}
	
	public String getSmscode() {
		return smscode;
	}

	public void setSmscode(String smscode) {
		this.smscode = smscode;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLs() {
		return ls;
	}

	public void setLs(String ls) {
		this.ls = ls;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPromoCoupon() {
		return promoCoupon;
	}

	public void setPromoCoupon(String promoCoupon) {
		this.promoCoupon = promoCoupon;
	}

	public String getSuborders() {
		return suborders;
	}

	public void setSuborders(String suborders) {
		this.suborders = suborders;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		// No "this." is needed because the parameter price and the field Price differ in case; if
		// the parameter were renamed Price, this line would assign the parameter to itself and
		// leave the field at 0.0.
		Price = price;
	}

	/**
	 * These fields are declared after the methods, but they are still ordinary instance fields;
	 * with no initializers they start at 0 or 0.0 like the fields above.
	 */
	private int payType;// 支付方式
	private int shipType;// 配送方式
	/**
	 * A double set directly by the caller; nothing here adds it to Price or rounds either value.
	 */
	private double shippingPrice;// 运费
	/**
	 * Stored as a long here, while OrderFlowBean keeps its uid as a String.
	 */
	private long uid;// 用户ID

	public int getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(int invoiceId) {
		this.invoiceId = invoiceId;
	}

	public int getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(int invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public String getInvoiceContent() {
		return invoiceContent;
	}

	public void setInvoiceContent(String invoiceContent) {
		this.invoiceContent = invoiceContent;
	}

	public String getInvoiceCompanyName() {
		return invoiceCompanyName;
	}

	public void setInvoiceCompanyName(String invoiceCompanyName) {
		this.invoiceCompanyName = invoiceCompanyName;
	}

	public String getInvoiceCompanyAddr() {
		return invoiceCompanyAddr;
	}

	public void setInvoiceCompanyAddr(String invoiceCompanyAddr) {
		this.invoiceCompanyAddr = invoiceCompanyAddr;
	}

	public String getInvoiceCompanyTel() {
		return invoiceCompanyTel;
	}

	public void setInvoiceCompanyTel(String invoiceCompanyTel) {
		this.invoiceCompanyTel = invoiceCompanyTel;
	}

	public String getInvoiceTaxno() {
		return invoiceTaxno;
	}

	public void setInvoiceTaxno(String invoiceTaxno) {
		this.invoiceTaxno = invoiceTaxno;
	}

	public String getInvoiceBankNo() {
		return invoiceBankNo;
	}

	public void setInvoiceBankNo(String invoiceBankNo) {
		this.invoiceBankNo = invoiceBankNo;
	}

	public String getInvoiceBankName() {
		return invoiceBankName;
	}

	public void setInvoiceBankName(String invoiceBankName) {
		this.invoiceBankName = invoiceBankName;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getShipType() {
		return shipType;
	}

	public void setShipType(int shipType) {
		this.shipType = shipType;
	}

	public double getShippingPrice() {
		return shippingPrice;
	}

	public void setShippingPrice(double shippingPrice) {
		this.shippingPrice = shippingPrice;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public int getReceiveAddrId() {
		return receiveAddrId;
	}

	public void setReceiveAddrId(int receiveAddrId) {
		this.receiveAddrId = receiveAddrId;
	}

	public String getReceiveAddrDetail() {
		return receiveAddrDetail;
	}

	public void setReceiveAddrDetail(String receiveAddrDetail) {
		this.receiveAddrDetail = receiveAddrDetail;
	}

	public String getReceiverTel() {
		return receiverTel;
	}

	public void setReceiverTel(String receiverTel) {
		this.receiverTel = receiverTel;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

}
