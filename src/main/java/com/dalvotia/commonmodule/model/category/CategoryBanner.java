package com.dalvotia.commonmodule.model.category;

import org.json.JSONObject;

import java.io.Serializable;

/** A banner of a category page: name, picture and the page it opens. */
public class CategoryBanner implements Serializable {
    private String name;
    private String image;
    private String url;

    public void parse(JSONObject json) {
        name = json.optString("name");
        image = json.optString("image");
        url = json.optString("url");
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
