/*
 * Fills an after-sale product from one JSON object. Every key is read with an opt lookup, so parse
 * never throws; a missing key leaves "" for the two strings and 0 for productNum.
 */
package com.dalvotia.commonmodule.model.postsale;

import org.json.JSONObject;

import java.io.Serializable;

/** The product of an after-sale request: {productCharId, productName, productNum}. */
public class PostSaleItemModel implements Serializable {
    private String productCharId;
    private String productName;
    private int productNum;

    public void parse(JSONObject json) {
        productCharId = json.optString("productCharId");
        productName = json.optString("productName");
        productNum = json.optInt("productNum");
    }

    public String getProductCharId() {
        return productCharId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductNum() {
        return productNum;
    }
}
