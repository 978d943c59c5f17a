package com.jd.kepler.nativelib.d.imageloader;

/**
 * Declares no methods. ImageLoaderWrapper only keeps one in a static field.
 */
public interface ImageLoadCallback {

}
