package com.dalvotia.commonmodule.model.category;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import org.json.JSONObject;

import java.io.Serializable;

/** A category entry that leads to a search: its name, its category path and its image. */
public class CategoryNodeBase extends CommonBaseModel implements Serializable {
    public String name;
    public String path;
    public String image;

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        name = json.optString("name");
        path = json.optString("path");
        image = json.optString("image");
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getImage() {
        return image;
    }
}
