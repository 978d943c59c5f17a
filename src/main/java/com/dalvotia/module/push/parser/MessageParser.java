package com.dalvotia.module.push.parser;

import com.dalvotia.module.push.model.MsgEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the message list reply: errno, data[] and the number of unread messages (unread).
 * Returns null when errno is not 0.
 */
public class MessageParser {

    public int mDefaultNum;

    public ArrayList<MsgEntity> parse(JSONObject json) throws JSONException {
        if (json.getInt("errno") != 0) {
            return null;
        }
        ArrayList<MsgEntity> result = new ArrayList<MsgEntity>();
        JSONArray data = json.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            MsgEntity entity = new MsgEntity();
            entity.parse(data.getJSONObject(i));
            result.add(entity);
        }
        mDefaultNum = json.optInt("unread");
        return result;
    }
}
