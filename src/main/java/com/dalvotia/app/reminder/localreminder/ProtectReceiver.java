/*
 * Turns the protect broadcast into a start of AlarmService, which reschedules the alarm from the
 * database. A reminder extra is forwarded when the broadcast has one. The pause and resume
 * callbacks do nothing.
 */
package com.dalvotia.app.reminder.localreminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvotia.app.reminder.ReminderRepository;

import java.io.Serializable;

public class ProtectReceiver extends BroadcastReceiver implements ProtectCallback {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		startProtection(context, intent);
	}

	@Override
	public void onProtectionPaused(Context context, Intent intent) {

	}

	@Override
	public void onProtectionResumed(Context context, Intent intent) {

	}

	@Override
	public void startProtection(Context context, Intent intent) {
		Intent alarmIntent = new Intent(context, AlarmService.class);

		alarmIntent.setAction(ReminderRepository.ALARM_SERVICE_NAME);
		if(intent != null) {
            // The reminder is copied across only when present; AlarmService reschedules from the
            // database either way.
            Serializable reminder = intent.getSerializableExtra(ReminderRepository.EXTRA_REMINDER);
            if(reminder != null) {
                alarmIntent.putExtra(ReminderRepository.EXTRA_REMINDER, reminder);
            }
        }

		context.startService(alarmIntent);
	}

}
