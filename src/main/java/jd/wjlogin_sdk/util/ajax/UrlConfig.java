package jd.wjlogin_sdk.util.ajax;

/**
 * Where the login SDK's requests go: the login server and its report endpoints. With user info enabled the
 * server is asked to add the user's info to its replies.
 */
public class UrlConfig {
    private static final String HOST = "https://wlogin.m.example/";

    public static String getLoginUrl(String funcId, boolean userInfoEnabled) {
        return HOST + funcId + (userInfoEnabled ? "?userinfo=1" : "");
    }

    public static String getReportUrl(String funcId, boolean userInfoEnabled) {
        return HOST + funcId + (userInfoEnabled ? "?userinfo=1" : "");
    }
}
