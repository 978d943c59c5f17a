package com.dalvotia.module.product.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A promotion rule the cart meets: its benefit and the benefit's type (1 = amount off). */
public class PromoApplyRuleModel extends PromoRuleModel {

	private int benefitType;
	private long benefits;

	@Override
	public void parse(JSONObject json) throws JSONException {
		super.parse(json);
		benefitType = json.optInt("benefitType");
		benefits = json.optLong("benefits");
	}

	public int getBenefitType() { return benefitType; }
	public long getBenefits() { return benefits; }
}
