/*
 * Stores the logging choice in LoggerHolder, then registers one new lifecycle logger on the
 * application; it returns true in every case.
 */
package com.jd.andcomm.lifecycle;

import android.app.Application;

public class LifecycleInstaller {
    public static boolean install(Application application, boolean enableLogging) {
        LoggerHolder.enableLogging(enableLogging);
        // Each call registers another logger, so installing twice writes each transition twice.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleLogger());
        return true;
    }
}
