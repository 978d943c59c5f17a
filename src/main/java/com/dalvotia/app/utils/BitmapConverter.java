package com.dalvotia.app.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapConverter {

    /**
     * The bitmap's bytes: JPEG at quality 80 when compress is set, else lossless PNG.
     */
    public static byte[] toByteArray(Bitmap bitmap, boolean compress) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(compress ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, compress ? 80 : 100, out);
        return out.toByteArray();
    }
}
