/*
 * Wrappers over android.util.Log under the caller's tag; each passes its text through
 * String.valueOf, so a null message is logged as the text null.
 */
package com.dalvotia.common.util;

/**
 * The old stack's log: android.util.Log under the project's tags.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        // Logs the throwable's text along with its stack trace.
        android.util.Log.e(tag, String.valueOf(tr), tr);
    }
}
