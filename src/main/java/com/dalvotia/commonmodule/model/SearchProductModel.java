/*
 * Fills its fields in parse from the JSON keys of the same names, then exposes them through
 * getters. The opt lookups never throw for a missing key: an absent number reads 0, absent text
 * reads "" and an absent isGift reads false.
 */
package com.dalvotia.commonmodule.model;

import com.dalvotia.commonmodule.util.CommPicUrlUtil;

import org.json.JSONObject;

import java.io.Serializable;

/** One product in the search results. */
public class SearchProductModel implements Serializable {
    private long productId;
    /**
     * No getter returns it; it is used only to build the picture URL.
     */
    private String productCharId;
    private String productName;
    private double showPrice;
    private String promotionWord;
    private int discussCount;
    private boolean isGift;
    private int onlineQuantity;
    private int reachable;

    public void parse(JSONObject json) {
        productId = json.optLong("productId");
        productCharId = json.optString("productCharId");
        productName = json.optString("productName");
        // The explicit 0 also covers a value that is not a number.
        showPrice = json.optDouble("showPrice", 0);
        promotionWord = json.optString("promotionWord");
        discussCount = json.optInt("discussCount");
        isGift = json.optBoolean("isGift");
        onlineQuantity = json.optInt("onlineQuantity");
        reachable = json.optInt("reachable");
    }

    public long getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public double getShowPrice() {
        return showPrice;
    }

    public String getPromotionWord() {
        return promotionWord;
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public boolean getIsGift() {
        return isGift;
    }

    public int getOnlineQuantity() {
        return onlineQuantity;
    }

    public int getReachable() {
        return reachable;
    }

    /**
     * Hands productCharId and the size to CommPicUrlUtil, which builds the URL.
     */
    public String getAdapterProductUrl(int size) {
        return CommPicUrlUtil.getAdapterPicUrl(productCharId, size);
    }
}
