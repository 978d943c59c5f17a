package com.dalvotia.commonmodule.model.category;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import org.json.JSONObject;

import java.io.Serializable;

/** A category entry that leads to a search: its name and its category path. */
public class CategoryNodeBase extends CommonBaseModel implements Serializable {
    public String name;
    public String path;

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
