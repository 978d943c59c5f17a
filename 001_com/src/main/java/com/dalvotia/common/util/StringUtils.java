package com.dalvotia.common.util;

public class StringUtils {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEquals(String actual, String expected) {
        return actual == expected || (actual != null && actual.equals(expected));
    }
}
