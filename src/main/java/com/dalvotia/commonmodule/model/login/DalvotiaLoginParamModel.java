package com.dalvotia.commonmodule.model.login;

/** Account sign-in: the account, its password and the verify code shown to the user. */
public class DalvotiaLoginParamModel extends LoginParamModel {
    private String userName;
    private String userPwd;
    private String codeNum;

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

    public String getCodeNum() {
        return codeNum;
    }

    public void setCodeNum(String codeNum) {
        this.codeNum = codeNum;
    }
}
