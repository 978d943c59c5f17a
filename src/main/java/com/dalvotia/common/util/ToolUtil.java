package com.dalvotia.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalvotia.app.utils.BitmapConverter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ToolUtil {

    /** True when the object has no such key, or it holds null, an empty array, object or string. */
    public static boolean isEmptyList(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return true;
        }
        Object value = json.opt(key);
        if (value instanceof JSONArray) {
            return ((JSONArray) value).length() == 0;
        }
        if (value instanceof JSONObject) {
            return ((JSONObject) value).length() == 0;
        }
        return value.toString().length() == 0;
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        tr.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static boolean isSimulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for");
    }

    public static boolean isSDExists() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String toMD5(String text) {
        return Md5Encrypt.md5(text);
    }

    /** The time, in milliseconds, as "yyyy-MM-dd HH:mm:ss.SSS". */
    public static String toMilDate(long time) {
        return toDate(time, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        byte[] bytes = BitmapConverter.toByteArray(bmp, false);
        if (needRecycle) {
            bmp.recycle();
        }
        return bytes;
    }

    public static boolean isEmptyList(String text) {
        return TextUtils.isEmpty(text);
    }

    /** A price in fen (hundredths of a yuan) as yuan with two decimals. */
    public static String toPrice(double price) {
        return toPrice(price, 2);
    }

    /** A price in fen (hundredths of a yuan) as yuan with the given number of decimals. */
    public static String toPrice(double price, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", price / 100);
    }

    public static String toPrice(long price, int decimals) {
        return toPrice((double) price, decimals);
    }

    /** The time, in milliseconds, as "yyyy-MM-dd HH:mm:ss". */
    public static String toDate(long time) {
        return toDate(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String toDate(long time, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Strikes the text through (a market price beside the sale price). */
    public static void setCrossLine(TextView textView) {
        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public static int compareInt(int lhs, int rhs) {
        return Integer.compare(lhs, rhs);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
