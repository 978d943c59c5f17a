package com.dalvotia.commonmodule.model.address;

import org.json.JSONObject;

import java.io.Serializable;

public class TownModel implements Serializable {
    private int townId;
    private String townName;

    public void parse(JSONObject json) {
        townId = json.optInt("id");
        townName = json.optString("name");
    }

    public int getTownId() {
        return townId;
    }

    public String getTownName() {
        return townName;
    }
}
