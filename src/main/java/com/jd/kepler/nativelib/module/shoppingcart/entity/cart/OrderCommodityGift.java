/*
 * Plain mutable holder for a gift item's ID and out-of-stock flag; noStock stays false and id
 * stays null until set.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

public class OrderCommodityGift {

    /**商品ID**/
    private String id;

    /**是否无货**/
    private boolean noStock;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isNoStock() {
        return noStock;
    }

    public void setNoStock(boolean noStock) {
        this.noStock = noStock;
    }
}
