/*
 * Shows toasts from any thread by posting to a main-looper handler that is created lazily on first
 * use. Three cached CustomToast instances serve the offset, no-offset and icon styles. Each
 * instance is created from the application context of the first caller and reused afterwards, so a
 * later message replaces the text and duration on the same toast object.
 */
package com.jd.kepler.nativelib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.module.product.ui.view.CustomToast;

/**
 * Toast
 */
public class ToastUtil {
    /**
     * Used by the offset path. It is constructed with the 100 dp offset, and later calls reuse
     * that instance.
     */
    private static CustomToast toast = null;
    /**
     * Used by the no-offset paths. It is constructed with type 2, and later calls reuse that
     * instance.
     */
    private static CustomToast typeToast = null;
    /**
     * Used by showTypedToast; it is constructed with type 1, and its icon, text and duration are
     * set again on every call.
     */
    private static CustomToast gravityToast;
    private static Handler mainHandler;

    private static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Toast
     *
     * @param context
     * @param msg
     */
    private static void showOffsetToast(final Context context, final String msg, final int duration) {
        // The null check runs inside the posted task, so the toast appears after this call returns
        // and a null context skips it silently.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != context) {
                    if (toast == null) {
                        int offsetY = DisplayUtils.dpToPx(100.0F);
                        toast = new CustomToast(context.getApplicationContext(), offsetY);
                    }
                    toast.setText(msg);
                    toast.setDuration(duration);
                    toast.show();
                }
            }
        });
    }

    public static void showShortToast(Context context, String msg) {
        showOffsetToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * @param context
     * @param msgID
     */
    public static void showShortToastRes(Context context, int msgID) {
        // The message is resolved from msgID with the caller's context before the toast is posted.
        showShortToast(context, context.getString(msgID));
    }

    private static void showToastRes(Context context, int msgID, int duration) {
        // A null context skips the toast entirely, before any string lookup.
        if (context != null) {
            showToastWithType(context, context.getString(msgID), duration);
        }
    }

    private static void showToastWithType(final Context context, final String msg, final int duration) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != context) {
                    if (typeToast == null) {
                        // The duration path takes Toast.LENGTH_SHORT or LENGTH_LONG passed as the
                        // duration argument.
                        typeToast = new CustomToast(context.getApplicationContext(), (byte) 2);
                    }
                    typeToast.setText(msg);
                    typeToast.setDuration(duration);
                    typeToast.show();
                }
            }
        });

    }

    public static void showLongToastRes(Context context, int msgID) {
        showToastRes(context, msgID, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, String msg) {
        showToastWithType(context, msg, Toast.LENGTH_LONG);
    }

    public static void showShortToastNoOffset(Context context, String msg) {
        showToastWithType(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShortToastResNoOffset(Context context, int msgID) {
        showToastRes(context, msgID, Toast.LENGTH_SHORT);
    }

    public static void showLongToastAppContext(Context context, String msg) {
        // Passes the application context, so the posted task holds no reference to the caller's
        // own context.
        showLongToast(context.getApplicationContext(), msg);
    }

    public static void showTypedToast(final Context context, final byte icon, final String msg, final int duration) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != context) {
                    if (gravityToast == null) {
                        gravityToast = new CustomToast(context.getApplicationContext(), (byte) 1);
                    }
                    // The icon is set before text and duration, so each show uses this call's icon
                    // rather than the previous caller's.
                    gravityToast.setIconType(icon);
                    gravityToast.setText(msg);
                    gravityToast.setDuration(duration);
                    gravityToast.show();
                }
            }
        });
    }
}
