package com.dalvotia.common.util;

import com.tencent.mm.algorithm.Md5Util;

import java.io.UnsupportedEncodingException;

public class Md5Encrypt {
    /** Lower-case hex md5 of the text's UTF-8 bytes; "" for null. */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            return Md5Util.md5Hex(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
