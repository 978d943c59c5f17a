/*
 * Follows a show reminder from storage to its notification, and checks the alarm receiver on an id
 * too large for an int. The first test saves a reminder built from a show that starts about ninety
 * minutes ahead and broadcasts it. It runs the alarm service that the broadcast starts and waits
 * for a wall-clock alarm. It then fires the alarm, checks the notification and its reminder extra,
 * and waits for the store to empty. The second test hands the receiver a one-item reminder list
 * directly.
 */
package com.dalvotia.app.reminder;

import static com.dalvotia.app.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.MainActivity;
import com.dalvotia.app.api.model.JDLiveListWithBanners;
import com.dalvotia.app.reminder.localreminder.AlarmReceiver;
import com.dalvotia.app.reminder.localreminder.AlarmService;
import com.dalvotia.data.database.DalvotiaReminder;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** A stored show reminder arms an alarm for the show's minute, which posts its notification and drops it. */
@RunWith(RobolectricTestRunner.class)
public class ReminderChainTest {

    @Test
    public void reminderFiresItsNotificationAtTheShowsStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReminderRepository reminders = DalvotiaApplication.getApplicationComponent().getReminder();
        JDLiveListWithBanners.LiveDetailItem show = new JDLiveListWithBanners.LiveDetailItem();
        show.setId("302");
        show.setTitle("冬季护肤预告");
        // The start is 90 minutes plus 12345 ms ahead, so it does not fall on a minute; the
        // assertion compares the alarm with the stored reminder's start, not with this raw value.
        show.setPublishTime(System.currentTimeMillis() + 90 * 60000L + 12345);
        DalvotiaReminder reminder = reminders.saveReminder(reminders.toReminder(show)).toBlocking().single();

        ProtectBroadcaster.sendProtectBroadcast(app, reminder);
        // Idling the main looper delivers the broadcast, so the service start that the receiver
        // makes is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), start.getComponent().getClassName());
        // The service is created and given a start command by hand, because Robolectric records
        // started services without running them.
        AlarmService service = Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1).get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Polls up to 200 times at 20 ms, about four seconds in all, and idles the looper each
        // round, because the alarm may be set after startCommand returns.
        for (int i = 0; i < 200 && alarm == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                if (a.getType() == AlarmManager.RTC_WAKEUP) alarm = a; // the session report's alarm is elapsed-time
            }
        }
        assertEquals(reminder.getStartTimeMillis().longValue(), alarm.getTriggerAtMs());

        // Sending the alarm's PendingIntent and then idling runs the receiver that posts the
        // notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(reminder.getReminderID(), ((DalvotiaReminder) open.getSerializableExtra(ReminderRepository.EXTRA_REMINDER)).getReminderID());
        // The fired reminder is removed from the store afterwards, so the test waits until the
        // repository lists none.
        waitFor(() -> reminders.getAllReminders().isEmpty());
    }

    @Test
    public void reminderOfAShowIdBeyondIntIsNotified() {
        Application app = RuntimeEnvironment.getApplication();
        DalvotiaReminder reminder = new DalvotiaReminder();
        // 3000000000 is larger than Integer.MAX_VALUE (2147483647), so a cast of this id to int
        // would wrap to a negative number.
        reminder.setReminderID(3000000000L);
        ArrayList<DalvotiaReminder> fired = new ArrayList<>();
        fired.add(reminder);
        // The receiver is called directly with the list extra, which bypasses the repository and
        // the alarm manager.
        new AlarmReceiver().onReceive(app, new Intent(ReminderRepository.ALARM_RECEIVER_NAME)
                .putExtra(ReminderRepository.EXTRA_REMINDER_LIST, fired));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
