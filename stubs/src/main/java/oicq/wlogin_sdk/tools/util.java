package oicq.wlogin_sdk.tools;

import android.content.Context;

/**
 * Stand-in for the wtlogin SDK's helpers (oicq.wlogin_sdk): big-endian numbers read from a buffer, and the quick-login
 * check, which finds no QQ app signed in on this device.
 */
public class util {
    public static int buf_to_int32(byte[] buf, int pos) {
        return (buf[pos] & 0xff) << 24 | (buf[pos + 1] & 0xff) << 16 | (buf[pos + 2] & 0xff) << 8 | buf[pos + 3] & 0xff;
    }

    public static int buf_to_int8(byte[] buf, int pos) {
        return buf[pos] & 0xff;
    }

    public static boolean CheckMayFastLogin(Context context) {
        return false;
    }
}
