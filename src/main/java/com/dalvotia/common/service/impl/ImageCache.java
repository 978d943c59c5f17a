package com.dalvotia.common.service.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dalvotia.common.entity.FailedReason;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * An image cache in memory and on disk: get gives the image from a cache when held there, else
 * loads it, and tells the listener on the main thread. The old stack's image loader does the work.
 */
public class ImageCache extends ImageMemoryCache {

	public void get(final String imageUrl, View view) {
		final OnImageCallbackListener listener = onImageCallbackListener;
		if (listener != null) {
			listener.onPreGet(imageUrl, view);
		}
		DalvotiaBitmapHelper.getBitmapUtils(view.getContext().getApplicationContext()).display(view, imageUrl,
				new BitmapLoadCallBack<View>() {
					@Override
					public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						if (listener != null) {
							if (from == BitmapLoadFrom.URI) {
								listener.onGetNotInCache(imageUrl, container);
							}
							listener.onGetSuccess(imageUrl, bitmap, container, from != BitmapLoadFrom.URI);
						}
					}

					@Override
					public void onLoadFailed(View container, String uri, Drawable drawable) {
						if (listener != null) {
							listener.onGetFailed(imageUrl, null, container, new FailedReason(imageUrl));
						}
					}
				});
	}
}
