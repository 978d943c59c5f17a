/*
 * Turns a reply into a ShoppingCartListModel: copies errno onto it (0 when absent), then parses
 * the data object.
 */
package com.dalvotia.module.shoppingcart.parser;

import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.shoppingcart.model.ShoppingCartListModel;

import org.json.JSONObject;

/** Reads the cart from a reply's data. */
public class ShoppingCartListParser extends Parser<JSONObject, ShoppingCartListModel> {

	@Override
	public ShoppingCartListModel parse(JSONObject input) throws Exception {
		clean();
		ShoppingCartListModel model = new ShoppingCartListModel();
		model.setErrorNo(input.optInt("errno"));
		model.parse(input.getJSONObject("data"));
		// Reached only when data exists as an object and parsing threw nothing; otherwise the
		// exception leaves parse.
		setSuccess(true);
		return model;
	}
}
