package com.dalvotia.commonmodule.service.bean.address;

/** Request parameters; BeanToMap sends each getter under its field name. */
public class AddressDeleteBean {
    private String uid;
    private String aid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
