package com.jd.kepler.nativelib.common.utils;

import android.content.res.Resources;

/**
 * Pixel sizes from the density that ApplicationProxy sets at start-up.
 */
public class DisplayUtils {

    private static float density = Resources.getSystem().getDisplayMetrics().density;

    public static void setDensity(float value) {
        density = value;
    }

    public static int dipToPx(float dip) {
        return (int) (dip * density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dipToPx(dp);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** The product page's top image is square: as high as the screen is wide. */
    public static int getTopImageHeight() {
        return getScreenWidth();
    }

    /** Base height of the cart's bottom dialogs. */
    public static int getBaseHeight() {
        return dipToPx(200);
    }
}
