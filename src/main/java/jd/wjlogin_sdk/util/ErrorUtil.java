package jd.wjlogin_sdk.util;

import org.json.JSONObject;

/**
 * A local error as the JSON text the screens read: {"errCode":code,"errMsg":message}.
 */
public class ErrorUtil {
    public static String format(int code, String message) {
        try {
            return new JSONObject().put("errCode", code).put("errMsg", message).toString();
        } catch (Exception e) {
            return message;
        }
    }
}
