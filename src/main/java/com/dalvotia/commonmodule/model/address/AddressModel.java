/*
 * Holds one saved delivery address. parse fills it from a JSON object, and getters and setters
 * change it field by field afterwards. parse overwrites every field it reads, so calling it again
 * on the same object replaces earlier values. A missing key leaves a number at 0 and a text empty,
 * because each key is read through org.json's opt getters, which return defaults instead of
 * throwing. The class implements Serializable, so the whole object can be written out with its
 * fields.
 */
package com.dalvotia.commonmodule.model.address;

import org.json.JSONObject;

import java.io.Serializable;

public class AddressModel implements Serializable {
    private int aid;
    private String name;
    private int district;
    private String address;
    private String zipcode;
    private String mobile;
    private String phone;
    private String workplace;
    private long createtime;
    private long updatetime;
    private long lastUseTime;
    private int sortfactor;
    private String fullArea;
    private String fax;
    private int gbAreaId;

    /**
     * Each opt getter returns a default when its key is absent. For example, a reply without
     * "zipcode" sets zipcode to "" and a reply without "sortfactor" sets sortfactor to 0. Neither
     * case raises an exception, so parse always finishes for any non-null object.
     */
    public void parse(JSONObject json) {
        aid = json.optInt("aid");
        name = json.optString("name");
        district = json.optInt("district");
        address = json.optString("address");
        zipcode = json.optString("zipcode");
        mobile = json.optString("mobile");
        phone = json.optString("phone");
        workplace = json.optString("workplace");
        // The two timestamps are read as long values. When a key is absent, optLong gives 0 rather
        // than leaving the old value.
        createtime = json.optLong("createtime");
        updatetime = json.optLong("updatetime");
        // The key is all lower case although the field name is camel case. A reply that spells it
        // "lastUseTime" would therefore leave this field at 0.
        lastUseTime = json.optLong("lastusetime");
        sortfactor = json.optInt("sortfactor");
        fullArea = json.optString("fullArea");
        // Read from "gbAreaId" exactly as cased. An absent or non-numeric value gives 0.
        gbAreaId = json.optInt("gbAreaId");
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDistrict() {
        return district;
    }

    public void setDistrict(int district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWorkplace() {
        return workplace;
    }

    public void setWorkplace(String workplace) {
        this.workplace = workplace;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public int getSortfactor() {
        return sortfactor;
    }

    public void setSortfactor(int sortfactor) {
        this.sortfactor = sortfactor;
    }

    public String getFullArea() {
        return fullArea;
    }

    public int getGbAreaId() {
        return gbAreaId;
    }

    public void setGbAreaId(int gbAreaId) {
        this.gbAreaId = gbAreaId;
    }

    public void setFullArea(String fullArea) {
        this.fullArea = fullArea;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }
}
