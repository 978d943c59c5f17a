package com.dalvotia.hotpatch;

import com.dalvotia.common.util.Md5Encrypt;
import com.dalvotia.common.util.ToolUtil;

/**
 * Text helpers of the hot-patch part: md5 digests and stack traces as strings.
 */
public class ExceptionFormatter {

    public static String md5(String text) {
        return text == null || text.length() == 0 ? "" : Md5Encrypt.md5(text);
    }

    public static String getStackTraceString(Throwable throwable) {
        return ToolUtil.getStackTraceString(throwable);
    }
}
