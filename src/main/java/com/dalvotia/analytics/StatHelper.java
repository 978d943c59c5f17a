/*
 * Exposes StatService and StatConfig through static methods, so callers pass a Context and ids
 * without calling the statistics library directly. Seven of the ten forwarding wrappers log a
 * verbose line through LoggerHolder before forwarding; reportQq, trackKvEvent and postFeedback
 * forward without logging. initStats only configures StatConfig. The application's init calls it
 * with debug set to false, so the non-debug branch is the one that runs at startup.
 */
package com.dalvotia.analytics;

import android.content.Context;

import com.jd.andcomm.lifecycle.LoggerHolder;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatFBDispatchCallback;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.util.Properties;

public class StatHelper {

    private Context context;

    private boolean initialized = false;

    public static void pageResume(Context activity) {
        LoggerHolder.getLogger().verbose("页面统计：activity onResume ");
        StatService.onResume(activity);
    }

    public static void pausePage(Context activity) {
        LoggerHolder.getLogger().verbose("页面统计：activity onPause ");
        StatService.onPause(activity);
    }

    public static void reportQq(Context activity, String qq) {
        StatService.reportQQ(activity, qq);
    }

    public static void trackPageStart(Context activity, String pageName) {
        LoggerHolder.getLogger().verbose("页面统计：trackPageStart " + pageName);
        StatService.trackBeginPage(activity, pageName);
    }

    public static void trackPageEnd(Context activity, String pageName) {
        LoggerHolder.getLogger().verbose("页面统计：trackPageEnd " + pageName);
        StatService.trackEndPage(activity, pageName);
    }

    public static void trackEvent(Context context, String id, String label) {
        LoggerHolder.getLogger().verbose("埋点测试: " + id);
        StatService.trackCustomEvent(context, id, label);
    }

    /**
     * Packs the single value into a Properties object under the key param, so a value of 3 sends
     * the event with param=3; this method cannot attach more than one key per call.
     */
    public static void trackKvEvent(Context context, String id, String value) {
        Properties properties = new Properties();
        properties.setProperty("param", value);
        StatService.trackCustomKVEvent(context, id, properties);
    }

    public static void trackBeginEvent(Context context, String id, String label) {
        LoggerHolder.getLogger().verbose("埋点测试开始: " + id);
        StatService.trackCustomBeginEvent(context, id, label);
    }

    public static void trackEndEvent(Context context, String id, String label) {
        LoggerHolder.getLogger().verbose("埋点测试结束: " + id);
        StatService.trackCustomEndEvent(context, id, label);
    }

    public static void postFeedback(Context context, String title, String msg, StatFBDispatchCallback callback) {
        StatService.postFeedBackFiles(context, title, msg, callback);
    }

    /**
     * The preferences file name and the install channel are applied whatever debug is. Only the
     * non-debug branch calls setAutoExceptionCaught, so a debug start leaves that setting as
     * StatConfig already had it.
     */
    public static void initStats(Context context, boolean debug) {
        // 自定义存储统计数据的文件名
        StatConfig.setMTAPreferencesFileName("new_mta_3.2.5");

        // 调试模式下打开日志并即时上报，否则在应用启动时上报并自动捕获异常
        if (debug) {
            StatConfig.setDebugEnable(true);
            StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
        } else {
            StatConfig.setDebugEnable(false);
            StatConfig.setAutoExceptionCaught(true);
            StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
        }

        // 自定义渠道号
        StatConfig.setInstallChannel("yixun");
    }
}
