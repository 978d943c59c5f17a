package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stand-in for xUtils 2's log helper.
 */
public class LogUtils {
    public static void e(String msg, Throwable t) {
        Log.e("xUtils", msg, t);
    }
}
