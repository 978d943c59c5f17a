/*
 * A receiver implements this to start protection and to be told of pauses and resumes, each call
 * getting the broadcast's context and intent.
 */
package com.dalvotia.app.reminder.localreminder;

import android.content.Context;
import android.content.Intent;

public interface ProtectCallback {
    public abstract void startProtection(Context context, Intent intent);
    
    public abstract void onProtectionPaused(Context context, Intent intent);
    
    public abstract void onProtectionResumed(Context context, Intent intent);
}
