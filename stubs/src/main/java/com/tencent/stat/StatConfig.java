// Stand-in for Tencent MTA (com.tencent.stat, not served): holds the settings StatHelper makes.
package com.tencent.stat;

public class StatConfig {
    static String preferencesFileName;
    static boolean debugEnable;
    /**
     * The catch flag and send strategy are only stored in this stub; StatService reads neither,
     * whereas MTA uses them to catch crashes and pace uploads.
     */
    static boolean autoExceptionCaught;
    static StatReportStrategy strategy = StatReportStrategy.APP_LAUNCH;
    static String installChannel;

    public static void setMTAPreferencesFileName(String name) {
        preferencesFileName = name;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setAutoExceptionCaught(boolean caught) {
        autoExceptionCaught = caught;
    }

    public static void setStatSendStrategy(StatReportStrategy reportStrategy) {
        strategy = reportStrategy;
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static void setInstallChannel(android.content.Context context, String channel) {
        installChannel = channel;
    }
}
