// Stand-in for Tencent MTA (com.tencent.stat, not served). The MTA report server cannot be had: events are
// kept in the preferences file set in StatConfig (a count per event id) and written to the log.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class StatService {
    private static final String TAG = "MTA";

    private static void track(Context context, String event) {
        if (StatConfig.debugEnable) {
            Log.d(TAG, event + " via " + StatConfig.installChannel);
        }
        if (context != null) {
            android.content.SharedPreferences prefs = context.getSharedPreferences(
                    StatConfig.preferencesFileName == null ? "mta" : StatConfig.preferencesFileName, 0);
            prefs.edit().putInt(event, prefs.getInt(event, 0) + 1).apply();
        }
    }

    public static void onResume(Context context) {
        track(context, "resume:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        track(context, "pause:" + context.getClass().getName());
    }

    public static void reportQQ(Context context, String qq) {
        track(context, "qq:" + qq);
    }

    public static void trackBeginPage(Context context, String page) {
        track(context, "page_begin:" + page);
    }

    public static void trackEndPage(Context context, String page) {
        track(context, "page_end:" + page);
    }

    /**
     * Labels are dropped and only the event id is counted, whereas MTA reports the labels with the
     * event.
     */
    public static void trackCustomEvent(Context context, String id, String... labels) {
        track(context, id);
    }

    /**
     * The properties are ignored here; MTA sends them as the event's key-value pairs.
     */
    public static void trackCustomKVEvent(Context context, String id, Properties properties) {
        track(context, id);
    }

    public static void trackCustomBeginEvent(Context context, String id, String... labels) {
        track(context, "begin:" + id);
    }

    public static void trackCustomEndEvent(Context context, String id, String... labels) {
        track(context, "end:" + id);
    }

    public static void postFeedBackFiles(Context context, String title, String msg, StatFBDispatchCallback callback) {
        track(context, "feedback:" + title + (msg == null ? "" : msg));
        if (callback != null) {
            // Success comes at once with a fixed reply and nothing is uploaded, unlike MTA, which
            // sends the feedback.
            callback.onFBDispatch("{\"code\":0}");
        }
    }

    public static void startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        track(context, "start:" + appKey);
    }

    public static void reportError(Context context, String error) {
        track(context, "error");
    }

    public static void reportException(Context context, Throwable throwable) {
        track(context, "exception:" + throwable.getClass().getName());
    }
}
