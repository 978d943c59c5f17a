/*
 * Builds one request row from a JSON object. The row's own fields are filled first, then the
 * nested "logInfo" and "item" objects go to LogModel and PostSaleItemModel. Only applyId, logInfo
 * and item are required: those get calls throw JSONException when the key is missing or of the
 * wrong type. The other keys fall back to "" or 0.
 */
package com.dalvotia.commonmodule.model.postsale;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** One after-sale request of the list: its id, dates, state, last log line and product. */
public class PostSaleRequestModel implements Serializable {
    private int applyId;
    private String applyTime;
    private String orderCharId;
    private String applyStatus;
    private int canUrgent;
    private LogModel logInfo;
    private PostSaleItemModel item;

    public void parse(JSONObject json) throws JSONException {
        // Read first with getInt, so a row whose applyId is missing or not a number fails before
        // any other field is set.
        applyId = json.getInt("applyId");
        applyTime = json.optString("applyTime");
        orderCharId = json.optString("orderCharId");
        applyStatus = json.optString("applyStatus");
        canUrgent = json.optInt("canUrgent");
        // Each sub-model is assigned before its object is looked up. If getJSONObject throws,
        // logInfo still holds an empty LogModel, and item keeps whatever it held before.
        logInfo = new LogModel();
        logInfo.parse(json.getJSONObject("logInfo"));
        item = new PostSaleItemModel();
        item.parse(json.getJSONObject("item"));
    }

    public int getApplyId() {
        return applyId;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getOrderCharId() {
        return orderCharId;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public int getCanUrgent() {
        return canUrgent;
    }

    public LogModel getLogInfo() {
        return logInfo;
    }

    public PostSaleItemModel getItem() {
        return item;
    }

    /** A line of the request's log: {content, logTime}. */
    public static class LogModel implements Serializable {
        private String content;
        private String logTime;

        public void parse(JSONObject json) {
            content = json.optString("content");
            logTime = json.optString("logTime");
        }

        public String getContent() {
            return content;
        }

        public String getLogTime() {
            return logTime;
        }
    }
}
