/*
 * Clears its parser state with clean and then builds one ItemProductModel from the response's
 * "data" object; a missing "data" throws JSONException.
 */
package com.dalvotia.module.product.parser;

import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.product.model.ItemProductModel;

import org.json.JSONObject;

public class ItemProductParser extends Parser<JSONObject, ItemProductModel> {

	@Override
	public ItemProductModel parse(JSONObject jsonObject) throws Exception {
		clean();

		ItemProductModel item = new ItemProductModel();
		item.parse(jsonObject.getJSONObject("data"));

		return item;
	}
}
