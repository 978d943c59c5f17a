/*
 * Groups the single items and packs that one cart request sends. The list constructor keeps the
 * given lists as they are. The single-entry constructor starts from empty lists and adds only the
 * arguments that are not null.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import java.util.ArrayList;

/**
 * 购物车请求的商品与套装
 */
public class CartRequestBase {
    protected ArrayList<CartSkuSummary> skus = new ArrayList<CartSkuSummary>();
    protected ArrayList<CartPackSummary> packs = new ArrayList<CartPackSummary>();

    public CartRequestBase() {
    }

    public CartRequestBase(ArrayList<CartSkuSummary> skus, ArrayList<CartPackSummary> packs) {
        this.skus = skus;
        this.packs = packs;
    }

    public CartRequestBase(CartSkuSummary sku, CartPackSummary pack) {
        if (sku != null) {
            skus.add(sku);
        }
        if (pack != null) {
            packs.add(pack);
        }
    }
}
