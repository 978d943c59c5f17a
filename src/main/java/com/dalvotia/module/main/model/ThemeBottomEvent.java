package com.dalvotia.module.main.model;

import org.json.JSONObject;

/**
 * The bottom bar's event theme; keeps the object as sent, nothing reads its fields yet.
 */
public class ThemeBottomEvent {

    private String data;

    public String getData() {
        return data;
    }

    public void parse(JSONObject jsonObject) {
        data = jsonObject.toString();
    }
}
