/*
 * Static helpers that turn response strings into usable values. parseIntOrDefault yields -1 for
 * empty or unparsable text, emptyIfNull maps null or empty text to "", and shiftDate moves a date
 * by the difference between two day offsets.
 */
package com.jd.kepler.nativelib.module.trade.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TradeUtils {

    public static ArrayList<String> dateList = new ArrayList<String>();
    public static int selectedIndex = -1;

    public static Integer parseIntOrDefault(String numStr) {
        // -1 is returned for null, for "" and for text like "1.5", so a real "-1" input looks the
        // same to the caller.
        Integer num = -1;
        if(!TextUtils.isEmpty(numStr)) {
            try {
                num = Integer.valueOf(numStr);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return num;
    }

    public static String emptyIfNull(String value){
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     *
     * @param oriDate
     *          原始日期
     * @param oriOftenStr
     *          原始偏移量
     * @param targetOftenStr
     *          目标偏移量
     * @param toFormat
     *          输出格式
     * @return
     *          偏移后的日期, 失败时为空字符串
     */
    public static String shiftDate(String oriDate, String oriOftenStr, String targetOftenStr, String toFormat){
        // Picks the pattern by untrimmed length: a plain yyyy-MM-dd value has 10 characters, so
        // only longer text is parsed with a time part. oriDate must be non-null, because its
        // length is read before the try.
        String fromFormat = oriDate.length() > 11?"yyyy-MM-dd HH:mm:ss":"yyyy-MM-dd";
        if(toFormat == null){
            toFormat = "yyyy-MM-dd HH:mm:ss";
        }
        String newDateStr = "";
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat(fromFormat);
            Date date = format.parse(oriDate.trim());
            calendar.setTime(date);
            // Adds target minus original days: offsets "2" and "5" add 3 days, and "5" and "2"
            // subtract 3. If either offset or the date fails to parse, the result stays "".
            int newDate = Integer.parseInt(targetOftenStr) - Integer.parseInt(oriOftenStr);
            calendar.add(Calendar.DATE, newDate);
            SimpleDateFormat outFormat = new SimpleDateFormat(toFormat);
            newDateStr = outFormat.format(calendar.getTime());
        }catch (Exception e){
            e.printStackTrace();
        }
        return newDateStr;
    }
}
