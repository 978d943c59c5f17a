// Stand-in for the jdmanew analytics SDK (not served). Its report server cannot be had: the SDK keeps the
// visit session and the page sequence, and writes each report to the log instead of sending it.
package com.weltetia.jdmanew;

import android.content.Context;
import android.util.Log;

import com.weltetia.jdmanew.common.utils.SessionParamInfo;
import com.weltetia.jdmanew.sdkinterface.MaInitCommonInfo;
import com.weltetia.jdmanew.sdkinterface.MaReportCommonInfo;

import java.util.HashMap;
import java.util.UUID;

public class JDMaUtils {
    public enum LogType {
        LOGPV
    }

    private static final String TAG = "JDMa";
    private static String sessionId;
    private static int seq;

    public static synchronized void incSessionInfo(Context context) {
        sessionId = UUID.randomUUID().toString();
        seq = 0;
    }

    public static synchronized void destroy() {
        sessionId = null;
    }

    private static synchronized void report(String kind, MaInitCommonInfo init, MaReportCommonInfo info,
                                            HashMap<String, String> extra) {
        seq++;
        Log.d(TAG, kind + " site=" + (init == null ? null : init.siteId) + " page="
                + (info == null ? null : info.curPage) + " seq=" + seq + " " + extra);
    }

    public static void sendPagePv(Context context, MaInitCommonInfo init, MaReportCommonInfo info,
                                  HashMap<String, String> extra) {
        report("pv", init, info, extra);
    }

    public static void sendClickData(Context context, MaInitCommonInfo init, MaReportCommonInfo info,
                                     HashMap<String, String> extra) {
        report("click", init, info, extra);
    }

    public static void sendException(Context context, MaInitCommonInfo init, HashMap<String, String> extra) {
        report("exception", init, null, extra);
    }

    /** The page's M parameter: session, sequence and page. */
    public static String setMParam(Context context, String page) {
        return sessionId + "|" + seq + "|" + page;
    }

    public static String formatMUrl(Context context, String url, String pin, String uuid, String siteId,
                                    String version) {
        return url + (url.contains("?") ? "&" : "?") + "m_param=" + sessionId + "_" + seq + "_" + siteId;
    }

    public static synchronized SessionParamInfo getCurSession(Context context) {
        return new SessionParamInfo(sessionId, seq);
    }

    public static synchronized int getCurSeq() {
        return seq;
    }
}
