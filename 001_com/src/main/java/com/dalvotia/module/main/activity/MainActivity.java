package com.dalvotia.module.main.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;

import com.dalvotia.R;
import com.dalvotia.app.JumpRouter;
import com.jd.kepler.nativelib.module.Navigator;

/**
 * The old screens' name for the main activity, which is the new app's main activity: the tab
 * requests open its tabs (home, my) or the cart, whose screen the new app opens on its own. The
 * new main activity embeds no sub-activities, so no screen ever has it as parent.
 */
public abstract class MainActivity extends com.dalvotia.app.MainActivity {

    public static void startActivity(Activity activity, int tabId) {
        startActivity(activity, tabId, false);
    }

    /**
     * With exit, every screen of the task closes instead.
     */
    public static void startActivity(Activity activity, int tabId, boolean exit) {
        if (exit) {
            activity.finishAffinity();
        } else if (tabId == R.id.radio_cart) {
            Navigator.openShoppingCart(activity);
        } else {
            JumpRouter.openMainTab(activity, tabId == R.id.radio_my ? USER_INDEX : HOME_INDEX);
        }
    }

    /**
     * The push key and uri and the extras go on to the main activity with the tab.
     */
    public static void startActivity(Activity activity, int tabId, boolean exit, String strKey, String strUri, Bundle extras) {
        Intent intent = activity.getIntent();
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("strKey", strKey);
        intent.putExtra("strUri", strUri);
        startActivity(activity, tabId, exit);
    }

    public boolean handleBack() {
        return false;
    }

    public void startSubActivity(Class<?> which, Bundle params) {
        startSubActivity(new Intent(this, which).putExtras(params == null ? new Bundle() : params));
    }

    public void startSubActivity(Intent intent) {
        startActivity(intent);
    }

    public LocalActivityManager getLocalActivityManager() {
        return null;
    }
}
