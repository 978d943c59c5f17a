package com.dalvotia.commonmodule.service.bean.address;

/** Request parameters; BeanToMap sends each getter under its field name. */
public class AddressTownBean {
    private String uid;
    private String countyid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCountyid() {
        return countyid;
    }

    public void setCountyid(String countyid) {
        this.countyid = countyid;
    }
}
