package com.dalvotia.commonmodule.model.pay;

import org.json.JSONObject;

import java.io.Serializable;


public class PayTypeModel implements Serializable {

    public void parse(JSONObject json) {
    }
}
