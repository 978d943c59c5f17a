/*
 * Value type for a home module item: parse fills it from a JSON object. equals and hashCode both
 * use the title, picture and link, null-safely, so equal items hash alike.
 */
package com.dalvotia.module.home.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every home-screen module item has: a title, a picture and a link. Missing keys give "".
 */
public class ModuleInfo implements Serializable {

    private String title;

    private String picUrl;

    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void parse(JSONObject aObject) throws JSONException {
        // No key is required, so none of these three calls raises the declared JSONException.
        setTitle(aObject.optString("title"));
        setPicUrl(aObject.optString("picUrl"));
        setLinkUrl(aObject.optString("linkUrl"));
    }

    public int getStringHashCode(String str) {
        // Null maps to 0, so a null field still hashes.
        return str != null ? str.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ModuleInfo)) {
            return false;
        }
        ModuleInfo other = (ModuleInfo) object;
        // Compares field by field with same, which counts two nulls as equal.
        return same(title, other.title) && same(picUrl, other.picUrl) && same(linkUrl, other.linkUrl);
    }

    @Override
    public int hashCode() {
        int result = getStringHashCode(title);
        // result += 37 * result + h gives 38 * result + h; hashes 1, 2 and 3 give 38 * 1 + 2 = 40,
        // then 38 * 40 + 3 = 1523.
        result += 37 * result + getStringHashCode(picUrl);
        result += 37 * result + getStringHashCode(linkUrl);
        return result;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
