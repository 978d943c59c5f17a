/*
 * Logging contract with five levels. Each level accepts a message with or without an explicit tag,
 * and error also accepts an exception.
 */
package com.jd.andcomm.log;

public interface Logger {
    void verbose(String key, String msg);
    void verbose(String msg);
    void debug(String key, String msg);
    void debug(String msg);
    void info(String key, String msg);
    void info(String msg);
    void warn(String key, String msg);
    void warn(String msg);
    void error(String key, String msg);
    void error(Exception e);
    void error(String msg);
}
