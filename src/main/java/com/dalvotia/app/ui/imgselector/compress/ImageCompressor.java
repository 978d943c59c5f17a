/*
 * Compresses a list of TImage objects one after another on the calling thread and stores each
 * output path on its image. compress() picks a power-of-two decode sample size and scales the
 * bitmap so its longer side is at most maxPixel. It then re-encodes as JPEG at falling quality and
 * writes the bytes to the app cache directory. start() stops at the first IOException and reports
 * failure; otherwise it reports success once, after every image is done.
 */
package com.dalvotia.app.ui.imgselector.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvotia.app.ui.imgselector.bean.TImage;
import com.dalvotia.app.ui.imgselector.compress.listener.CompressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Scales each image down to the config's longer side and writes it as JPEG, lowering the quality
 * until it fits the config's size; start() runs it and tells the listener.
 */
public class ImageCompressor {
    private final Context context;
    private final CompressConfig config;
    private final ArrayList<TImage> images;
    private final CompressListener listener;

    private ImageCompressor(Context context, CompressConfig config, ArrayList<TImage> images, CompressListener listener) {
        this.context = context;
        this.config = config;
        this.images = images;
        this.listener = listener;
    }

    public static ImageCompressor compress(Context context, CompressConfig config, ArrayList<TImage> images,
                                           CompressListener listener) {
        return new ImageCompressor(context, config, images, listener);
    }

    public void start() {
        for (int i = 0; i < images.size(); i++) {
            TImage image = images.get(i);
            try {
                image.setCompressPath(compress(image.getOriginalPath(), i));
            } catch (IOException e) {
                listener.onFailure(images, e.getMessage());
                return;
            }
        }
        listener.onSuccess(images);
    }

    private String compress(String path, int index) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the dimensions, without allocating pixels.
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving would still leave the longer side at or
        // above maxPixel. Example with 5000 px and a limit of 1200: 2500 ≥ 1200 gives 2, 1250 ≥
        // 1200 gives 4, and 625 stops the loop, so about 1250 px is decoded.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= config.getMaxPixel()) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Trims the remainder exactly: 1250 px times 1200/1250 gives 1200. Math.max keeps a very
        // thin side from rounding to zero.
        if (longer > config.getMaxPixel()) {
            float scale = (float) config.getMaxPixel() / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality falls 90, 80 and on down to 10, and stops there even if the bytes still exceed
        // maxSize.
        while (out.size() > config.getMaxSize() && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The index keeps names apart when several images finish within the same millisecond.
        File file = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (FileOutputStream fileOut = new FileOutputStream(file)) {
            out.writeTo(fileOut);
        }
        return file.getPath();
    }
}
