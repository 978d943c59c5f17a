/*
 * String get and put on the default preferences: a missing key reads as an empty string, and
 * writes go through apply() without blocking.
 */
package com.dalvotia.app.utils;

import android.content.Context;

public class SpHelper {

    public static String getString(Context context, String key) {
        return SharedPrefsHelper.getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        SharedPrefsHelper.getPreferences(context).edit().putString(key, value).apply();
    }
}
