/*
 * Wraps the login SDK for the app. It keeps the user's nickname and avatar URL in shared
 * preferences, and lazily builds one shared SDK configuration and one LoginManager. getLoginSdk
 * builds the configuration through getSdkConfig before it creates the manager, so the first call
 * creates both. checkLogin looks at the stored credentials in order: first the user pin, then
 * whether A2 is missing or expired, then whether A2 needs a refresh. It reports through a
 * LoginCallback, either directly or from inside an SDK callback.
 */
package com.dalvotia.app.login.session;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.WindowManager;

import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.update.DeviceInfo;
import com.dalvotia.app.utils.SpHelper;

import jd.wjlogin_sdk.login.LoginManager;
import jd.wjlogin_sdk.callback.AuthCallback;
import jd.wjlogin_sdk.callback.SmsCallback;
import jd.wjlogin_sdk.model.Attachment;
import jd.wjlogin_sdk.model.Credential;
import jd.wjlogin_sdk.model.ResponseHeader;
import jd.wjlogin_sdk.model.ServerInfo;

public class LoginHelper {

    /**
     * getSdkConfig copies this application code into the configuration; changing it after the
     * configuration has been built does not affect the cached instance.
     */
    public static short appId = 195;
    /**
     * saveNick/getNick and saveImgUrl/getImgUrl use these preference keys, so the reader and the
     * writer of a value must use the same key.
     */
    public static String nickKey = "nick";
    public static String imgUrlKey = "imgurl";
    /**
     * Both are built lazily and kept for the life of the process; their static synchronized
     * getters guard creation.
     */
    private static ServerInfo sdkConfig;
    private static LoginManager loginSdk;


    /**
     * 读取缓存在本地的昵称
     *
     * @return 昵称
     */
    public static String getNick() {
        return SpHelper.getString(DalvotiaApplication.context(), nickKey);
    }

    /**
     * 读取缓存在本地的用户头像
     *
     * @return 头像的URL地址
     */
    public static String getImgUrl() {
        return SpHelper.getString(DalvotiaApplication.context(), imgUrlKey);
    }

    /**
     * 保存昵称
     *
     * @param nick
     */
    public static void saveNick(String nick) {
        SpHelper.putString(DalvotiaApplication.context(), nickKey, nick);
    }

    /**
     * 保存用户头像
     *
     * @param imgUrl
     */
    public static void saveImgUrl(String imgUrl) {
        SpHelper.putString(DalvotiaApplication.context(), imgUrlKey, imgUrl);
    }

    /**
     * 获取登录SDK的配置信息
     */

    public synchronized static ServerInfo getSdkConfig() {
        // Built once, so device fields such as screen size and uuid are captured on the first call
        // and never refreshed.
        if (sdkConfig == null) {
            sdkConfig = new ServerInfo();
            sdkConfig.setCode(appId);
            sdkConfig.setName("android");//1.系统类型
            sdkConfig.setUrl(Build.VERSION.RELEASE);//2.系统版本
            sdkConfig.setToken(DeviceInfo.getVersionName(DalvotiaApplication.context()));//3.App版本
            WindowManager wm = (WindowManager) DalvotiaApplication.context().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Screen size is written as height*width in pixels; for example, a 1920x1080 portrait
            // display gives "1920*1080".
            sdkConfig.setNickname(display.getHeight() + "*" + display.getWidth());//4.屏幕高*宽
            sdkConfig.setAvatar("ExampleApp");
            sdkConfig.setRegion("2_0_0_0");
            sdkConfig.setLocale(DeviceInfo.getUuid());//设置设备的uuid
            sdkConfig.setFlags(LoginFlags.FLAG_ENABLED);
        }
        return sdkConfig;
    }

    /**
     * 获取初始化SDK的对象
     */
    public synchronized static LoginManager getLoginSdk() {
        if (loginSdk == null) {
            // getSdkConfig locks the same class as this method, so this nested call re-enters the
            // lock without blocking.
            loginSdk = new LoginManager(DalvotiaApplication.context(), getSdkConfig());
            loginSdk.setUserInfoEnabled(false);
            loginSdk.initGuid();
        }
        return loginSdk;
    }

    public interface LoginCallback {
        void onSuccess();

        void onError(String msg);
    }

    /**
     * 检查本地登录状态，必要时刷新登录态，结果通过回调返回
     */
    public static void checkLogin(@NonNull final LoginCallback callback) {
        // Called only so that loginSdk gets created; the code below reads the field directly, so
        // this call must come first.
        getLoginSdk();
        // Without a stored pin the check stops here with "non user", and no credential state is
        // examined.
        if (!loginSdk.hasPin()) {
            callback.onError("non user");
            return;
        }
        // A missing or expired A2 needs a full refresh, and that is only tried when a password is
        // stored; otherwise the check reports "need pwd".
        if (!loginSdk.hasA2() || loginSdk.isA2Expired()) {
            if (loginSdk.isPwdEmpty()) {
                callback.onError("need pwd");
                return;
            }

            // In this branch the caller's callback runs only from inside this SDK callback, never
            // directly from checkLogin.
            loginSdk.refreshLogin(new AuthCallback() {
                @Override
                public void onAuthStart() {
                    callback.onSuccess();
                }

                @Override
                public void onAuthUpdate(ResponseHeader responseHeader, Attachment attachment) {
                    callback.onError(responseHeader.getMessage());
                }

                @Override
                public void onAuthError(String s) {
                    callback.onError(s);
                }

                @Override
                public void onAuthSuccess(ResponseHeader responseHeader, Credential credential, Attachment attachment) {
                    String tip = "url:" + credential.getSecret();
                    String jumpToken = credential.getAccountId();
                    if (jumpToken != null) {
                        tip = tip + ", jumpToken:" + jumpToken;
                    }
                    callback.onError(tip);
                }
            });
        } else {
            // A valid A2 that the SDK still flags for refresh goes through refreshUserSig;
            // otherwise the check reports success at once.
            if (loginSdk.isA2NeedRefresh()) {
                loginSdk.refreshUserSig(new SmsCallback() {
                    @Override
                    public void onSent() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onVerified(ResponseHeader responseHeader) {
                        callback.onError(responseHeader.getMessage());
                    }

                    @Override
                    public void onError(String s) {
                        callback.onError(s);
                    }
                });
            } else {
                callback.onSuccess();
            }
        }
    }
}
