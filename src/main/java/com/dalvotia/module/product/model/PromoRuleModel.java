/*
 * Keeps one rule name from JSON. A missing name becomes "", never null.
 */
package com.dalvotia.module.product.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** A promotion rule: its name. */
public class PromoRuleModel implements Serializable {

	private String name;

	public void parse(JSONObject json) throws JSONException {
		name = json.optString("name");
	}

	public String getName() { return name; }
}
