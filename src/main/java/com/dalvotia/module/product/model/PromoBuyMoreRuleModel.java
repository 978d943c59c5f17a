/*
 * Promotion rule that adds a buy-more count, read from "buy_more" (default 0) after the parent
 * PromoRuleModel has parsed the same JSON.
 */
package com.dalvotia.module.product.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoBuyMoreRuleModel extends PromoRuleModel {
    private long buyMore;

    public void setBuyMore(long buyMore) {
        this.buyMore = buyMore;
    }

    public long getBuyMore() {
        return buyMore;
    }

    @Override
    public void parse(JSONObject json) throws JSONException {
        super.parse(json);
        this.setBuyMore(json.optLong("buy_more", 0));
    }
}
