package com.dalvotia.commonmodule.service.base;

/**
 * What went wrong with a request: the code (server errno or a local code), its message and any object.
 */
public class ErrorMsg {
    private int errorCode;
    private String errorMsg;
    private Object errorObject;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Object getErrorObject() {
        return errorObject;
    }

    public void setErrorObject(Object errorObject) {
        this.errorObject = errorObject;
    }
}
