/*
 * A favourite filled by parse from one JSON item; FavorAdapter shows its name and price, while the
 * two ids tell which favourite and which product it is.
 */
package com.dalvotia.module.favor.model;

import org.json.JSONObject;

/**
 * One favourite: its id, the product and what the list shows of it.
 */
public class FavorProductModel {

    private long favorId;

    private long productId;

    private String name;

    private String price;

    public long getFavorId() {
        return favorId;
    }

    public long getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The opt getters don't throw: a missing id becomes 0 and a missing name or price an empty
     * string.
     */
    public void parse(JSONObject json) {
        favorId = json.optLong("favor_id");
        productId = json.optLong("product_id");
        name = json.optString("name");
        price = json.optString("price");
    }
}
