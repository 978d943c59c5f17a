package com.dalvotia.commonmodule.model.feedback;

import org.json.JSONObject;

import java.io.Serializable;

/** A kind of feedback the user can choose: {id, name}. */
public class FeedbackTypeModel implements Serializable {
    public int mId;
    public String mName;

    public void parse(JSONObject json) {
        mId = json.optInt("id");
        mName = json.optString("name");
    }
}
