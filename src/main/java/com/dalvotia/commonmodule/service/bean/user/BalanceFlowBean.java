package com.dalvotia.commonmodule.service.bean.user;

/** Request parameters; BeanToMap sends each getter under its field name. */
public class BalanceFlowBean {
    private String uid;
    private String page;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
