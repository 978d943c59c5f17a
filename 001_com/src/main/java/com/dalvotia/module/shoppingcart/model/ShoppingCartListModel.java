package com.dalvotia.module.shoppingcart.model;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cart: its single product lines (items) and its suites (suites).
 */
public class ShoppingCartListModel extends CommonBaseModel {

	private ArrayList<ShoppingCartProductModel> products = new ArrayList<ShoppingCartProductModel>();
	private List<ShoppingCartSuiteModel> suiteInfo = new ArrayList<ShoppingCartSuiteModel>();

	@Override
	public void parse(JSONObject json) throws Exception {
		super.parse(json);
		JSONArray items = json.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			ShoppingCartProductModel product = new ShoppingCartProductModel();
			product.parse(items.getJSONObject(i));
			products.add(product);
		}
		JSONArray suites = json.optJSONArray("suites");
		for (int i = 0; suites != null && i < suites.length(); i++) {
			ShoppingCartSuiteModel suite = new ShoppingCartSuiteModel();
			suite.parse(suites.getJSONObject(i));
			suiteInfo.add(suite);
		}
	}

	public ArrayList<ShoppingCartProductModel> getShoppingCartProductModelsByDealWithTicket() { return products; }
	public List<ShoppingCartSuiteModel> getSuiteInfo() { return suiteInfo; }
}
