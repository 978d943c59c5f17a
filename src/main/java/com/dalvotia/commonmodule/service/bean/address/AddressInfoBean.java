package com.dalvotia.commonmodule.service.bean.address;

/** Request parameters; BeanToMap sends each getter under its field name. */
public class AddressInfoBean {
    private String uid;
    private String district;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
