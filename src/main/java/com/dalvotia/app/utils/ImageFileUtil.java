package com.dalvotia.app.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class ImageFileUtil {

    /**
     * The file of a file:// uri.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        return new File(uri.getPath());
    }
}
