/*
 * Builds price tags from JSON objects and collects them into filtered lists. toList passes each
 * array element to the JSON constructor and keeps only tags whose name and price range are both
 * non-empty. If an exception occurs, it stops and returns the tags gathered so far. Getters
 * replace a null or empty name or range with "" and a null check type with 0, so callers never
 * receive null.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import android.text.TextUtils;

import com.jd.kepler.nativelib.common.utils.JSONObjectProxy;
import com.jd.kepler.nativelib.common.utils.JsonArrayProxy;
import com.jd.kepler.nativelib.helper.DebugLog;

import java.util.ArrayList;

public class PriceTag {

    private String tagName;

    private String priceRange;

    private Integer checkType;

    public PriceTag() {
    }

    public PriceTag(JSONObjectProxy json) {
        super();

        // A null object leaves every field null, so the getters yield "" and 0.
        if (json != null) {
            setTagName(json.optString("tagName"));
            setPriceRange(json.optString("priceRange"));
            setCheckType(json.optInt("checkType"));
        }
    }

    public static ArrayList<PriceTag> toList(JsonArrayProxy priceTag) {
        ArrayList<PriceTag> rList = new ArrayList<PriceTag>();
        try {
            if (priceTag != null) {
                PriceTag PriceTag;
                for (int i = 0; i < priceTag.length(); i++) {
                    PriceTag = new PriceTag(priceTag.getWrappedObject(i));

                    //过滤判断字段
                    if (!TextUtils.isEmpty(PriceTag.getTagName()) && !TextUtils.isEmpty(PriceTag.getPriceRange())) {
                        rList.add(PriceTag);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logError("ServerIcon", e.getMessage());
        }
        return rList;
    }

    public String getTagName() {
        return TextUtils.isEmpty(tagName) ? "" : tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getPriceRange() {
        return TextUtils.isEmpty(priceRange) ? "" : priceRange;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public Integer getCheckType() {
        return checkType == null ? 0 : checkType;
    }

    public void setCheckType(Integer checkType) {
        this.checkType = checkType;
    }
}
