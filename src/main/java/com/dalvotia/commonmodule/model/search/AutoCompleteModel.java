/*
 * Reads one suggestion from a two-element JSON array by position: ["phone", 120] gives name
 * "phone" and num 120. A missing element gives "" or 0.
 */
package com.dalvotia.commonmodule.model.search;

import org.json.JSONArray;

import java.io.Serializable;

public class AutoCompleteModel implements Serializable {
    private String name;
    private long num;

    public void parse(JSONArray json) {
        name = json.optString(0);
        num = json.optLong(1);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getNum() {
        return num;
    }
}
