package com.dalvotia.statistics;

import android.content.Context;

import com.dalvotia.analytics.StatHelper;
import com.jd.andcomm.lifecycle.LoggerHolder;

/**
 * The old module stack's name for event statistics; the events go through {@link StatHelper}.
 */
public class StatisticsEngine {

    public static void trackEvent(Context context, String id) {
        StatHelper.trackEvent(context, id, null);
    }

    public static void trackEvent(Context context, String id, String label) {
        StatHelper.trackEvent(context, id, label);
    }

    public static void updateInfo(long uid, int type) {
        LoggerHolder.getLogger().verbose("statistics user " + uid + " type " + type);
    }
}
