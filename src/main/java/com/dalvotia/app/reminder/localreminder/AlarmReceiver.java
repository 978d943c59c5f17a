/*
 * Handles the alarm that AlarmService schedules. For each reminder in the list extra, it posts a
 * notification and then deletes that reminder from the database. Tapping the notification opens
 * MainActivity when the app process is alive and the app's launch activity otherwise. Finally it
 * sends the protect broadcast, so that the next upcoming reminder gets an alarm.
 */
package com.dalvotia.app.reminder.localreminder;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.MainActivity;
import com.dalvotia.app.reminder.ProtectBroadcaster;
import com.dalvotia.app.reminder.ReminderRepository;
import com.dalvotia.data.database.DalvotiaReminder;
import com.jd.andcomm.lifecycle.AppStateUtils;
import com.jd.andcomm.lifecycle.LoggerHolder;
import com.jd.andcomm.util.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.Random;

import rx.functions.Action1;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context thisContext, Intent intent) {

		if (intent != null
				&& intent.getAction().equals(ReminderRepository.ALARM_RECEIVER_NAME)) {

		    Intent appIntent;

            // SINGLE_TOP combined with CLEAR_TOP brings an existing MainActivity forward instead
            // of stacking a new copy on top.
            if(AppStateUtils.isAppAlive(thisContext,
                    thisContext.getPackageName())) {
                appIntent = new Intent(thisContext, MainActivity.class);
                LoggerHolder.getLogger().debug("alive");
                LoggerHolder.getLogger().debug("getFlags:" + intent.getFlags());

                appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            } else {
                // With no launch intent the method returns before reading the list, so nothing is
                // shown or deleted and no protect broadcast is sent.
                appIntent = thisContext.getPackageManager().getLaunchIntentForPackage(thisContext.getPackageName());
                if(appIntent == null) {
                    return;
                }
                LoggerHolder.getLogger().debug("dead");
                appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }



			// The list is read back as the same ArrayList type that AlarmService puts into the
			// alarm intent.
			ArrayList<DalvotiaReminder> reminderList = (ArrayList<DalvotiaReminder>) intent
					.getExtras().getSerializable(ReminderRepository.EXTRA_REMINDER_LIST);
            if(reminderList != null && reminderList.size() > 0) {
                for (final DalvotiaReminder reminder : reminderList) {
                    // One appIntent is reused, with each pass replacing its reminder extra. The
                    // random request code gives each reminder its own PendingIntent, so
                    // FLAG_UPDATE_CURRENT does not rewrite the extra of an earlier notification.
                    appIntent.putExtra(ReminderRepository.EXTRA_REMINDER, reminder);
                    PendingIntent contentIntent = PendingIntent.getActivity(
                            thisContext, new Random().nextInt(), appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // IDs outside the int range are narrowed to their low 32 bits.
                    // Reminders with equal IDs share one notification.
                    ReminderNotifier.showReminderNotification(thisContext,
                            Long.valueOf(String.valueOf(reminder.getReminderID())).intValue(), reminder, contentIntent);
                    // Each shown reminder is deleted asynchronously through the repository held by
                    // the application component. The subscriber only logs success.
                    DalvotiaApplication.getApplicationComponent().getReminder()
                            .deleteReminder(reminder)
                            .compose(RxSchedulers.<Void>ioToMainThread())
                            .subscribe(new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    LoggerHolder.getLogger().debug("delete success:" + String.valueOf(reminder));
                                }
                            });

                }
            }

            // The broadcast is sent with null even when the list was empty. ProtectReceiver then
            // starts AlarmService without a reminder extra, and the service schedules the next
            // alarm from the database.
            ProtectBroadcaster.sendProtectBroadcast(thisContext, null);
		}
	}

}
