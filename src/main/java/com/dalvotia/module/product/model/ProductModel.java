package com.dalvotia.module.product.model;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every product carries: its id and whether the 7-day and 30-day return are refused (null
 * when the reply leaves the key out).
 */
public class ProductModel extends CommonBaseModel implements Serializable {

	private long productId;
	private Integer not_support_seven;
	private Integer not_support_thirty;

	@Override
	public void parse(JSONObject json) throws JSONException {
		productId = json.optLong("productId");
		not_support_seven = json.has("not_support_seven") ? json.optInt("not_support_seven") : null;
		not_support_thirty = json.has("not_support_thirty") ? json.optInt("not_support_thirty") : null;
	}

	public long getProductId() { return productId; }
	public Integer getNot_support_seven() { return not_support_seven; }
	public Integer getNot_support_thirty() { return not_support_thirty; }
}
