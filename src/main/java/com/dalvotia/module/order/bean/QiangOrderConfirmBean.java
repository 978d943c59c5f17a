/*
 * Holds the confirmation inputs for a Qiang order: payment choice, app source and version,
 * receiver details, split-order keys, stock and activity ids, price, quantity, invoice text and
 * delivery preferences. Every accessor reads or overwrites a single field without validation. The
 * fields behind the later accessors are declared at the end of the class but behave like the
 * earlier ones. Unset ints and longs read as 0, favorPrice as 0.0, most strings as null, and the
 * seven strings initialized to "" read as empty.
 */
package com.dalvotia.module.order.bean;

public class QiangOrderConfirmBean {
	private int payType;
	/**
	 * payType and payment are separate ints; neither setter updates the other, and payTypeName is
	 * stored independently as well.
	 */
	private int payment;
	private String payTypeName;
	private String buyerNote;

	private String appSource;
	/**
	 * An int, unlike the String appSource, so an unset version reads as 0.
	 */
	private int appVersion;
	private int recvId;
	private String recvAddr;
	private String recvPostcode;
	private String recvName;
	private String recvPhone;
	private String recvMobile;

	/**
	 * An int region id kept apart from recvId; both default to 0.
	 */
	private int recvRegionId;

	public int getRecvRegionId() {
		return recvRegionId;
	}

	public void setRecvRegionId(int recvRegionId) {
		this.recvRegionId = recvRegionId;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getPayment() {
		return payment;
	}

	public void setPayment(int payment) {
		this.payment = payment;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public String getBuyerNote() {
		return buyerNote;
	}

	public void setBuyerNote(String buyerNote) {
		this.buyerNote = buyerNote;
	}

	public String getAppSource() {
		return appSource;
	}

	public void setAppSource(String appSource) {
		this.appSource = appSource;
	}

	public int getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}

	public int getRecvId() {
		return recvId;
	}

	public void setRecvId(int recvId) {
		this.recvId = recvId;
	}

	public String getRecvAddr() {
		return recvAddr;
	}

	public void setRecvAddr(String recvAddr) {
		this.recvAddr = recvAddr;
	}

	public String getRecvPostcode() {
		return recvPostcode;
	}

	public void setRecvPostcode(String recvPostcode) {
		this.recvPostcode = recvPostcode;
	}

	public String getRecvName() {
		return recvName;
	}

	public void setRecvName(String recvName) {
		this.recvName = recvName;
	}

	public String getRecvPhone() {
		return recvPhone;
	}

	public void setRecvPhone(String recvPhone) {
		this.recvPhone = recvPhone;
	}

	public String getRecvMobile() {
		return recvMobile;
	}

	public void setRecvMobile(String recvMobile) {
		this.recvMobile = recvMobile;
	}

	public String getDivideKey() {
		return divideKey;
	}

	public void setDivideKey(String divideKey) {
		this.divideKey = divideKey;
	}

	public String getDivideOrderType() {
		return divideOrderType;
	}

	public void setDivideOrderType(String divideOrderType) {
		this.divideOrderType = divideOrderType;
	}

	/**
	 * Returns the fee as a String, unlike the double shippingPrice in OrderConfirmBean; no numeric
	 * parsing happens here.
	 */
	public String getShipFee() {
		return shipFee;
	}

	public void setShipFee(String shipFee) {
		this.shipFee = shipFee;
	}

	public int getSupplyStockId() {
		return supplyStockId;
	}

	public void setSupplyStockId(int supplyStockId) {
		this.supplyStockId = supplyStockId;
	}

	public int getSaleStockId() {
		return saleStockId;
	}

	public void setSaleStockId(int saleStockId) {
		this.saleStockId = saleStockId;
	}

	public int getActId() {
		return actId;
	}

	public void setActId(int actId) {
		this.actId = actId;
	}

	public double getFavorPrice() {
		return favorPrice;
	}

	public void setFavorPrice(double favorPrice) {
		this.favorPrice = favorPrice;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getInvoiceContent() {
		return invoiceContent;
	}

	public void setInvoiceContent(String invoiceContent) {
		this.invoiceContent = invoiceContent;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	/**
	 * Returns a String that starts as "", unlike the int shipType in OrderConfirmBean.
	 */
	public String getShipType() {
		return shipType;
	}

	public void setShipType(String shipType) {
		this.shipType = shipType;
	}

	public String getExpectDate() {
		return expectDate;
	}

	public void setExpectDate(String expectDate) {
		this.expectDate = expectDate;
	}

	public String getExpectTimeSpan() {
		return expectTimeSpan;
	}

	public void setExpectTimeSpan(String expectTimeSpan) {
		this.expectTimeSpan = expectTimeSpan;
	}

	public String getBuyerNick() {
		return buyerNick;
	}

	public void setBuyerNick(String buyerNick) {
		this.buyerNick = buyerNick;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getVerifyseq() {
		return verifyseq;
	}

	public void setVerifyseq(String verifyseq) {
		this.verifyseq = verifyseq;
	}

	public long getQQNumber() {
		return QQNumber;
	}

	public void setQQNumber(long qQNumber) {
		// No "this." is needed because the parameter qQNumber differs in case from the field
		// QQNumber; renaming it QQNumber would make this a self-assignment.
		QQNumber = qQNumber;
	}

	public String getOtag() {
		return otag;
	}

	public void setOtag(String otag) {
		this.otag = otag;
	}

	/**
	 * These fields come after the accessors that use them; as instance fields they are initialized
	 * before any constructor body runs, so declaration order does not affect the accessors.
	 */
	private String divideKey;// 拆单
	private String divideOrderType;// 拆单
	private String shipFee;// 运费
	private int supplyStockId;
	private int saleStockId;
	private int actId;
	/**
	 * A double stored as given; this bean does not combine it with buyNum or shipFee.
	 */
	private double favorPrice;
	private int buyNum;// 产品数量

	private String invoiceContent;
	private String invoiceTitle;// 发票抬头
	/**
	 * This field and the five below are initialized to "", so their getters return empty strings,
	 * not null, until a setter replaces them.
	 */
	private String shipType = "";// 配送方式
	private String expectDate = "";// 期望收货日期
	private String expectTimeSpan = "";// 期望收货时间
	private String buyerNick = "";// 买家QQ或者昵称
	private String uri = "";
	private String verifyseq = "";
	/**
	 * A long defaulting to 0 when setQQNumber is never called.
	 */
	private long QQNumber;

	/**
	 * Starts as "", so getOtag on a fresh bean returns an empty string.
	 */
	private String otag = "";

}
