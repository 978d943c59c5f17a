/*
 * Full-screen preview: start() packs the path list and index into an intent, and onCreate shows
 * the file at that index in one fit-centre ImageView, with no layout resource.
 */
package com.dalvotia.app.ui.imgselector.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of the picked images full screen.
 */
public class ImgPreviewActivity extends Activity {
    private static final String EXTRA_IMAGES = "images";
    private static final String EXTRA_INDEX = "index";

    public static void start(Activity activity, List<String> images, int index) {
        Intent intent = new Intent(activity, ImgPreviewActivity.class);
        // Copied into an ArrayList, the only list type putStringArrayListExtra accepts.
        intent.putStringArrayListExtra(EXTRA_IMAGES, new ArrayList<>(images));
        intent.putExtra(EXTRA_INDEX, index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        List<String> images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        // The index defaults to 0 when absent and must lie within the list passed to start().
        imageView.setImageURI(Uri.fromFile(new File(images.get(getIntent().getIntExtra(EXTRA_INDEX, 0)))));
    }
}
