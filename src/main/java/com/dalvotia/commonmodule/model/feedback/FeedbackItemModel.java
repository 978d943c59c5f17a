/*
 * Reads one feedback entry of the history from a JSON object, including its attachment texts and
 * its replies. The replies become FeedbackReplyModel objects that parse fills field by field. Both
 * lists are appended to, so parsing twice into one object repeats their entries.
 */
package com.dalvotia.commonmodule.model.feedback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** One feedback of the history: its order, text, pictures, time and type, and the replies to it. */
public class FeedbackItemModel implements Serializable {
    public String mOrderNo;
    public String mContent;
    public ArrayList<String> mAttachments = new ArrayList<String>();
    public String mApplyTime;
    public String mApplyType;
    public ArrayList<FeedbackReplyModel> mReplayList = new ArrayList<FeedbackReplyModel>();
    /** Not empty while a reply is unread. */
    public String mHasReplay;

    /**
     * The plain keys use opt getters and never throw. The arrays, however, are read with getString
     * and getJSONObject. A reply entry that is not an object therefore throws JSONException out of
     * parse, leaving the item only partly filled.
     */
    public void parse(JSONObject json) throws JSONException {
        mOrderNo = json.optString("order_no");
        mContent = json.optString("content");
        JSONArray attachments = json.optJSONArray("attachments");
        for (int i = 0; attachments != null && i < attachments.length(); i++) {
            mAttachments.add(attachments.getString(i));
        }
        mApplyTime = json.optString("apply_time");
        mApplyType = json.optString("apply_type");
        JSONArray replies = json.optJSONArray("replies");
        for (int i = 0; replies != null && i < replies.length(); i++) {
            FeedbackReplyModel reply = new FeedbackReplyModel();
            // getJSONObject(i) runs once per field. The reply text comes from "content" and its
            // time from "time".
            reply.mReplyContent = replies.getJSONObject(i).optString("content");
            reply.mReplyTime = replies.getJSONObject(i).optString("time");
            mReplayList.add(reply);
        }
        // Kept as the raw text of "has_new_reply", and becomes "" when the key is absent.
        mHasReplay = json.optString("has_new_reply");
    }

    /** A reply to a feedback. */
    public static class FeedbackReplyModel implements Serializable {
        public String mReplyContent;
        public String mReplyTime;
    }
}
