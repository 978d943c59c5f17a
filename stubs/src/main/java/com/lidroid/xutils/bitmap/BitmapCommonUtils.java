// Stand-in for xUtils 2 (com.lidroid.xutils, not served).
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapCommonUtils {
    public static BitmapSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
    }

    /** The view's size where it is laid out, else the given size. */
    public static BitmapSize optimizeMaxSizeByView(View view, int maxImageWidth, int maxImageHeight) {
        return new BitmapSize(view.getWidth() > 0 ? view.getWidth() : maxImageWidth,
                view.getHeight() > 0 ? view.getHeight() : maxImageHeight);
    }
}
