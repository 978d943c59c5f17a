/*
 * Builds one brand group of extended-warranty offers from a PlatformInfo. It copies the sku, suit
 * and brand fields, then makes one CartResponseNewYBDetail per SecondPlatform and hands each the
 * same sku and suit ids, so every offer can be tied back to its cart item.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart.yanbao;

import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.PlatformInfo;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.SecondPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * One brand of extended warranty with its offers.
 */
public class CartResponseNewYBCategory {
    private String skuId;
    private String rSuitId;
    private String brandId;
    private String brandName;
    private List<CartResponseNewYBDetail> ybDetails = new ArrayList<CartResponseNewYBDetail>();

    public CartResponseNewYBCategory(PlatformInfo info) {
        skuId = info.getSkuId();
        rSuitId = info.getrSuitId();
        brandId = info.getBrandId();
        brandName = info.getBrandName();
        // A missing offer list leaves ybDetails empty rather than null, so readers can iterate it
        // directly.
        if (info.getPlatformConfigVOs() != null) {
            for (SecondPlatform platform : info.getPlatformConfigVOs()) {
                ybDetails.add(new CartResponseNewYBDetail(platform, skuId, rSuitId));
            }
        }
    }

    public String getSkuId() {
        return skuId;
    }

    public String getrSuitId() {
        return rSuitId;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    /**
     * Returns the live list, so changes made through it change this category.
     */
    public List<CartResponseNewYBDetail> getYbDetails() {
        return ybDetails;
    }
}
