/*
 * Logs every activity lifecycle transition at debug level, with the activity's local class name as
 * the tag and the callback's name as the message. Each callback fetches the logger from
 * LoggerHolder at the moment it fires. Whether anything reaches logcat therefore depends on the
 * choice made in LifecycleInstaller. LifecycleInstaller is the only code here that registers this
 * class.
 */
package com.jd.andcomm.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks{
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // getLocalClassName drops the application package prefix, so each activity logs under its
        // own short tag.
        LoggerHolder.getLogger().debug(activity.getLocalClassName(), "onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LoggerHolder.getLogger().debug(activity.getLocalClassName(), "onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LoggerHolder.getLogger().debug(activity.getLocalClassName(), "onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LoggerHolder.getLogger().debug(activity.getLocalClassName(), "onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LoggerHolder.getLogger().debug(activity.getLocalClassName(), "onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LoggerHolder.getLogger().debug(activity.getLocalClassName(), "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LoggerHolder.getLogger().debug(activity.getLocalClassName(), "onActivityDestroyed");
    }
}
