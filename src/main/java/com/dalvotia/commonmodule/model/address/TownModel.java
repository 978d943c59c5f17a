/*
 * Holds one town of a zone. parse reads it from "id" and "name", and absent keys give 0 and an
 * empty string.
 */
package com.dalvotia.commonmodule.model.address;

import org.json.JSONObject;

import java.io.Serializable;

public class TownModel implements Serializable {
    private int townNo;
    private String townName;

    public void parse(JSONObject json) {
        townNo = json.optInt("id");
        townName = json.optString("name");
    }

    public int getTownNo() {
        return townNo;
    }

    public void setTownNo(int townNo) {
        this.townNo = townNo;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }
}
