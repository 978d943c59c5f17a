package com.dalvotia.app.utils;

import com.dalvotia.common.util.Md5Encrypt;

public class Md5Utils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        return Md5Encrypt.md5(text);
    }
}
