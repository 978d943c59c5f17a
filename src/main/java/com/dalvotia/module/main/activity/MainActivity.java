package com.dalvotia.module.main.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;

import com.dalvotia.R;
import com.jd.kepler.nativelib.module.Navigator;

/**
 * The old screens' main activity, which is the new app's main activity (com.dalvotia.app.MainActivity):
 * a tab request opens its home or user tab the way the new app opens them (extra "tabId", 0 home, 4 user),
 * the cart tab opens the app's cart screen, and the exit request closes every screen of the task.
 * The new main activity hosts no sub-activities, so no screen has a parent of this type.
 */
public interface MainActivity {

    static void startActivity(Activity activity, int tabId) {
        startActivity(activity, tabId, false);
    }

    static void startActivity(Activity activity, int tabId, boolean exit) {
        if (exit) {
            activity.finishAffinity();
        } else if (tabId == R.id.radio_cart) {
            Navigator.openShoppingCart(activity);
        } else {
            Intent intent = new Intent().setClassName(activity, "com.dalvotia.app.MainActivity");
            if (activity.getIntent().getExtras() != null) {
                intent.putExtras(activity.getIntent().getExtras());
            }
            intent.putExtra("tabId", tabId == R.id.radio_my ? 4 : 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * The push key and uri and the extras go on to the main activity with the tab.
     */
    static void startActivity(Activity activity, int tabId, boolean exit, String strKey, String strUri, Bundle extras) {
        Intent intent = activity.getIntent();
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("strKey", strKey);
        intent.putExtra("strUri", strUri);
        startActivity(activity, tabId, exit);
    }

    boolean handleBack();

    void startSubActivity(Class<?> which, Bundle params);

    void startSubActivity(Intent intent);

    LocalActivityManager getLocalActivityManager();
}
