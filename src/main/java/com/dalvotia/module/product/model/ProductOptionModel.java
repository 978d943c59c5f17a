package com.dalvotia.module.product.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** One option of a product (e.g. colour) with its values, each the product id it leads to. */
public class ProductOptionModel implements Serializable {

	private String name;
	private ArrayList<String> valueNames = new ArrayList<String>();
	private ArrayList<Long> valuePids = new ArrayList<Long>();

	public void parse(JSONObject json) {
		name = json.optString("name");
		JSONArray values = json.optJSONArray("values");
		for (int i = 0; values != null && i < values.length(); i++) {
			valueNames.add(values.optJSONObject(i).optString("name"));
			valuePids.add(values.optJSONObject(i).optLong("pid"));
		}
	}

	public String getName() { return name; }
	public ArrayList<String> getValueNames() { return valueNames; }
	public ArrayList<Long> getValuePids() { return valuePids; }
}
