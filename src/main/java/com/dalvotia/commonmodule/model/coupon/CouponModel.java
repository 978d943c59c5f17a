package com.dalvotia.commonmodule.model.coupon;

import org.json.JSONObject;

import java.io.Serializable;


public class CouponModel implements Serializable {
    public String code;
    public String content;
    public long coupon_amt;
    public String valid_time_from;
    public String valid_time_to;
    /** Set on the list by the picker for the coupon the order uses now. */
    public boolean isUseNow;

    public void parser(JSONObject json) {
        code = json.optString("code");
        content = json.optString("content");
        coupon_amt = json.optLong("coupon_amt");
        valid_time_from = json.optString("valid_time_from");
        valid_time_to = json.optString("valid_time_to");
    }
}
