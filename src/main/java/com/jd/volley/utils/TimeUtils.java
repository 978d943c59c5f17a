package com.jd.volley.utils;

public class TimeUtils {
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Whole minutes from {@code from} to {@code to}, both in milliseconds. */
    public static long getDistanceMins(long from, long to) {
        return (to - from) / 60000;
    }
}
