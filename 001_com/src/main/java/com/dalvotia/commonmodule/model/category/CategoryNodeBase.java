package com.dalvotia.commonmodule.model.category;

import org.json.JSONObject;

import java.io.Serializable;

/** A category entry that leads to a search: its name and its category path. */
public class CategoryNodeBase implements Serializable {
    private String name;
    private String path;

    public void parse(JSONObject json) {
        name = json.optString("name");
        path = json.optString("path");
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
