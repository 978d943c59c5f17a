/*
 * Decodes an app resource to a Bitmap; BitmapFactory returns null when it can't decode it.
 */
package com.dalvotia.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
