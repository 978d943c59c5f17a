package com.dalvotia.commonmodule.model.feedback;

import org.json.JSONObject;

import java.io.Serializable;


public class FeedbackTypeModel implements Serializable {

    public void parse(JSONObject json) {
    }
}
