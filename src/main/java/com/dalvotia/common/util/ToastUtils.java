/*
 * Keeps the old stack's toast calls working by handing each one straight to a method of the app's
 * ToastUtils, adding no logic of its own.
 */
package com.dalvotia.common.util;

import android.content.Context;

/**
 * The old stack's toasts, shown through the app's {@link com.dalvotia.app.utils.ToastUtils}.
 */
public class ToastUtils {

    /**
     * The int is a string resource id, not the text itself.
     */
    public static void show(Context context, int msgId) {
        com.dalvotia.app.utils.ToastUtils.showStringResToast(context, msgId);
    }

    public static void show(Context context, String message) {
        com.dalvotia.app.utils.ToastUtils.showToast(context, message);
    }

    /**
     * The duration goes through unchanged, so it takes whatever values the app's method accepts.
     */
    public static void show(Context context, int msgId, int duration) {
        com.dalvotia.app.utils.ToastUtils.showToastResWithDuration(context, msgId, duration);
    }

    public static void show(Context context, String message, int duration) {
        com.dalvotia.app.utils.ToastUtils.showCharSequenceToastWithDuration(context, message, duration);
    }

    /**
     * The flag goes through unchanged to the app's optional-toast method.
     */
    public static void show(Context context, int msgId, boolean showOtherLooker) {
        com.dalvotia.app.utils.ToastUtils.showStringResToastOptional(context, msgId, showOtherLooker);
    }

    public static void show(Context context, String message, boolean showOtherLooker) {
        com.dalvotia.app.utils.ToastUtils.showToastWithMode(context, message, showOtherLooker);
    }

    /**
     * Same forwarding as show(Context, String).
     */
    public static void makeToast(Context context, String message) {
        com.dalvotia.app.utils.ToastUtils.showToast(context, message);
    }

    public static void makeToast(Context context, String message, boolean showOtherLooker) {
        com.dalvotia.app.utils.ToastUtils.showToastWithMode(context, message, showOtherLooker);
    }
}
