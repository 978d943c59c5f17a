/*
 * Fills the release details from one JSON object using only opt lookups, so parse never throws. A
 * missing version reads 0, url and desc read "", and forceUpdate reads false.
 */
package com.dalvotia.commonmodule.model.version;

import org.json.JSONObject;

import java.io.Serializable;
import com.dalvotia.commonmodule.model.base.CommonBaseModel;

/** The latest release: its version code, download URL, description and whether it is forced. */
public class VersionModel extends CommonBaseModel implements Serializable {
    private int version;
    private String url;
    private String desc;
    private boolean forceUpdate;

    public void parse(JSONObject json) {
        version = json.optInt("version");
        url = json.optString("url");
        desc = json.optString("desc");
        // optBoolean also accepts the strings "true" and "false"; any other value reads as false.
        forceUpdate = json.optBoolean("forceUpdate");
    }

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
