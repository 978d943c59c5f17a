/*
 * Copies one SecondPlatform offer's id, name and price and pairs it with the sku and suit ids that
 * CartResponseNewYBCategory passes in.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart.yanbao;

import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.SecondPlatform;

/**
 * One extended-warranty offer for a cart sku; platformNum is how many of it go with the sku.
 */
public class CartResponseNewYBDetail {
    private String platformId;
    private String platformName;
    /**
     * No constructor or setter assigns platformNum, so it is always "1" and each offer counts once
     * per sku.
     */
    private String platformNum = "1";
    private String price;
    private String skuId;
    private String rSuitId;

    public CartResponseNewYBDetail(SecondPlatform platform, String skuId, String rSuitId) {
        platformId = platform.getPlatformId();
        platformName = platform.getPlatformName();
        price = platform.getPrice();
        // The ids come from the enclosing category, because SecondPlatform carries only its own
        // id, name and price.
        this.skuId = skuId;
        this.rSuitId = rSuitId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getPlatformNum() {
        return platformNum;
    }

    public String getPrice() {
        return price;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getrSuitId() {
        return rSuitId;
    }
}
