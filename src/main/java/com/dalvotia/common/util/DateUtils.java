package com.dalvotia.common.util;

import java.util.Locale;

public class DateUtils {
    /** A span of milliseconds as hours, minutes and seconds, e.g. "1小时05分09秒". */
    public static String specificTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%d小时%02d分%02d秒", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
