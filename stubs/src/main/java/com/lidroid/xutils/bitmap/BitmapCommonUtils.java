// Stand-in for xUtils 2 (com.lidroid.xutils, not served).
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class BitmapCommonUtils {
    public static ImageSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new ImageSize(metrics.widthPixels, metrics.heightPixels);
    }

    /** The view's size where it is laid out, else the given size. */
    public static ImageSize optimizeMaxSizeByView(View view, int maxImageWidth, int maxImageHeight) {
        return new ImageSize(view.getWidth() > 0 ? view.getWidth() : maxImageWidth,
                view.getHeight() > 0 ? view.getHeight() : maxImageHeight);
    }
}
