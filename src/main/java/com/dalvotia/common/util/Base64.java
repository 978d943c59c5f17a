package com.dalvotia.common.util;

public class Base64 {
    /** The bytes of Base64 text; null when the text is null or not Base64. */
    public static byte[] decode(String text) {
        try {
            return text == null ? null : android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
