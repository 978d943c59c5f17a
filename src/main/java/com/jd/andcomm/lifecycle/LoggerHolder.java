/*
 * Keeps one process-wide Logger. It holds the Android logger once logging is enabled, and
 * otherwise a no-op logger created on the first fetch.
 */
package com.jd.andcomm.lifecycle;

import com.jd.andcomm.log.AndroidLogger;
import com.jd.andcomm.log.Logger;
import com.jd.andcomm.log.NoOpLogger;

public class LoggerHolder {
    private static Logger logger = null;

    public static void enableLogging(boolean enable) {
        // Passing false leaves the current logger in place, so logging cannot be turned off once
        // it is on.
        if (enable) {
            logger = AndroidLogger.getInstance();
        }
    }

    public static Logger getLogger() {
        if (logger == null) {
            logger = NoOpLogger.getInstance();
        }
        return logger;
    }
}
