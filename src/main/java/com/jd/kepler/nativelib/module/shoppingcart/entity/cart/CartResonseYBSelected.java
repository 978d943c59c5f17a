/*
 * Wraps one chosen extended-warranty set as a CartResponseSku, built with the same image domain.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.YanBaoSet;

/**
 * 商品已选的一项延保
 */
public class CartResonseYBSelected {
    private CartResponseSku ybSku;

    public CartResonseYBSelected(YanBaoSet set, String imgDomain) {
        // When the set has no warranty sku, ybSku stays null, so getYbSku can return null.
        if (set.getYbsku() != null) {
            ybSku = new CartResponseSku(set.getYbsku(), imgDomain);
        }
    }

    public CartResponseSku getYbSku() {
        return ybSku;
    }
}
