package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the Getui push SDK: it registers nothing with a push service; messages reach the
 * app's PushReceiver only as broadcasts (action 10001 with a "payload", 10002 with a "clientid").
 */
public class PushManager {
    private static final PushManager instance = new PushManager();
    private boolean initialized;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        initialized = true;
    }
}
