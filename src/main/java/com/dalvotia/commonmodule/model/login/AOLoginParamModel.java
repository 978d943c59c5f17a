/*
 * Carries the values of one sign-in as plain fields set through setters, on top of what
 * LoginParamModel holds. The class only stores these values; it parses, checks and combines
 * nothing. Every field starts null and stays null until its setter runs.
 */
package com.dalvotia.commonmodule.model.login;

/** The QQ Connect sign-in: the app, the user's open id and token, and the profile sent with them. */
public class AOLoginParamModel extends LoginParamModel {
    /**
     * There is no constructor taking these values, so a caller sets the app id, open id and token
     * one by one before handing the object on.
     */
    private String appId;
    private String openId;
    private String accessToken;
    private String nickname;
    private String gender;
    private String address;
    private String province;
    private String city;
    private String figureUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Province and city are set here like the other profile values.
     */
    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFigureUrl() {
        return figureUrl;
    }

    public void setFigureUrl(String figureUrl) {
        this.figureUrl = figureUrl;
    }
}
