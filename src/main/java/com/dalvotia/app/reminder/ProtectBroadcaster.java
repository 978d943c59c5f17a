/*
 * Sends the in-package broadcast on PROTECT_ACTION, optionally carrying one reminder under
 * EXTRA_REMINDER. AlarmReceiver sends it with null after each alarm, and ProtectReceiver turns it
 * into a start of AlarmService.
 */
package com.dalvotia.app.reminder;

import android.content.Context;
import android.content.Intent;

import com.dalvotia.data.database.DalvotiaReminder;

public class ProtectBroadcaster {
    public static final String PROTECT_ACTION = "com.dalvotia.app.reminder.localreminder.ProtectReceiver";

    public static void sendProtectBroadcast(Context context, DalvotiaReminder reminder) {
        Intent intent = new Intent(PROTECT_ACTION);
        intent.putExtra(ReminderRepository.EXTRA_REMINDER, reminder);
        // a broadcast naming no package reaches no manifest receiver since Android 8
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
