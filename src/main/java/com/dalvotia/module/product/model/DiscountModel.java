package com.dalvotia.module.product.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A promotion rule of the product page, with the page that explains it. */
public class DiscountModel extends PromoRuleModel {

	private String discount_url;

	@Override
	public void parse(JSONObject json) throws JSONException {
		super.parse(json);
		discount_url = json.optString("discount_url");
	}

	public String getDiscount_url() { return discount_url; }
}
