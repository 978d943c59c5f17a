/*
 * Channel tile model with a title, a mode number, a picture link, promotion text and a hint,
 * filled by parse from one JSON object.
 */
package com.dalvotia.module.home.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeBuyChannelModel {

    private String title; // 栏目标题

    private int mod;

    private String picUrl; // 图片链接

    private String promotion; // 促销文案，如8.8折

    private String hint; // 广告语，如满200包邮

    public int getMod() {
        return mod;
    }

    public void setMod(int mod) {
        this.mod = mod;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Uses the strict getters, so the object must be non-null and carry all five keys. A missing
     * key or a non-numeric mod throws JSONException and leaves the fields set before it already
     * assigned.
     */
    public void parse(JSONObject jsonObject) throws JSONException {
        setTitle(jsonObject.getString("title"));
        setMod(jsonObject.getInt("mod"));
        setPicUrl(jsonObject.getString("picUrl"));
        setPromotion(jsonObject.getString("promotion"));
        setHint(jsonObject.getString("hint"));
    }

}
