package com.dalvotia.module.shoppingcart.helper;

import com.dalvotia.module.shoppingcart.model.ShoppingCartProductModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The local copy of the cart: the lines last read from the online cart, plus what was added since.
 */
public class ShoppingCartHelper {

	private static final List<ShoppingCartProductModel> sProducts = new ArrayList<ShoppingCartProductModel>();

	/** Replaces the local cart with the online one. */
	public static synchronized void set(List<ShoppingCartProductModel> products) {
		sProducts.clear();
		sProducts.addAll(products);
	}

	/** Adds a line's count to the same product's line, or adds the line. */
	public static synchronized void set(ShoppingCartProductModel product) {
		for (ShoppingCartProductModel line : sProducts) {
			if (line.getProductId() == product.getProductId()) {
				line.setBuyCount(line.getBuyCount() + product.getBuyCount());
				return;
			}
		}
		sProducts.add(product);
	}

	public static synchronized void clear() {
		sProducts.clear();
	}

	/** The number of pieces in the cart. */
	public static synchronized int getProductCount() {
		int count = 0;
		for (ShoppingCartProductModel line : sProducts) {
			count += line.getBuyCount();
		}
		return count;
	}

	/** The pieces of one product in the cart. */
	public static synchronized int getBuyCount(long productId) {
		for (ShoppingCartProductModel line : sProducts) {
			if (line.getProductId() == productId) {
				return line.getBuyCount();
			}
		}
		return 0;
	}
}
