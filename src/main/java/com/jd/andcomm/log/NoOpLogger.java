/*
 * Logger whose every method does nothing. LoggerHolder returns it until logging is enabled. Like
 * AndroidLogger, its one instance comes from a SingletonFactory, and the private constructor keeps
 * other code from making more.
 */
package com.jd.andcomm.log;

import com.jd.andcomm.util.SingletonFactory;

public class NoOpLogger implements Logger{
    private static final String TAG = "andcomm";
    private static SingletonFactory<NoOpLogger, Void> factory = new SingletonFactory<NoOpLogger, Void>() {
        @Override
        protected NoOpLogger create(Void aVoid) {
            return new NoOpLogger();
        }
    };

    public static Logger getInstance() {
        return factory.get(null);
    }

    private NoOpLogger(){

    }

    /**
     * The bodies are empty, but callers still build their arguments. For example,
     * ByteLengthFilter's String.format runs on every keystroke even when nothing is written.
     */
    @Override
    public void verbose(String tag, String msg) {

    }

    @Override
    public void verbose(String msg) {

    }

    @Override
    public void debug(String tag, String msg) {

    }

    @Override
    public void debug(String msg) {

    }

    @Override
    public void info(String tag, String msg) {

    }

    @Override
    public void info(String msg) {

    }

    @Override
    public void warn(String tag, String msg) {

    }

    @Override
    public void warn(String msg) {

    }

    @Override
    public void error(String tag, String msg) {

    }

    @Override
    public void error(Exception e) {

    }

    @Override
    public void error(String msg) {

    }
}
