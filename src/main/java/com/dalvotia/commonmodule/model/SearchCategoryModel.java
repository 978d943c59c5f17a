package com.dalvotia.commonmodule.model;

import org.json.JSONObject;

import java.io.Serializable;

/** A category in the search filter, with the number of products found in it. */
public class SearchCategoryModel implements Serializable {
    private String name;
    private int num;

    public void parse(JSONObject json) {
        name = json.optString("name");
        num = json.optInt("num", -1);
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }
}
