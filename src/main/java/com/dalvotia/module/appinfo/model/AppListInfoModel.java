/*
 * Holds app entries read from a JSON list, plus error code and message fields.
 */
package com.dalvotia.module.appinfo.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The recommended apps, or the server's error code and message.
 */
public class AppListInfoModel {

    /**
     * parse never sets this field or mErrMsg.
     */
    public int mErrCode;

    public String mErrMsg;

    public ArrayList<AppInfo> mAppInfos = new ArrayList<AppInfo>();

    /**
     * Reads data.list[]{icon, label, desc, wapurl}.
     */
    public void parse(JSONObject data) {
        // optJSONArray returns null for a missing or non-array list, and the loop condition then
        // adds nothing.
        JSONArray list = data.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            AppInfo info = new AppInfo();
            // optString gives an empty string for a missing key. Entries are appended, so parsing
            // twice duplicates them.
            info.mIconUrl = item.optString("icon");
            info.mLabel = item.optString("label");
            info.mDesc = item.optString("desc");
            info.mWapUrl = item.optString("wapurl");
            mAppInfos.add(info);
        }
    }
}
