/*
 * Reads one product line of an order with opt getters, so missing keys give "", 0 or false, and
 * adds one OrderGiftModel for each element of "gifts", keeping only that gift's productCharId.
 */
package com.dalvotia.module.order.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A product line of an order, with its gifts.
 */
public class OrderProductModel implements Serializable {

	private long productId;
	private String productCharId;
	private String nameNoHTML;
	private double showPrice;
	private int buyCount;
	private boolean canEvaluate;
	private boolean evaluated;
	/**
	 * Created with the object and never cleared, so each parse call appends its gifts to those
	 * already present; getGiftCount returns this list's size.
	 */
	private ArrayList<OrderGiftModel> orderGiftModels = new ArrayList<OrderGiftModel>();

	public void parse(JSONObject json) throws Exception {
		productId = json.optLong("productId");
		productCharId = json.optString("productCharId");
		// The reply's "name" key is what ends up in nameNoHTML.
		nameNoHTML = json.optString("name");
		showPrice = json.optDouble("showPrice", 0);
		buyCount = json.optInt("buyCount");
		canEvaluate = json.optBoolean("canEvaluate");
		evaluated = json.optBoolean("evaluated");
		JSONArray gifts = json.optJSONArray("gifts");
		for (int i = 0; gifts != null && i < gifts.length(); i++) {
			OrderGiftModel gift = new OrderGiftModel();
			// A gift without productCharId gets an empty string; a gift element that is not an
			// object makes getJSONObject throw.
			gift.setProductCharId(gifts.getJSONObject(i).optString("productCharId"));
			orderGiftModels.add(gift);
		}
	}

	public long getProductId() { return productId; }
	public String getProductCharId() { return productCharId; }
	public String getNameNoHTML() { return nameNoHTML; }
	public double getShowPrice() { return showPrice; }
	public int getBuyCount() { return buyCount; }
	public boolean isCanEvaluate() { return canEvaluate; }
	public boolean isEvaluated() { return evaluated; }
	public int getGiftCount() { return orderGiftModels.size(); }
	public ArrayList<OrderGiftModel> getOrderGiftModels() { return orderGiftModels; }
}
