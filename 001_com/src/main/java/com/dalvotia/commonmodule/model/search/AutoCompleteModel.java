package com.dalvotia.commonmodule.model.search;

import org.json.JSONArray;

import java.io.Serializable;

public class AutoCompleteModel implements Serializable {
    private String name;
    private int count;

    public void parse(JSONArray json) {
        name = json.optString(0);
        count = json.optInt(1);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
