package com.dalvotia.commonmodule.service.bean.user;

/** Request parameters; BeanToMap sends each getter under its field name. */
public class SmsCodeBean {
    private String uid;
    private String mobile;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
