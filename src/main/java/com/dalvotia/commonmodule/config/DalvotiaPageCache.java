/*
 * Stores each value and its expiry as two preference entries, the expiry under the key plus
 * "#expire" in epoch milliseconds. DalvotiaServiceConfig.mContext must be set before any call.
 */
package com.dalvotia.commonmodule.config;

import android.content.SharedPreferences;

/**
 * Text kept across runs under a key for a time to live in seconds (0: no end). An expired entry reads as null.
 */
public class DalvotiaPageCache {
    private static final String PREFS_NAME = "dalvotia_page_cache";
    private static final String EXPIRE_SUFFIX = "#expire";

    private SharedPreferences prefs() {
        return DalvotiaServiceConfig.mContext.getSharedPreferences(PREFS_NAME, 0);
    }

    public String get(String key) {
        SharedPreferences prefs = prefs();
        long expire = prefs.getLong(key + EXPIRE_SUFFIX, 0);
        // An expired entry is deleted on read, so later reads find no expiry and return null
        // without a clock check.
        if (expire != 0 && expire < System.currentTimeMillis()) {
            prefs.edit().remove(key).remove(key + EXPIRE_SUFFIX).apply();
            return null;
        }
        return prefs.getString(key, null);
    }

    public void remove(String key) {
        prefs().edit().remove(key).remove(key + EXPIRE_SUFFIX).apply();
    }

    public void set(String key, String value, long ttlSeconds) {
        // A ttl of 60 gives now plus 60000 ms; zero or a negative ttl stores 0, which get treats
        // as never expiring.
        long expire = ttlSeconds > 0 ? System.currentTimeMillis() + ttlSeconds * 1000 : 0;
        prefs().edit().putString(key, value).putLong(key + EXPIRE_SUFFIX, expire).apply();
    }
}
