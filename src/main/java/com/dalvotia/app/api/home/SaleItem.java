/*
 * Holds a sale item's prices, title, image, SKU id and remark, all as strings.
 */
package com.dalvotia.app.api.home;

import lombok.Data;

@Data
public class SaleItem {
    private String price;
    private String orginPrice;
    private String title;
    private String imageUrl;
    private String skuId;
    private String remark;

    public boolean canEqual(Object o) {
        return o instanceof SaleItem;
    }

    /**
     * The price must parse as a float: a negative value such as "-1" gives a fixed placeholder,
     * while "12.5" yields "￥12.5".
     */
    public String getPriceShowText() {
        return Float.valueOf(price) < 0 ? "暂无定价" : "￥" + price;
    }

    public String getOPriceShowText() {
        return Float.valueOf(orginPrice) < 0 ? "暂无定价" : "￥" + orginPrice;
    }
}
