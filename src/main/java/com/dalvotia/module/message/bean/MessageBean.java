/*
 * Carries the user id, message id and status of a single message's status change as plain values;
 * nothing here checks or converts them.
 */
package com.dalvotia.module.message.bean;

/**
 * Parameters of a message's status change.
 */
public class MessageBean {

    private long uid;

    private String msgid;

    private int status;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUid() {
        return uid;
    }

    public String getMsgid() {
        return msgid;
    }

    public int getStatus() {
        return status;
    }
}
