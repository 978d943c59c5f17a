/*
 * Carries the inputs for a QQ login: quick-login data, an account with name and password, the
 * wlogin SDK's signature info and a relogin flag. Fields are set and read through plain accessors
 * with no checks, so callers decide which ones a given flow fills.
 */
package com.dalvotia.commonmodule.model.login;

import android.os.Bundle;

import oicq.wlogin_sdk.request.WUserSigInfo;

public class QQLoginParamModel extends LoginParamModel {
    private QuickLoginModel quickLoginModel;
    /**
     * A Bundle kept alongside quickLoginModel, which holds a Bundle of its own.
     */
    private Bundle wtLoginData;
    // 是否快速登录
    private boolean isQuickLogin;
    private String userAccount;
    /**
     * SDK signature object, stored and returned by reference.
     */
    private WUserSigInfo wUserSigInfo;
    /**
     * Defaults to false, like isQuickLogin, until its setter changes it.
     */
    private boolean isReLogin;
    private String userName;
    private String userPwd;

    public Bundle getWtLoginData() {
        return wtLoginData;
    }

    public void setWtLoginData(Bundle wtLoginData) {
        this.wtLoginData = wtLoginData;
    }


    public QuickLoginModel getQuickLoginModel() {
        return quickLoginModel;
    }

    public void setQuickLoginModel(QuickLoginModel quickLoginModel) {
        this.quickLoginModel = quickLoginModel;
    }

    public boolean isQuickLogin() {
        return isQuickLogin;
    }

    public void setQuickLogin(boolean isQuickLogin) {
        this.isQuickLogin = isQuickLogin;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public WUserSigInfo getwUserSigInfo() {
        return wUserSigInfo;
    }

    public void setwUserSigInfo(WUserSigInfo wUserSigInfo) {
        this.wUserSigInfo = wUserSigInfo;
    }

    public boolean isReLogin() {
        return isReLogin;
    }

    public void setReLogin(boolean isReLogin) {
        this.isReLogin = isReLogin;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

}
