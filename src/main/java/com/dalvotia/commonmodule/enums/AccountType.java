package com.dalvotia.commonmodule.enums;

/** How an account signed in; the value is what is stored with the account. */
public enum AccountType {
    Yixun("yixun"), QQ("qq"), Wechat("wechat"), WechatQQ("wechatqq"), Ali("ali"), Other("other");

    private final String value;

    AccountType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
