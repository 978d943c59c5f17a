/*
 * Banner entry that parses exactly as ModuleInfo. Its equals only adds a type check, so it matches
 * only BannerInfoModel instances that the parent's equals accepts, and hashCode stays the
 * parent's.
 */
package com.dalvotia.module.home.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滚动广告基础信息类
 * 
 * 
 */
public class BannerInfoModel extends ModuleInfo {

    @Override
    public void parse(JSONObject aObject) throws JSONException {
        super.parse(aObject);

    }

    @Override
    public boolean equals(Object object) {
        if(object != null && object instanceof BannerInfoModel)
            return super.equals(object);
        else
            return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

}
