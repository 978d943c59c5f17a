package com.tencent.connect.auth;

/**
 * Stand-in for the QQ Connect SDK's session token (com.tencent.connect, QQ sign-in): app id, access token, open id.
 */
public class QQToken {
    private final String appId;
    private final String accessToken;
    private final String openId;

    public QQToken(String appId, String accessToken, String openId) {
        this.appId = appId;
        this.accessToken = accessToken;
        this.openId = openId;
    }
}
