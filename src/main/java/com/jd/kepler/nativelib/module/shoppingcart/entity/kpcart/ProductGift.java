/*
 * Groups the gift skus attached to a product under a suit id, together with the Promotion that
 * grants them; all three fields have getters only.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import java.io.Serializable;
import java.util.List;

/**
 * The gifts that come with a product: {"suitId","skus":[Sku],"promotion":Promotion}.
 */
public class ProductGift implements Serializable {
	private static final long serialVersionUID = 1L;
	private String suitId;
	private List<Sku> skus;
	private Promotion promotion;
	public String getSuitId() {
		return suitId;
	}
	public List<Sku> getSkus() {
		return skus;
	}
	public Promotion getPromotion() {
		return promotion;
	}
}
