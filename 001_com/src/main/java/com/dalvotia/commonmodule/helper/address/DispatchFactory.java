package com.dalvotia.commonmodule.helper.address;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The dispatch sites that the address service lists.
 */
public class DispatchFactory {

    public static class DispatchItem implements Serializable {
        public int mSiteId;
        public String mSiteName;
        public int mProvinceId;

        public void parse(JSONObject json) {
            mSiteId = json.optInt("siteid");
            mSiteName = json.optString("name");
            mProvinceId = json.optInt("provinceid");
        }
    }
}
