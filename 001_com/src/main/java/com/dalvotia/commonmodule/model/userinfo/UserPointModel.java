package com.dalvotia.commonmodule.model.userinfo;

import org.json.JSONObject;

import java.io.Serializable;


public class UserPointModel implements Serializable {

    public void parse(JSONObject json) {
    }
}
