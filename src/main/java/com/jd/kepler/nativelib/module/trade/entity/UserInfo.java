/*
 * Holds package-private fields only, with no methods, so code outside this package cannot reach
 * them directly.
 */
package com.jd.kepler.nativelib.module.trade.entity;

public class UserInfo {

    int retcode;
    String msg;
    String levelName;
    int userLevel;
    int userFlag;
    int accountType;
    String curPin;
    int definePin;
    String mobile;
    int paymentLevel;
    String tipUrl;
    String payFlag;
    int verifyType;
    String nickname, headImageUrl;
}
