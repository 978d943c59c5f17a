package com.dalvotia.module.message.bean;

/**
 * Parameters of the message list request.
 */
public class MessageListBean {

    private long uid;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }
}
