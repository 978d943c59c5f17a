/*
 * Null-tolerant string checks over TextUtils: null counts as empty, and two nulls count as equal.
 */
package com.dalvotia.common.util;

import android.text.TextUtils;

public class StringUtils {
    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEquals(String actual, String expected) {
        return TextUtils.equals(actual, expected);
    }
}
