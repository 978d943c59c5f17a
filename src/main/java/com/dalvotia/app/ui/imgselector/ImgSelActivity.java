/*
 * Image picking screen without its own UI: it opens the system content picker for images, then
 * copies each picked image into the app cache and returns the copies' paths. The ImgSelConfig
 * extra decides whether several images may be picked and whether earlier paths from
 * ImageSelectCache stay in front of the new ones. On success the cache list is replaced with the
 * returned list. Cancelling, or an answer without data, returns RESULT_CANCELED.
 */
package com.dalvotia.app.ui.imgselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalvotia.app.ui.imgselector.common.ImageSelectCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks images with the system's picker, copies them into the cache and returns their paths as the
 * "result" string list (also kept in ImageSelectCache).
 */
public class ImgSelActivity extends Activity {
    private static final String EXTRA_CONFIG = "config";
    private static final int REQUEST_PICK = 1;

    private ImgSelConfig config;

    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
        Intent intent = new Intent(activity, ImgSelActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ImgSelConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        // Only on a first start; after recreation the picker is already open and its result still
        // arrives here.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.multiSelect);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        // Multiple picks come as ClipData; a single pick may only set getData.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> result = new ArrayList<>();
        if (config.rememberSelected) {
            // Earlier paths come first and the new ones follow.
            result.addAll(ImageSelectCache.selectedImages);
        }
        for (int i = 0; i < uris.size(); i++) {
            String path = copyToCache(uris.get(i), i);
            if (path != null) {
                result.add(path);
            }
        }
        // Cleared after being copied into result, so remembered paths are not duplicated.
        ImageSelectCache.selectedImages.clear();
        ImageSelectCache.selectedImages.addAll(result);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", result));
        finish();
    }

    private String copyToCache(Uri uri, int index) {
        // Timestamp plus index keeps names apart within one batch, for example picked_<time>_0.jpg
        // and picked_<time>_1.jpg.
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException | NullPointerException e) {
            // A null stream from the resolver surfaces as NullPointerException; either failure
            // skips this image, so it is left out of the result.
            return null;
        }
    }
}
