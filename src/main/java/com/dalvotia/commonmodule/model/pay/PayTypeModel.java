/*
 * Holds one payment choice read from "sortId", "payType" and "payTypeName". Absent keys give 0 and
 * an empty name. There are no setters, so the values change only by parsing again.
 */
package com.dalvotia.commonmodule.model.pay;

import org.json.JSONObject;

import java.io.Serializable;


public class PayTypeModel implements Serializable {
    private int sortId;
    private int payType;
    private String payTypeName;

    public void parse(JSONObject json) {
        sortId = json.optInt("sortId");
        payType = json.optInt("payType");
        payTypeName = json.optString("payTypeName");
    }

    public int getSortId() {
        return sortId;
    }

    public int getPayType() {
        return payType;
    }

    public String getPayTypeName() {
        return payTypeName;
    }
}
