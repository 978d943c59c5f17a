/*
 * Adds pause and progress callbacks to the request callbacks for file downloads.
 */
package com.jd.framework.network.file;

import com.jd.framework.network.JDResponseListener;

public interface JDFileResponseListener<T> extends JDResponseListener<T> {
    void onPause();

    void onProgress(int totalSize, int currentSize);
}
