package jd.wjlogin_sdk.util;

import android.util.Base64;

/**
 * Base64 text of report bodies and of verification codes.
 */
public class EncodeUtil {
    public static String encodeBody(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encodeCode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
