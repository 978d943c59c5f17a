package com.jd.kepler.nativelib.module.shoppingcart.entity.cart.yanbao;

import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.PlatformInfo;

import java.util.ArrayList;

/**
 * The extended-warranty offers of one cart sku (or sku in a suit), grouped by brand.
 */
public class CartResonseNewYB {
    private String skuId;
    private String suitId;
    private ArrayList<CartResponseNewYBCategory> categories = new ArrayList<CartResponseNewYBCategory>();

    public CartResonseNewYB(PlatformInfo info) {
        skuId = info.getSkuId();
        suitId = info.getrSuitId();
    }

    public ArrayList<CartResponseNewYBCategory> getCategories() {
        return categories;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getSuitId() {
        return suitId;
    }
}
