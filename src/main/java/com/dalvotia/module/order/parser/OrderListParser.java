/*
 * Unwraps the response's data object and passes it to a new OrderListModel to parse.
 */
package com.dalvotia.module.order.parser;

import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.order.model.OrderListModel;

import org.json.JSONObject;

public class OrderListParser extends Parser<JSONObject, OrderListModel> {

	@Override
	public OrderListModel parse(JSONObject input) throws Exception {
		clean();
		// getJSONObject throws JSONException when data is missing or is not an object, so such
		// responses fail instead of giving an empty model.
		JSONObject jsonObject = input.getJSONObject("data");
		OrderListModel orderListModel = new OrderListModel();
		orderListModel.parse(jsonObject);
		return orderListModel;
	}

}
