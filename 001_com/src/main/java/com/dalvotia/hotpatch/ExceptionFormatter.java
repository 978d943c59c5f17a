package com.dalvotia.hotpatch;

import com.dalvotia.common.util.Md5Encrypt;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text helpers of the hot-patch part: md5 digests and stack traces as strings.
 */
public class ExceptionFormatter {

    public static String md5(String text) {
        return text == null || text.length() == 0 ? "" : Md5Encrypt.md5(text);
    }

    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
