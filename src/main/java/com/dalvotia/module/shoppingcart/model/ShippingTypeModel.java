package com.dalvotia.module.shoppingcart.model;

import java.io.Serializable;

import org.json.JSONObject;

/** A shipping type offered on the confirm page: id, name and price. */
public class ShippingTypeModel implements Serializable {

	private int id;
	private String name;
	private long price;

	public ShippingTypeModel(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name");
		price = json.optLong("price");
	}

	public int getId() { return id; }
	public String getName() { return name; }
	public long getPrice() { return price; }
}
