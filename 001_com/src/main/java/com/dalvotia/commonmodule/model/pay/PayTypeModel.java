package com.dalvotia.commonmodule.model.pay;

import org.json.JSONObject;

import java.io.Serializable;


public class PayTypeModel implements Serializable {
    private int sortId;

    public void parse(JSONObject json) {
        sortId = json.optInt("sortId");
    }

    public int getSortId() {
        return sortId;
    }
}
