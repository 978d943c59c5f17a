package com.dalvotia.commonmodule.helper;

import android.text.TextUtils;

import com.dalvotia.commonmodule.config.DalvotiaServiceConfig;

/**
 * The ids of the products last viewed, newest first, comma separated, in the preferences.
 */
public class ViewHistoryHelper {
    private static final String PREFS_NAME = "view_history";
    private static final String KEY = "pids";
    private static final int MAX = 20;

    public static String get() {
        return DalvotiaServiceConfig.mContext.getSharedPreferences(PREFS_NAME, 0).getString(KEY, "");
    }

    public static void set(long productId) {
        StringBuilder sb = new StringBuilder().append(productId);
        int count = 1;
        for (String id : TextUtils.split(get(), ",")) {
            if (count < MAX && id.length() > 0 && !id.equals(String.valueOf(productId))) {
                sb.append(',').append(id);
                count++;
            }
        }
        DalvotiaServiceConfig.mContext.getSharedPreferences(PREFS_NAME, 0).edit().putString(KEY, sb.toString()).apply();
    }
}
