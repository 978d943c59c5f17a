/*
 * Gives the MD5 of the text by delegating to the common library's Md5Encrypt.
 */
package com.weltetia.jdma.common.utils;

public class Md5Encrypt {
    public static String md5(String text) {
        return com.dalvotia.common.util.Md5Encrypt.md5(text);
    }
}
