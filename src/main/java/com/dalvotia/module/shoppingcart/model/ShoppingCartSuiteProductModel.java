/*
 * Holds one product inside a suite, filled by parse from a JSON object with a default for each
 * field. ShoppingCartSuiteModel creates one instance per product_list entry and calls parse on it.
 */
package com.dalvotia.module.shoppingcart.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartSuiteProductModel {
    private double product_amount;
    private String product_char_id;
    private String product_id;
    private String product_name;
    private double product_saving_amount;

    public double getProduct_amount() {
        return this.product_amount;
    }

    public void setProduct_amount(double product_amount) {
        this.product_amount = product_amount;
    }

    public String getProduct_char_id() {
        return this.product_char_id;
    }

    public void setProduct_char_id(String product_char_id) {
        this.product_char_id = product_char_id;
    }

    public String getProduct_id() {
        return this.product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return this.product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public double getProduct_saving_amount() {
        return this.product_saving_amount;
    }

    public void setProduct_saving_amount(double product_saving_amount) {
        this.product_saving_amount = product_saving_amount;
    }

    /**
     * Null input leaves every field as it was, so a new instance keeps null strings and zero
     * amounts. A non-null object with missing keys gives "" and 0 instead, so callers that test
     * for null rather than empty see different results.
     */
    public void parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject !=null) {
            // A numeric string is converted to a double where org.json can parse it; any other
            // unusable value becomes 0.
            this.setProduct_amount(jsonObject.optDouble("product_amount", 0));
            this.setProduct_char_id(jsonObject.optString("product_char_id", ""));
            this.setProduct_id(jsonObject.optString("product_id",""));
            this.setProduct_name(jsonObject.optString("product_name",""));
            this.setProduct_saving_amount(jsonObject.optDouble("product_saving_amount", 0));
        }
    }
}
