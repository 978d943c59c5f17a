/*
 * Holds the fields of an address to save, one string each with a getter and setter. Nothing is
 * checked or converted, so any field left unset stays null. The object starts empty, and the
 * caller sets every value it wants sent.
 */
package com.dalvotia.commonmodule.service.bean.address;

/** Request parameters; BeanToMap sends each getter under its field name. */
public class AddressEditBean {
    /**
     * Every field is a String, the ids and zipcode included, so values keep their leading zeros
     * and exact text.
     */
    private String uid;
    private String aid;
    private String name;
    private String district;
    private String address;
    private String zipcode;
    /**
     * mobile and phone are separate fields, and each is passed on exactly as set.
     */
    private String mobile;
    private String phone;
    private String workplace;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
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
}
