// Stand-in for xUtils 2 (com.lidroid.xutils, not served): how a picture is shown.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class BitmapDisplayConfig {
    public Drawable loadingDrawable;
    public Drawable loadFailedDrawable;
    /**
     * Defaults to ARGB_8888 here; xUtils 2 defaults to RGB_565.
     */
    public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    public ImageSize maxSize;

    public void setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }

    public void setBitmapMaxSize(ImageSize maxSize) {
        this.maxSize = maxSize;
    }
}
