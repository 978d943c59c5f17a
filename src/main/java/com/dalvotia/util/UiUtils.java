package com.dalvotia.util;

import android.widget.ImageView;

import com.dalvotia.common.util.DalvotiaBitmapHelper;

public class UiUtils {

	/** Shows the image at url from the memory or disk cache when held there, else loads it. */
	public static void loadImage_FirstLoadLocal(String url, ImageView imageView) {
		DalvotiaBitmapHelper.showImage(imageView, url);
	}
}
