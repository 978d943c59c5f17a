/*
 * Reads an order confirm reply's data into this model. Address, invoice and point are parsed only
 * when their key holds an object, so those public fields stay null otherwise. Shipping types, pay
 * types, sub-orders and invoice content options fill lists that stay empty when their array is
 * absent. The scalar flags, ids, tips and totals come last, with org.json defaults for missing
 * keys.
 */
package com.dalvotia.module.shoppingcart.model;

import com.dalvotia.commonmodule.model.address.AddressModel;
import com.dalvotia.commonmodule.model.base.CommonBaseModel;
import com.dalvotia.commonmodule.model.invoice.InvoiceModel;
import com.dalvotia.commonmodule.model.pay.PayTypeModel;
import com.dalvotia.commonmodule.model.userinfo.UserPointModel;
import com.dalvotia.module.order.model.SubOrderModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The confirm page of an order: address, shipping and pay types, invoice, points, the sub-orders
 * with their products, and the totals.
 */
public class ShoppingCartModel extends CommonBaseModel {

	/**
	 * Public and possibly null, so check before use.
	 */
	public AddressModel mAddressModel;
	public ArrayList<ShippingTypeModel> mShippingTypeModelList = new ArrayList<ShippingTypeModel>();
	public ArrayList<PayTypeModel> mPayTypeModelList = new ArrayList<PayTypeModel>();
	public InvoiceModel mInvoiceModel;
	public UserPointModel mUserPointModel;

	private List<SubOrderModel> subOrders = new ArrayList<SubOrderModel>();
	private List<String> invoiceContentOpt = new ArrayList<String>();
	private boolean canVAT;
	private String pruleID;
	private String priceTips;
	private long totalAmt;
	private long totalCut;
	private long benefits;

	@Override
	public void parse(JSONObject json) throws Exception {
		super.parse(json);
		// optJSONObject returns null both for a missing key and for a non-object value, so
		// getJSONObject below cannot fail on this key.
		if (json.optJSONObject("address") != null) {
			mAddressModel = new AddressModel();
			mAddressModel.parse(json.getJSONObject("address"));
		}
		JSONArray ships = json.optJSONArray("shippingTypes");
		for (int i = 0; ships != null && i < ships.length(); i++) {
			// Each shipping type reads its own id, name and price in its constructor.
			mShippingTypeModelList.add(new ShippingTypeModel(ships.getJSONObject(i)));
		}
		JSONArray pays = json.optJSONArray("payTypes");
		for (int i = 0; pays != null && i < pays.length(); i++) {
			PayTypeModel payType = new PayTypeModel();
			payType.parse(pays.getJSONObject(i));
			mPayTypeModelList.add(payType);
		}
		if (json.optJSONObject("invoice") != null) {
			mInvoiceModel = new InvoiceModel();
			mInvoiceModel.parse(json.getJSONObject("invoice"));
		}
		if (json.optJSONObject("point") != null) {
			mUserPointModel = new UserPointModel();
			mUserPointModel.parse(json.getJSONObject("point"));
		}
		JSONArray orders = json.optJSONArray("subOrders");
		for (int i = 0; orders != null && i < orders.length(); i++) {
			SubOrderModel subOrder = new SubOrderModel();
			subOrder.parse(orders.getJSONObject(i));
			subOrders.add(subOrder);
		}
		JSONArray contents = json.optJSONArray("invoiceContentOpt");
		for (int i = 0; contents != null && i < contents.length(); i++) {
			// The options keep the array's order.
			invoiceContentOpt.add(contents.getString(i));
		}
		canVAT = json.optBoolean("canVAT");
		// A missing string becomes an empty string, not null, under optString.
		pruleID = json.optString("pruleID");
		priceTips = json.optString("priceTips");
		// A missing amount reads as 0.
		totalAmt = json.optLong("totalAmt");
		totalCut = json.optLong("totalCut");
		benefits = json.optLong("benefits");
	}

	/**
	 * These getters hand out the live lists.
	 */
	public List<SubOrderModel> getSubOrders() { return subOrders; }
	public List<String> getInvoiceContentOpt() { return invoiceContentOpt; }
	public boolean isCanVAT() { return canVAT; }
	public String getPruleID() { return pruleID; }
	public String getPriceTips() { return priceTips; }
	public long getTotalAmt() { return totalAmt; }
	public long getTotalCut() { return totalCut; }
	public long getBenefits() { return benefits; }
}
