package com.dalvotia.commonmodule.model.coupon;

import org.json.JSONObject;

import java.io.Serializable;


public class CouponModel implements Serializable {

    public void parser(JSONObject json) {
    }
}
