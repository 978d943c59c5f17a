/*
 * Forwards image display requests to an ImageLoader installed through setImageLoader. A failure is
 * logged rather than thrown.
 */
package com.jd.kepler.nativelib.common.imageloader;

import android.widget.ImageView;

import com.jd.kepler.nativelib.helper.DebugLog;

public class ImageLoaderWrapper {

	private static ImageLoaderWrapper instance;
	/**
	 * The loader and callback are static, so every wrapper returned by getInstance shares them.
	 */
	private static ImageLoader imageLoader;
	private static ImageLoadCallback callback;
	private String tag = "ImageLoaderWrapper";

	private ImageLoaderWrapper() {

	}

	public static ImageLoaderWrapper getInstance() {
		return instance != null ? instance : new ImageLoaderWrapper();
	}

	public void setImageLoader(ImageLoader imageLoader) {
		ImageLoaderWrapper.imageLoader = imageLoader;
	}
	
	public void setCallback(ImageLoadCallback callback) {
		ImageLoaderWrapper.callback = callback;
	}

	public void display(ImageView iv,String url) {
		try {
			// Requires setImageLoader to have been called first; without a loader, the exception
			// is caught and logged.
			imageLoader.load(iv,url);
		} catch (Exception e) {
			DebugLog.logError(tag, e.getMessage());
		}
	}

}
