/*
 * Reads four message fields from JSON. Missing strings become "" and a missing status becomes 0.
 */
package com.dalvotia.module.push.model;

import org.json.JSONObject;

/**
 * One message of the message centre.
 */
public class MsgEntity {

    public String msgid;

    public String title;

    public String content;

    public int status;

    public void parse(JSONObject json) {
        msgid = json.optString("msgid");
        title = json.optString("title");
        content = json.optString("content");
        status = json.optInt("status");
    }
}
