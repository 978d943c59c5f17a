/*
 * ImageCompressor.start calls onSuccess after all images compress, or onFailure with the error
 * message.
 */
package com.dalvotia.app.ui.imgselector.compress.listener;

import com.dalvotia.app.ui.imgselector.bean.TImage;

import java.util.ArrayList;

public interface CompressListener {
    void onSuccess(ArrayList<TImage> images);

    void onFailure(ArrayList<TImage> images, String error);
}
