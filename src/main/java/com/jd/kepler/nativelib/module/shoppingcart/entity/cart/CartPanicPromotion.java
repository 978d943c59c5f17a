/*
 * Holds a panic-buy promotion's icon, remaining seconds and tip; the fields are only read here.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

/**
 * 抢购促销：图标、剩余秒数和提示
 */
public class CartPanicPromotion {
    private String icon;
    private long time;
    private String tip;

    public String getIcon() {
        return icon;
    }

    public long getTime() {
        return time;
    }

    public String getTip() {
        return tip;
    }
}
