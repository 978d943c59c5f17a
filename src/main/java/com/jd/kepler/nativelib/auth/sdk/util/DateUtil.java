/*
 * Gives the current local date as a number whose digits run year, month, day.
 */
package com.jd.kepler.nativelib.auth.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil
{
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    public static long getToday(){
        long currentTimeMillis = System.currentTimeMillis();   
        Date date=new Date(currentTimeMillis );
        // Because the digits run year, month, day, a later day always parses to a larger long than
        // an earlier one.
        return Long.parseLong(dateFormat.format(date));
    }
}
