package com.jd.kepler.mta;

import android.content.Context;

import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

/**
 * Mta统计服务
 */
public class KpMtaService {

    public static final int MTA_QQ = 0;

    public static int sMTAType = MTA_QQ;

    /**
     * init the MTA
     *
     * @param mtaType 当前为MTA_QQ
     * @param context the context of this activity
     */
    public static void init(int mtaType, Context context, String appKey, String channelId) {

        sMTAType = mtaType;
        if(sMTAType == MTA_QQ){

            try {
                StatService.startStatService(context, appKey, "2.2.0");
            } catch (MtaSDkException e) {
            }
            StatConfig.setInstallChannel(context, channelId);

        }
    }

    /**
     * debug开关，MTA调试始终关闭
     *
     * @param debug flag for debug
     */
    public static void setDebug(boolean debug) {
        if (sMTAType == MTA_QQ)
            StatConfig.setDebugEnable(false);
    }

    /**
     * 上报错误信息
     *
     * @param context the context of this activity
     * @param errorInfo error information
     */
    public static void reportError(Context context, String errorInfo) {
        if (sMTAType == MTA_QQ)
            StatService.reportError(context, errorInfo);
    }

    /**
     * 上报异常
     *
     * @param context the context of this activity
     * @param throwable Java异常
     */
    public static void reportException(Context context, Throwable throwable) {
        if (sMTAType == MTA_QQ)
            StatService.reportException(context, throwable);
    }

    /**
     * 开始页面统计 <br>
     * 该函数必须和endTrackPage函数对应来使用。 <br>
     * 功能：统计activity页面的访问路径和停留时间<br>
     *
     * @param context 该activity中的context,如通过getContext()获得的context
     * @param pageName 页面名字
     */
    public static void beginTrackPage(Context context, String pageName) {
        if (sMTAType == MTA_QQ)
            StatService.trackBeginPage(context, pageName);
    }

    /**
     * 结束页面统计 <br>
     * 该函数必须和beginTrackPage函数对应来使用。 <br>
     * 功能：统计activity页面的访问路径和停留时间 <br>
     *
     * @param context 该activity中的context,如通过getContext()获得的context
     * @param pageName 页面名字
     */
    public static void endTrackPage(Context context, String pageName) {
        if (sMTAType == MTA_QQ)
            StatService.trackEndPage(context, pageName);
    }

    /**
     * 跟踪自定义事件<br>
     * 功能：自定义事件
     *
     * @param context 该activity中的context,如通过getContext()获得的context
     * @param eventId 自定义事件的名字
     * @param params 参数，“key1”，“value1”，“key2”，“value2”. 即：参数名与参数值成对出现
     */
    public static void trackCustomEvent(Context context, String eventId, String[] params) {
        if (sMTAType == MTA_QQ)
            StatService.trackCustomEvent(context, eventId, params);
    }

    /**
     * 跟踪自定义事件 <br>
     * 用途：自定义事件的创建 <br>
     * 该函数必须和endTrackCustomEvent函数对应来使用。 <br>
     *
     * @param context 该activity中的context,如通过getContext()获得的context
     * @param eventId 事件名字
     * @param params 参数，“key1”，“value1”，“key2”，“value2”. 即：参数名与参数值成对出现
     */
    public static void beginTrackCustomEvent(Context context, String eventId, String[] params) {
        if (sMTAType == MTA_QQ)
            StatService.trackCustomBeginEvent(context, eventId, params);
    }

    /**
     * 结束自定义事件 <br>
     * 用途：自定义事件的创建 <br>
     * 该函数必须和beginTrackCustomEvent函数对应来使用。
     *
     * @param context 该activity中的context,如通过getContext()获得的context
     * @param eventId 事件名字
     * @param params 参数，“key1”，“value1”，“key2”，“value2”. 即：参数名与参数值成对出现
     */
    public static void endTrackCustomEvent(Context context, String eventId, String[] params) {
        if (sMTAType == MTA_QQ)
            StatService.trackCustomEndEvent(context, eventId, params);
    }
}
