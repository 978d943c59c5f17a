// Stand-in for xUtils 2 (com.lidroid.xutils, not served): how a picture is shown.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig {
    public int loadingResId;
    public int loadFailedResId;
    public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    public BitmapSize maxSize;
}
