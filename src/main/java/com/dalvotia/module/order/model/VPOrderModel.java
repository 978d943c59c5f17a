package com.dalvotia.module.order.model;

import org.json.JSONObject;

/**
 * A virtual-goods (top-up) order: an order with the card's operator text and value.
 */
public class VPOrderModel extends OrderModel {

	private String product_list_str;
	private double card_money;

	@Override
	public void parse(JSONObject json) throws Exception {
		super.parse(json);
		product_list_str = json.optString("product_list_str");
		card_money = json.optDouble("card_money", 0);
	}

	public String getProduct_list_str() { return product_list_str; }
	public double getCard_money() { return card_money; }
}
