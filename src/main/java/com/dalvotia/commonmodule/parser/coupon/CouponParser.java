/*
 * Reads the response's "data" array into CouponModel objects, one per element in order, each
 * filled by the model's own parser method.
 */
package com.dalvotia.commonmodule.parser.coupon;

import com.dalvotia.commonmodule.model.coupon.CouponModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponParser extends Parser<JSONObject, ArrayList<CouponModel>> {

	@Override
	public ArrayList<CouponModel> parse(JSONObject input) throws Exception {
		clean();

		ArrayList<CouponModel> models = new ArrayList<CouponModel>();
		// Throws when input is null or "data" is absent or not an array; an empty array yields an
		// empty list.
		JSONArray data = input.getJSONArray("data");
		int count = data.length();
		for (int i = 0; i < count; i++) {
			JSONObject object = data.getJSONObject(i);
			CouponModel model = new CouponModel();
			model.parser(object);
			models.add(model);
		}

		return models;
	}

}
