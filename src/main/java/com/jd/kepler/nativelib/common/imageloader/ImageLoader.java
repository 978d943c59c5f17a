/*
 * Pluggable image source; load shows the picture at url in the given view.
 */
package com.jd.kepler.nativelib.common.imageloader;

import android.widget.ImageView;

public interface ImageLoader {
	
	public void load(ImageView iv,String url);
	
}
