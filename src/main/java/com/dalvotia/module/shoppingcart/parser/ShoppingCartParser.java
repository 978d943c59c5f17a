/*
 * Turns a reply's data object into a fresh ShoppingCartModel; unlike the cart list parser, it does
 * not copy errno.
 */
package com.dalvotia.module.shoppingcart.parser;

import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.shoppingcart.model.ShoppingCartModel;

import org.json.JSONObject;

/** Reads an order's confirm page from a reply's data. */
public class ShoppingCartParser extends Parser<JSONObject, ShoppingCartModel> {

	@Override
	public ShoppingCartModel parse(JSONObject input) throws Exception {
		clean();
		ShoppingCartModel model = new ShoppingCartModel();
		// A missing or non-object data throws before success is set.
		model.parse(input.getJSONObject("data"));
		setSuccess(true);
		return model;
	}
}
