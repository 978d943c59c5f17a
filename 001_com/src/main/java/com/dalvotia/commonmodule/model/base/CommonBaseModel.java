package com.dalvotia.commonmodule.model.base;

/** A reply's errno and its data as text. */
public class CommonBaseModel {
    private int errorNo;
    private String data;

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
}
