/*
 * Carries a user's identity and device details as eleven string fields, each reached only through
 * its own getter and setter pair. Nothing is validated or defaulted: every field starts null and
 * holds whatever was last set, so any checks on these values lie with whoever fills or reads the
 * object.
 */
package com.dalvotia.commonmodule.service.bean.user;

public class UpdateUserInfoBean {
    private String uid;
    private String udid;
    private String device_type;
    private String app_src;
    private String app_version;
    private String  os_verion;
    private String device_token;
    private String verify_key;
    private String geo_graphic;
    private String net_type;
    private String status;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getApp_src() {
        return app_src;
    }

    public void setApp_src(String app_src) {
        this.app_src = app_src;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    /**
     * The accessor names follow the field names exactly, underscores and the spelling os_verion
     * included, so renaming a field means renaming both accessors and every caller.
     */
    public String getOs_verion() {
        return os_verion;
    }

    public void setOs_verion(String os_verion) {
        this.os_verion = os_verion;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public String getVerify_key() {
        return verify_key;
    }

    public void setVerify_key(String verify_key) {
        this.verify_key = verify_key;
    }

    public String getGeo_graphic() {
        return geo_graphic;
    }

    public void setGeo_graphic(String geo_graphic) {
        this.geo_graphic = geo_graphic;
    }

    public String getNet_type() {
        return net_type;
    }

    public void setNet_type(String net_type) {
        this.net_type = net_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
