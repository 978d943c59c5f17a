package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

/**
 * Stand-in for the QQ Connect SDK's entry (com.tencent.tauth, QQ sign-in), which is not served. Sign-in services are
 * not rebuilt: there is no QQ app to sign in with here, so login ends in the listener's onError; the session holds
 * only what the app sets.
 */
public class Tencent {
    private final String appId;
    private String accessToken;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ登录不可用", null));
        return -1;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public QQToken getQQToken() {
        return new QQToken(appId, accessToken, openId);
    }
}
