/*
 * Displays an image from a URL into an ImageView by forwarding the call to the Universal Image
 * Loader singleton.
 */
package com.jd.kepler.nativelib.common.base.image;

import android.widget.ImageView;

import com.jd.kepler.nativelib.common.imageloader.ImageLoader;

public class ImageLoaderAdapter implements ImageLoader {

	@Override
	public void load(ImageView imageView, String url) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
	}

}
