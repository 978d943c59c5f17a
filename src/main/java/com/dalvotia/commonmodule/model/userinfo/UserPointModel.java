package com.dalvotia.commonmodule.model.userinfo;

import org.json.JSONObject;

import java.io.Serializable;


/** The points the user can spend on an order, and the points entered for it (1 point = 10 fen). */
public class UserPointModel implements Serializable {

    private long userPoint;
    private long inputPoint;

    public void parse(JSONObject json) {
        userPoint = json.optLong("userPoint");
    }

    public long getUserPoint() {
        return userPoint;
    }

    public long getInputPoint() {
        return inputPoint;
    }

    public void setInputPoint(long inputPoint) {
        this.inputPoint = inputPoint;
    }
}
