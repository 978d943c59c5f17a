/*
 * Marker type with no methods, held by ImageLoaderWrapper as its callback.
 */
package com.jd.kepler.nativelib.common.imageloader;

public interface ImageLoadCallback {

}
