/*
 * Serializable record of a logged-in account, plus static helpers. createAccount fills an Account
 * from login results, and getType(String) maps a raw value to an AccountType, with Other as the
 * fallback. getUserLevelName turns a numeric level into a display label.
 */
package com.dalvotia.commonmodule.model.login;

import com.dalvotia.commonmodule.enums.AccountType;

import java.io.Serializable;

public class Account implements Serializable{

    /**
     * Kept fixed so that stored serialized accounts still match this class; changing fields
     * carelessly can stop them from being read back.
     */
    private static final long serialVersionUID = 1L;

    private String accessToken;
    private String accountValue;
    private long uid;
    private String skey;
    private String nickName;//昵称
    private long rowCreateTime;
    private String token;
    private AccountType type;
    public String getAccessToken() {
        return accessToken;
    }
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    public String getAccountValue() {
        return accountValue;
    }
    public void setAccountValue(String accountValue) {
        this.accountValue = accountValue;
    }
    public long getUid() {
        return uid;
    }
    public void setUid(long uid) {
        this.uid = uid;
    }
    public String getSkey() {
        return skey;
    }
    public void setSkey(String skey) {
        this.skey = skey;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public long getRowCreateTime() {
        return rowCreateTime;
    }
    public void setRowCreateTime(long rowCreateTime) {
        this.rowCreateTime = rowCreateTime;
    }
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }

    public void setType(AccountType type){
        this.type = type;
    }

    public AccountType getType(){
        return this.type;
    }

    /**
     * Static lookup, separate from the instance getter above. It returns the first constant whose
     * getValue equals typeValue, or Other when none matches.
     */
    public static AccountType getType(String typeValue) {
        AccountType type = AccountType.Other;
        for (AccountType v : AccountType.values()) {
            if (v.getValue().equals(typeValue)) {
                type = v;
                break;
            }
        }
        return type;
    }

    /**
     * The ticket argument is stored as skey, and accessToken and accountValue are left null.
     */
    public static Account createAccount(long userId, String ticket, String token, String nickName, long createTime, AccountType type) {
        Account account = new Account();
        account.setUid(userId);
        account.setType(type);
        account.setSkey(ticket);
        account.setNickName(nickName);
        account.setToken(token);
        account.setRowCreateTime(createTime);
        return account;
    }


    /**
     * Levels 0 to 6 map to fixed labels; for example, 3 gives 金盾会员. Any other value, such as 7 or
     * -1, returns an empty string.
     */
    public static String getUserLevelName(int user_level) {
        String text="";
        switch (user_level) {
            case 0:
                text = "土星会员";
                break;
            case 1:
                text =  "铜盾会员";
                break;
            case 2:
                text =  "银盾会员";
                break;
            case 3:
                text =  "金盾会员";
                break;
            case 4:
                text =  "钻石会员";
                break;
            case 5:
                text =  "皇冠会员";
                break;
            case 6:
                text =  "易金鲸";
                break;

        }
        return text;
    }
}
