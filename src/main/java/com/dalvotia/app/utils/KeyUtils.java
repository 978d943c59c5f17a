package com.dalvotia.app.utils;

public class KeyUtils {

    /**
     * A disk-cache key ([a-z0-9_-]{1,64}) for any string.
     */
    public static String toCacheKey(String key) {
        return Md5Utils.md5(key);
    }
}
