package com.dalvotia.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers of the share, photo-pick and advertise screens.
 */
public class ImageUtils {

    public static Bitmap getResBitmap(Context context, int resId) {
        return com.dalvotia.app.utils.ImageUtils.decodeResource(context, resId);
    }

    /** Scales the bitmap so that its longer side is maxSide pixels, keeping its shape. */
    public static Bitmap resize(Bitmap bitmap, int maxSide) {
        if (bitmap == null) {
            return null;
        }
        float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Adds the picture at path to the media store and returns its path. */
    public static String saveMediaEntry(Context context, String path, String title, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, path);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return path;
    }

    public static Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /** Decodes the picture at uri, halving its size until neither side is above maxSide. */
    public static Bitmap decodeBitmapFromUri(Context context, Uri uri, int maxSide) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /** The bytes the decoded bitmap takes at four bytes a pixel. */
    public static int getBitmapByteCounts(BitmapFactory.Options options) {
        return options.outWidth * options.outHeight * 4;
    }

    /** Crops the middle square of the bitmap and scales it to edge pixels a side. */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edge) {
        if (bitmap == null || edge <= 0) {
            return bitmap;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, edge, edge, true);
        if (square != bitmap && square != scaled) {
            square.recycle();
        }
        return scaled;
    }
}
