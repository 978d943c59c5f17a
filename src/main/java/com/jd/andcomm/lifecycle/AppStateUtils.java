/*
 * Reports whether any process listed by the ActivityManager as running has exactly the given name.
 */
package com.jd.andcomm.lifecycle;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppStateUtils {

    /**
     * True when a process of the given package is running.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null, which counts as no match.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The match is exact, so a process named like pkg:remote does not count.
                if (info.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
