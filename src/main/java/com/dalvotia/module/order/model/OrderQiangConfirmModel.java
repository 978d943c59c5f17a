/*
 * Model built from one order-confirmation JSON response: default address and invoice, the package
 * being bought, the pay types on offer sorted by sort id, shipping info, and scalar fields such as
 * total amount and countdown. The nested OrderQiangPackageInfo and OrderQiangShipInfo each parse
 * their own sub-object, driven by the outer parse. The success flag, error message and
 * address-list flag are never read from JSON; only their setters change them.
 */
package com.dalvotia.module.order.model;

import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.model.address.AddressModel;
import com.dalvotia.commonmodule.model.base.CommonBaseModel;
import com.dalvotia.commonmodule.model.invoice.InvoiceModel;
import com.dalvotia.commonmodule.model.pay.PayTypeModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderQiangConfirmModel extends CommonBaseModel {

	private InvoiceModel mInvoiceModel;
	/**
	 * Stays null unless a parse finds default_address, so callers must check for null before using
	 * it.
	 */
	private AddressModel mAddressModel = null;
	private OrderQiangPackageInfo orderPackageInfo;
	private ArrayList<PayTypeModel> mPayTypeModelList;
	private OrderQiangShipInfo shipInfo;
	private String totalAmt;
	private int countDown;
	/**
	 * Defaults differ on purpose: no address-list load and success, until a caller says otherwise
	 * through the setters.
	 */
	private boolean isNeedLoadAddressListActivity = false;
	private boolean isSuccess = true;
	private String errMsg;
	/**
	 * These ids, like countDown and appointmentType, read 0 when their key is absent from the
	 * response.
	 */
	private int actId;
	private int saleStockId;
	private int supplyStockId;
	private int appointmentType;

	public InvoiceModel getmInvoiceModel() {
		return mInvoiceModel;
	}

	public AddressModel getmAddressModel() {
		return mAddressModel;
	}

	public ArrayList<PayTypeModel> getmPayTypeModelList() {
		return mPayTypeModelList;
	}

	public OrderQiangPackageInfo getOrderPackageInfo() {
		return orderPackageInfo;
	}

	public OrderQiangShipInfo getShipInfo() {
		return shipInfo;
	}

	public String getTotalAmt() {
		return totalAmt;
	}

	public int getCountDown() {
		return countDown;
	}

	public int getAppointmentType() {
		return appointmentType;
	}

	
	public boolean getIsNeedLoadAddressListActivity(){
		return isNeedLoadAddressListActivity;
	}
	
	public boolean getIsSuccess(){
		return isSuccess;
	}
	
	public String getErrMsg(){
		return errMsg;
	}
	
	public void setErrMsg(String errMsg){
		this.errMsg = errMsg;
	}
		
	public void setIsSuccess(boolean isSuccess){
		this.isSuccess = isSuccess;
	}
	
	public void setIsNeedLoadAddressListActivity(boolean isNeedLoadAddressListActivity){
		this.isNeedLoadAddressListActivity = isNeedLoadAddressListActivity;
	}
	
	public int getSaleStockId() {
		return saleStockId;
	}

	public int getSupplyStockId() {
		return supplyStockId;
	}

	public int getActId(){
		return this.actId;
	}

	public static class OrderQiangPackageInfo {
		private String mapLogUrl;
		private String name;
		private double price;
		private String product_char_id;
		private int product_id;
		private int buy_count;
		/**
		 * Boxed so that null can mean the key was absent, as distinct from a value of 0.
		 */
		private Integer not_support_seven;
		private Integer not_support_thirty;
		
		private String[] gift;
		
		
		public String[] getGift() {
			return gift;
		}

		public String getMapLogUrl() {
			return mapLogUrl;
		}

		public String getName() {
			return name;
		}

		public double getPrice() {
			return price;
		}

		public String getProduct_char_id() {
			return product_char_id;
		}

		public int getProduct_id() {
			return product_id;
		}

		public int getBuy_count() {
			return buy_count;
		}

		public void setBuy_Count(int buy_count) {
			this.buy_count = buy_count;
		}

		public Integer getNot_support_seven() {
			return not_support_seven;
		}

		public void setNot_support_seven(Integer not_support_seven) {
			this.not_support_seven = not_support_seven;
		}

		public Integer getNot_support_thirty() {
			return not_support_thirty;
		}

		public void setNot_support_thirty(Integer not_support_thirty) {
			this.not_support_thirty = not_support_thirty;
		}

		/**
		 * Missing keys give defaults: the two strings with a fallback give "", price gives NaN,
		 * and product_id gives 0. The two flags use getInt only after has(), so a present but
		 * non-numeric value throws JSONException.
		 */
		public void parse(JSONObject object) throws JSONException {
			mapLogUrl = object.optString("mapLogUrl", "");
			name = object.optString("name", "");
			price = object.optDouble("price");
			product_char_id = object.optString("product_char_id");
			product_id = object.optInt("product_id");
			if (object.has("not_support_seven")) {
				setNot_support_seven(object.getInt("not_support_seven"));
			}
			if (object.has("not_support_thirty")) {
				setNot_support_thirty(object.getInt("not_support_thirty"));
			}
		}
	}
	
	public static class OrderQiangShipInfo {
		private String shipTime;
		private String divideKey;
		private String divideOrderType;
		private String shipFee;

		public String getShipTime() {
			return shipTime;
		}

		public String getDivideKey() {
			return divideKey;
		}

		public String getDivideOrderType() {
			return divideOrderType;
		}

		public String getShipFee() {
			return shipFee;
		}

		public void parse(JSONObject object) {
			// The key is the capitalised "ShipTime", and JSON keys are case-sensitive, so
			// "shipTime" would not match.
			shipTime = object.optString("ShipTime", "");
			divideKey = object.optString("divideKey", "");
			divideOrderType = object.optString("divideOrderType");
			shipFee = object.optString("shipFee");
		}
	}
	

	/**
	 * A null input is swapped for an empty object, so the optX reads at the end give their
	 * defaults instead of throwing NullPointerException.
	 */
	public void parse(JSONObject json) throws Exception {
		if(json==null){
			json = new JSONObject();
		}		
		// Only address and addr use optString. A missing aid, district, fax, mobile, name, phone,
		// zipcode or recvWorkPlace throws JSONException and ends the whole parse. mAddressModel is
		// assigned before these setters run, so after such a failure it stays half filled.
		if (!ToolUtil.isEmptyList(json, "default_address")) {
			JSONObject addressJson = json.getJSONObject("default_address");
			mAddressModel = new AddressModel();
			mAddressModel.setFullArea(addressJson.optString("address"));
			mAddressModel.setAid(addressJson.getInt("aid"));
			mAddressModel.setDistrict(addressJson.getInt("district"));
			mAddressModel.setFax(addressJson.getString("fax"));
			mAddressModel.setMobile(addressJson.getString("mobile"));
			mAddressModel.setName(addressJson.getString("name"));
			mAddressModel.setPhone(addressJson.getString("phone"));
			mAddressModel.setZipcode(addressJson.getString("zipcode"));
			mAddressModel.setAddress(addressJson.optString("addr")); 
			mAddressModel.setWorkplace(addressJson.getString("recvWorkPlace"));
		}
		
		
		if (!ToolUtil.isEmptyList(json, "default_invoice")) {
			JSONObject invoiceJson = json.getJSONObject("default_invoice");
			
			mInvoiceModel = new InvoiceModel();
			mInvoiceModel.setTitle(invoiceJson.optString("title"));
			mInvoiceModel.setType(invoiceJson.optInt("type"));
		}
		
		if (!ToolUtil.isEmptyList(json, "package")) {
			JSONObject packageJson = json.getJSONObject("package");
			orderPackageInfo = new OrderQiangPackageInfo();
			orderPackageInfo.parse(packageJson);
			// buy_count is read from the top-level object, not from the package object, and its
			// default is 0.
			orderPackageInfo.setBuy_Count(json.optInt("buy_count"));
		}
		
		// Pay types arrive as an object keyed by id, not as an array. Each value becomes one
		// PayTypeModel, and the list replaces any earlier one whole.
		if(!ToolUtil.isEmptyList(json, "paytypeList")){
			JSONObject data = json.getJSONObject("paytypeList");
			mPayTypeModelList = new ArrayList<PayTypeModel>();			
			@SuppressWarnings("rawtypes")
			Iterator iter = data.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				PayTypeModel model = new PayTypeModel();
				model.parse(data.getJSONObject(key));
				mPayTypeModelList.add(model);
			}
			
			// Key iteration order is not meaningful, so the list is sorted ascending by sort id.
			// For sort ids 3, 1, 2 the result is 1, 2, 3. Collections.sort is stable, so equal ids
			// keep their iteration order.
			Collections.sort(mPayTypeModelList, new Comparator<PayTypeModel>() {
				@Override
				public int compare(PayTypeModel a, PayTypeModel b) {
					return (a.getSortId() > b.getSortId() ? 1 : (a.getSortId() < b.getSortId() ? -1 : 0));
				}
			});
		}
					
		// Unlike address, invoice and package, ship info is reset to null when its key is absent.
		// A reparse therefore drops old ship info but keeps the other sections.
		if(!ToolUtil.isEmptyList(json, "ship")){
			JSONObject data = json.getJSONObject("ship");
			shipInfo = new OrderQiangShipInfo();
			shipInfo.parse(data);
		}else{
			shipInfo = null;
		}
		// These fields are overwritten on every parse. A missing int key gives 0 and a missing
		// totalAmt gives "". totalAmt stays a string, so it is never rounded as a number.
		actId = json.optInt("actId");
		saleStockId = json.optInt("saleStockId");
		supplyStockId = json.optInt("supplyStockId");
		totalAmt = json.optString("totalAmt");
		countDown = json.optInt("countDown");
		appointmentType = json.optInt("appointmentType");
	}
}
