/*
 * Single-method callback registered through ActivityHost.addDestroyListener.
 */
package com.jd.kepler.nativelib.common.base;

public interface DestroyListener {

    void onDestroy();
}
