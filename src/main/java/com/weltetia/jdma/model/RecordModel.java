/*
 * Holds one stored report record: the database row id as text, the report type, the user id, and
 * the record's fields as a JSON string. The data is set either as ready JSON text or from a map,
 * which is turned into one JSON object.
 */
package com.weltetia.jdma.model;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * One report record: its row id, report type, user and the record's fields as JSON text.
 */
public class RecordModel {
    private String id;
    private int type;
    private String uid;
    private String recordJsonData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRecordJsonData() {
        return recordJsonData;
    }

    public void setRecordJsonData(HashMap<String, String> record) {
        // Each map entry becomes a string field of one JSON object: a map of a to 1 gives
        // {"a":"1"}.
        this.recordJsonData = new JSONObject(record).toString();
    }

    public void setRecordJsonData(String json) {
        this.recordJsonData = json;
    }
}
