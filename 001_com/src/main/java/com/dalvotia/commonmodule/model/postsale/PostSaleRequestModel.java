package com.dalvotia.commonmodule.model.postsale;

import org.json.JSONObject;

import java.io.Serializable;


public class PostSaleRequestModel implements Serializable {

    public void parse(JSONObject json) {
    }
}
