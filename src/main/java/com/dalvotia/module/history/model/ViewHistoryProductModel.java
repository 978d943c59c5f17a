package com.dalvotia.module.history.model;

import org.json.JSONObject;

/**
 * A product of the browsing history as the search service returns it.
 */
public class ViewHistoryProductModel {

    private long productId;

    private String name;

    private String price;

    public long getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public void parse(JSONObject json) {
        productId = json.optLong("product_id");
        name = json.optString("name");
        price = json.optString("price");
    }
}
