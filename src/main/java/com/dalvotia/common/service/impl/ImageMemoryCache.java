/*
 * Holds the one listener that subclasses notify around each image get: before it, on a cache miss,
 * on success and on failure.
 */
package com.dalvotia.common.service.impl;

import android.graphics.Bitmap;
import android.view.View;

import com.dalvotia.common.entity.FailedReason;

/** An image cache that tells its listener how each get goes. */
public class ImageMemoryCache {

	public interface OnImageCallbackListener {

		void onPreGet(String imageUrl, View view);

		void onGetNotInCache(String imageUrl, View view);

		/**
		 * isInCache is true when the image came from a cache rather than from its address.
		 */
		void onGetSuccess(String imageUrl, Bitmap loadedImage, View view, boolean isInCache);

		void onGetFailed(String imageUrl, Bitmap loadedImage, View view, FailedReason failedReason);
	}

	protected OnImageCallbackListener onImageCallbackListener;

	public void setOnImageCallbackListener(OnImageCallbackListener listener) {
		onImageCallbackListener = listener;
	}
}
