package com.dalvotia.jdreport;

import org.json.JSONObject;

/** The reporting session the server hands out: {"errno": 0, "data": {"session_id": "..."}}. */
public class SessionServiceModel {
    private String session_id;

    public void parse(JSONObject json) throws Exception {
        session_id = json.getJSONObject("data").getString("session_id");
    }

    public String getSession_id() {
        return session_id;
    }
}
