/*
 * Holds four texts that parse reads from a reply's "partner", "package", "sign" and "token" keys.
 * Each can also be set directly.
 */
package com.dalvotia.commonmodule.model.login;

import org.json.JSONObject;

import java.io.Serializable;

public class WxInfoModel implements Serializable {
    private String partner;
    /**
     * Named packageValue because package is a Java keyword. Its accessors, getPackage and
     * setPackage, follow the JSON key instead.
     */
    private String packageValue;
    private String sign;
    private String token;

    public void parse(JSONObject json) {
        partner = json.optString("partner");
        packageValue = json.optString("package");
        sign = json.optString("sign");
        token = json.optString("token");
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getPackage() {
        return packageValue;
    }

    public void setPackage(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
