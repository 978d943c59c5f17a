package com.dalvotia.commonmodule.helper;

import android.text.TextUtils;

import com.dalvotia.commonmodule.config.DalvotiaServiceConfig;

/**
 * The category paths last opened, newest first, separated by ';', in the preferences.
 */
public class RecentCategoryHelper {
    private static final String PREFS_NAME = "recent_category";
    private static final String KEY = "paths";
    private static final int MAX = 10;
    private static RecentCategoryHelper instance;

    public static synchronized RecentCategoryHelper getInstance() {
        if (instance == null) {
            instance = new RecentCategoryHelper();
        }
        return instance;
    }

    public void addCate(String path) {
        if (TextUtils.isEmpty(path)) return;
        StringBuilder sb = new StringBuilder(path);
        int count = 1;
        String saved = DalvotiaServiceConfig.mContext.getSharedPreferences(PREFS_NAME, 0).getString(KEY, "");
        for (String p : TextUtils.split(saved, ";")) {
            if (count < MAX && p.length() > 0 && !p.equals(path)) {
                sb.append(';').append(p);
                count++;
            }
        }
        DalvotiaServiceConfig.mContext.getSharedPreferences(PREFS_NAME, 0).edit().putString(KEY, sb.toString()).apply();
    }
}
