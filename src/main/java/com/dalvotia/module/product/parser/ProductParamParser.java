/*
 * Maps each data element to an ItemParamModel and marks the parser successful once the whole array
 * has been read.
 */
package com.dalvotia.module.product.parser;

import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.product.model.ItemParamModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads a product's parameters, data[{name,value}], in their order. */
public class ProductParamParser extends Parser<JSONObject, ArrayList<ItemParamModel>> {

	@Override
	public ArrayList<ItemParamModel> parse(JSONObject input) throws Exception {
		// The state is reset first, so a parse that throws never leaves success set from an
		// earlier call.
		clean();
		// getJSONArray throws when data is missing or not an array, and setSuccess is then never
		// reached.
		JSONArray data = input.getJSONArray("data");
		ArrayList<ItemParamModel> params = new ArrayList<ItemParamModel>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject param = data.getJSONObject(i);
			// A missing name or value becomes "".
			params.add(new ItemParamModel(param.optString("name"), param.optString("value")));
		}
		setSuccess(true);
		return params;
	}
}
