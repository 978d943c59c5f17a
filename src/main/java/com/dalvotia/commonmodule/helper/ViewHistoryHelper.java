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
        DalvotiaServiceConfig.mContext.getSharedPreferences(PREFS_NAME, 0).edit()
                .putString(KEY, newestFirst(String.valueOf(productId), get(), ",", MAX)).apply();
    }

    /**
     * The value, then the saved entries other than it (empty ones dropped), at most max in all, split and joined
     * by the separator.
     */
    static String newestFirst(String value, String saved, String separator, int max) {
        StringBuilder sb = new StringBuilder(value);
        int count = 1;
        for (String entry : TextUtils.split(saved, separator)) {
            if (count < max && entry.length() > 0 && !entry.equals(value)) {
                sb.append(separator).append(entry);
                count++;
            }
        }
        return sb.toString();
    }
}
