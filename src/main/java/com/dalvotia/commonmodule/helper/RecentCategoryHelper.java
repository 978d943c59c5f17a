/*
 * Keeps a lazily created singleton whose addCate moves a path to the front of the saved list,
 * using ViewHistoryHelper's newest-first merge.
 */
package com.dalvotia.commonmodule.helper;

import android.content.SharedPreferences;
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
        SharedPreferences prefs = DalvotiaServiceConfig.mContext.getSharedPreferences(PREFS_NAME, 0);
        // With saved "a;b" and path "b", the result is "b;a"; the merge caps the list at ten
        // paths.
        prefs.edit().putString(KEY, ViewHistoryHelper.newestFirst(path, prefs.getString(KEY, ""), ";", MAX)).apply();
    }
}
