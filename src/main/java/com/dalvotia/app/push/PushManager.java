package com.dalvotia.app.push;

import android.content.Context;

/**
 * Starts the push service; its messages arrive at PushReceiver.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        com.igexin.sdk.PushManager.getInstance().initialize(context.getApplicationContext());
    }
}
