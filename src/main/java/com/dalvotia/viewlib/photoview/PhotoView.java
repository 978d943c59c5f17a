package com.dalvotia.viewlib.photoview;

import android.content.Context;

/** The old stack's name for the zoomable image view of the PhotoView library. */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}
}
