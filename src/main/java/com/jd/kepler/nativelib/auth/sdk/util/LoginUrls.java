/*
 * Builds the web login and authorization URLs, nesting an encoded authorization URL inside the
 * login URL as its return target.
 */
package com.jd.kepler.nativelib.auth.sdk.util;

import android.content.Context;

import com.jd.kepler.nativelib.auth.login.KeplerApiManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginUrls
{
    /**
     * Fetches the application context from the KeplerApiManager web view service; the other
     * utilities use it for preferences and device data.
     */
    public static Context getAppContext()
    {
        return KeplerApiManager.getWebViewService().getApplicatonContext();
    }

    /**
     * 构建登录的url
     * 
     * @param state
     *            未使用
     * @param appKey
     *            应用的key
     * @param callbackUrl
     *            授权成功回调url
     * @return 登录的url
     */
    public static String buildLoginUrl(String state, String appKey, String callbackUrl)
    {
        // The returnUrl value is the already-encoded authorization URL, so its own ? and &
        // characters do not split the outer query.
        return String.format("%sclientId=%s&&returnUrl=%s&view=wap", AuthConstants.LOGIN_URL, appKey,
                buildAuthUrl(appKey, callbackUrl));
    }

    /**
     * 构建授权的url
     * 
     * @param client_id
     *            应用的key
     * @param callbackUrl
     *            授权成功回调地址
     * @return 授权的url
     */
    public static String buildAuthUrl(String client_id, String callbackUrl)
    {
        // Each call draws a fresh state from DeviceUtil.randomId, so two URLs built for the same
        // app and callback differ.
        String redirect_uri = AuthConstants.accessConfirmUrl + "?client_id=" + client_id + "&redirect_uri="
                + callbackUrl + "&state=" + DeviceUtil.randomId() + "&view=wap";
        // If encoding fails, the method returns this empty string rather than the unencoded URL.
        String url = "";
        try
        {
            url = URLEncoder.encode(redirect_uri, "utf-8");
        } catch (UnsupportedEncodingException e)
        {

            e.printStackTrace();
        }

        return url;
    }
}
