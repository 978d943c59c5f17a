/*
 * Hands exceptions to the logger that LoggerHolder returns, through one shared instance made when
 * the class loads.
 */
package com.jd.andcomm.log;

import com.jd.andcomm.lifecycle.LoggerHolder;

public class ExceptionLogger {
    private static final ExceptionLogger instance = new ExceptionLogger();

    public static ExceptionLogger getInstance() {
        return instance;
    }

    public void logException(Exception e) {
        LoggerHolder.getLogger().error(e);
    }
}
