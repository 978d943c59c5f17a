/*
 * Reads the screen size in pixels from the context's resource display metrics, either as single
 * numbers or as one text value.
 */
package com.dalvotia.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    /** The screen resolution as "width*height". */
    public static String getResolu(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A display 1080 pixels wide and 1920 high gives "1080*1920".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
