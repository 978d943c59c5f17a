package com.dalvotia.commonmodule.model.base;

import org.json.JSONObject;

import java.io.Serializable;

/** A reply's errno and its data as text. */
public class CommonBaseModel implements Serializable {
    private int errorNo;
    private String data;
    private boolean success;

    /** Keeps the object as the data; subclasses read their fields from it. */
    public void parse(JSONObject json) throws Exception {
        setData(json.toString());
    }

    public int getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
