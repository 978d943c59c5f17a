/*
 * Turns a flow reply into an OrderFlowModel with the items in reply order; only a reply whose
 * errno is 0 yields a model and sets success.
 */
package com.dalvotia.module.order.parser;

import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.order.model.OrderFlowModel;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads data.items[{content,time}] and data.showMap of a flow reply; null when errno isn't 0. */
public class OrderFlowParser extends Parser<JSONObject, OrderFlowModel> {

	@Override
	public OrderFlowModel parse(JSONObject input) throws Exception {
		clean();
		// A missing errno counts as -1, so such a reply also returns null.
		if (input.optInt("errno", -1) != 0) {
			return null;
		}
		// When errno is 0 but "data" is absent, getJSONObject throws and setSuccess is never
		// reached.
		JSONObject data = input.getJSONObject("data");
		OrderFlowModel model = new OrderFlowModel();
		model.setShowMap(data.optBoolean("showMap"));
		JSONArray items = data.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			model.getItems().add(new OrderFlowModel.Item(item.optString("content"), item.optString("time")));
		}
		setSuccess(true);
		return model;
	}
}
