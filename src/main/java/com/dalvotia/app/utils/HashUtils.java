/*
 * Returns Md5Utils.md5 of the text, a lower-case hex MD5 digest.
 */
package com.dalvotia.app.utils;

public class HashUtils {

    public static String hash(String text) {
        return Md5Utils.md5(text);
    }
}
