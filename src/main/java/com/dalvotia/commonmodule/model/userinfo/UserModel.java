/*
 * Fills the user's profile figures from one JSON object and hands the nested "orderNums" object to
 * OrderNum. Every key is read optionally, so absent strings become "" and absent numbers 0. The
 * one getJSONObject call runs only after optJSONObject found an object under that key.
 */
package com.dalvotia.commonmodule.model.userinfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;


public class UserModel implements Serializable {
    private String icsonid;
    private String levelDesc;
    private int level;
    private long point;
    private String cash_point;
    private OrderNum orderNums;
    /**
     * Boxed, so these read null until parse runs; after that they hold the parsed count, or 0 when
     * the key is absent.
     */
    private Integer favor_num;
    private Integer coupon_num;

    public void parse(JSONObject json) throws JSONException {
        icsonid = json.optString("icsonid");
        levelDesc = json.optString("levelDesc");
        level = json.optInt("level");
        point = json.optLong("point");
        cash_point = json.optString("cash_point");
        orderNums = new OrderNum();
        // A missing or non-object "orderNums" is replaced with an empty JSONObject, so
        // OrderNum.parse here receives a non-null object.
        orderNums.parse(json.optJSONObject("orderNums") == null ? new JSONObject() : json.getJSONObject("orderNums"));
        favor_num = json.optInt("favor_num");
        coupon_num = json.optInt("coupon_num");
    }

    public String getIcsonid() {
        return icsonid;
    }

    public String getLevelDesc() {
        return levelDesc;
    }

    public int getLevel() {
        return level;
    }

    public long getPoint() {
        return point;
    }

    public String getCash_point() {
        return cash_point;
    }

    public OrderNum getOrderNums() {
        return orderNums;
    }

    public Integer getFavor_num() {
        return favor_num;
    }

    public Integer getCoupon_num() {
        return coupon_num;
    }
}
