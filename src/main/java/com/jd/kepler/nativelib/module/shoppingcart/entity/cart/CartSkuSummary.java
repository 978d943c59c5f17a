/*
 * Holds one cart sku's id, count, icon and check flag; the constructor marks it as SKU_TYPE_SINGLE
 * in the skuType field inherited from CartSummary.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import java.io.Serializable;

/**
 * 购物车中一个商品的摘要：sku id、数量、勾选状态和图标
 */
public class CartSkuSummary extends CartSummary implements Serializable {
    private static final long serialVersionUID = 1L;
    private String skuId;
    private Integer num;
    private String iconUrl;
    /** 1 选中，0 未选中 */
    private int checkType;

    public CartSkuSummary(String skuId, Integer num) {
        this.skuId = skuId;
        this.num = num;
        this.skuType = SKU_TYPE_SINGLE;
    }

    public String getSkuId() {
        return skuId;
    }

    public Integer getNum() {
        // A null count reads as 0, so callers can unbox the result without a null check.
        return num == null ? 0 : num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isChecked() {
        // Only checkType 1 is checked; the default 0 and any other value read as unchecked.
        return checkType == 1;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }
}
