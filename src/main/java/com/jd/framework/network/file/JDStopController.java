/*
 * Polled to learn whether a download should stop.
 */
package com.jd.framework.network.file;

public interface JDStopController {
    boolean isStop();
}
