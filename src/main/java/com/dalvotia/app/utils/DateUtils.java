/*
 * Returns the current moment from a Calendar whose time zone is resolved once when the class
 * loads, falling back to the device default if that lookup throws.
 */
package com.dalvotia.app.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils{

    private static TimeZone timeZone;

    static  {
        try {
            timeZone = TimeZone.getTimeZone("GTM+8");
        } catch (Throwable ignored) {
            timeZone = TimeZone.getDefault();
        }
    }


    public static Date now() {
        Calendar cal = Calendar.getInstance(timeZone);
        return cal.getTime();
    }
}
