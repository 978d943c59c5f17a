/*
 * Sends each Logger call to android.util.Log at the matching priority. The two-argument forms use
 * the caller's tag, and the one-argument forms use the fixed tag "andcomm". The private
 * constructor leaves the SingletonFactory as the only way to get an instance, and getInstance
 * returns what that factory gives.
 */
package com.jd.andcomm.log;

import android.util.Log;

import com.jd.andcomm.util.SingletonFactory;

public class AndroidLogger implements Logger {
    private static final String TAG = "andcomm";
    /**
     * The factory's argument type is Void, so getInstance passes null and create ignores it.
     */
    private static SingletonFactory<AndroidLogger, Void> factory = new SingletonFactory<AndroidLogger, Void>() {
        @Override
        protected AndroidLogger create(Void aVoid) {
            return new AndroidLogger();
        }
    };

    public static Logger getInstance() {
        return factory.get(null);
    }

    private AndroidLogger(){

    }

    @Override
    public void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void verbose(String msg) {
        Log.v(TAG, msg);
    }

    @Override
    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void debug(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    public void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void info(String msg) {
        Log.i(TAG, msg);
    }

    @Override
    public void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void warn(String msg) {
        Log.w(TAG, msg);
    }

    @Override
    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void error(Exception e) {
        // The exception goes in as Log's throwable argument with an empty message, so logcat shows
        // its stack trace under the "andcomm" tag.
        Log.e(TAG, "", e);
    }

    @Override
    public void error(String msg) {
        Log.e(TAG, msg);
    }
}
