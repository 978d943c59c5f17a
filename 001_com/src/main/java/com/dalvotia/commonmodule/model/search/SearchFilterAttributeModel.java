package com.dalvotia.commonmodule.model.search;

import org.json.JSONObject;

import java.io.Serializable;


public class SearchFilterAttributeModel implements Serializable {

    public void parse(JSONObject json) {
    }
}
