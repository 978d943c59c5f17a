/*
 * Enumerates account login kinds, each carrying a fixed string value that getValue returns
 * unchanged; the constants hold no other state.
 */
package com.dalvotia.module.account.entity;

/**
 * 账户等级、身份标识
 */
public enum AccountLevel {
    /** 其它 */
    Other("Login_Other"),
    Yixun("Login_Dalvotia_"),
    /** QQ */
    QQ("Login_QQ_"),
    /** 阿里 */
    Ali("Login_Alipay_"),
    /** 微信 */
    Wechat("Login_DalvotiaWechat_");

    private final String value;

    AccountLevel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
