/*
 * Collects the products of one sub-order by passing each element of "products" to
 * ShoppingCartProductModel.parse, in reply order.
 */
package com.dalvotia.module.order.model;

import com.dalvotia.module.shoppingcart.model.ShoppingCartProductModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** One sub-order of a confirm page (one warehouse's parcel) with its products. */
public class SubOrderModel implements Serializable {

	/**
	 * Never cleared, so a second parse appends; a reply without "products" leaves it empty.
	 */
	private ArrayList<ShoppingCartProductModel> products = new ArrayList<ShoppingCartProductModel>();

	public void parse(JSONObject json) throws Exception {
		JSONArray items = json.optJSONArray("products");
		for (int i = 0; items != null && i < items.length(); i++) {
			ShoppingCartProductModel product = new ShoppingCartProductModel();
			product.parse(items.getJSONObject(i));
			products.add(product);
		}
	}

	public ArrayList<ShoppingCartProductModel> getProducts() { return products; }
}
