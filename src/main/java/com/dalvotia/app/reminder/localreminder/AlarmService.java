/*
 * Keeps one wake-up alarm set for the next reminder time. Each start command queries the reminder
 * table for rows starting after now and keeps the group that shares the earliest start time. It
 * then sets an RTC_WAKEUP alarm that broadcasts that group to AlarmReceiver; when nothing is
 * upcoming, it cancels any pending alarm. Every alarm PendingIntent uses request code 0 with the
 * same action and target, so a new schedule replaces the previous one. The service stops itself
 * when the query stream completes.
 */
package com.dalvotia.app.reminder.localreminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.dalvotia.app.reminder.ReminderRepository;
import com.dalvotia.data.database.DalvotiaDatabaseManager;
import com.dalvotia.data.database.DalvotiaReminder;
import com.dalvotia.data.database.DalvotiaReminderDao;
import com.jd.andcomm.lifecycle.LoggerHolder;
import com.jd.andcomm.util.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;

public class AlarmService extends Service {
    /**
     * The calendar only carries the alarm instant. setTime followed by getTimeInMillis returns the
     * same milliseconds whatever the zone, so GMT+8 does not shift the alarm.
     */
    Calendar alarmCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Every start derives the alarm again from the database; the incoming intent and its
        // extras are not read.
        scheduleAlarm();

        return super.onStartCommand(intent, flags, startId);
    }

    private PowerManager.WakeLock wakeLock = null;

    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    this.getClass().getCanonicalName());
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private Observable<List<DalvotiaReminder>> loadUpcomingReminders() {
        // Rows are sorted by start time ascending and limited to start times strictly after now. A
        // reminder due at this exact millisecond, or already past, is therefore never scheduled.
        QueryBuilder<DalvotiaReminder> query = DalvotiaDatabaseManager.getDaoSession(getApplicationContext())
                .getDalvotiaReminderDao().queryBuilder();
        query.orderAsc(DalvotiaReminderDao.Properties.StartTimeMillis);
        Date now = new Date();
        query.where(DalvotiaReminderDao.Properties.StartTimeMillis.gt(now.getTime()), new WhereCondition[0]);

        return query
                .rx()
                .list()
                .map(new Func1<List<DalvotiaReminder>, List<DalvotiaReminder>>() {
                    // keeps only the reminders that share the earliest start time
                    @Override
                    public List<DalvotiaReminder> call(List<DalvotiaReminder> reminders) {
                        // An empty or null result passes through unchanged, and onNext then
                        // cancels the alarm.
                        if (reminders == null || reminders.size() == 0) {
                            return reminders;
                        }

                        List<DalvotiaReminder> reminderList = new ArrayList<>(reminders.size());

                        // Because the list is sorted, the first row has the earliest start. For
                        // example, starts of 10:00, 10:00 and 11:00 give a group of two reminders
                        // at 10:00. Long.equals compares values, not references.
                        DalvotiaReminder firstReminder = reminders.get(0);
                        for (DalvotiaReminder reminder : reminders) {
                            if (firstReminder.getStartTimeMillis().equals(
                                    reminder.getStartTimeMillis())) {
                                reminderList.add(reminder);
                            }
                        }

                        return reminderList;
                    }
                });
    }

    private void scheduleAlarm() {
        loadUpcomingReminders().compose(RxSchedulers.<List<DalvotiaReminder>>ioToMainThread())
                .subscribe(new Subscriber<List<DalvotiaReminder>>() {

                    @Override
                    public void onCompleted() {
                        // Stopping here ends the service after its single scheduling pass.
                        stopSelf();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<DalvotiaReminder> reminders) {
                        if (reminders == null || reminders.size() == 0) {
                            Intent intent = new Intent(AlarmService.this, AlarmReceiver.class);
                            intent.setAction(ReminderRepository.ALARM_RECEIVER_NAME);

                            // FLAG_NO_CREATE only looks up an existing PendingIntent with the same
                            // request code, action and target. A null result means no alarm is
                            // pending, so there is nothing to cancel.
                            PendingIntent pi = PendingIntent.getBroadcast(AlarmService.this, 0, intent,
                                    PendingIntent.FLAG_NO_CREATE);
                            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                            LoggerHolder.getLogger().debug("cancel alert");
                            if (pi != null) {
                                am.cancel(pi);
                            }
                            return;
                        }

                        // Only the first reminder supplies the time, since every reminder in the
                        // list shares it.
                        DalvotiaReminder reminder = reminders.get(0);

                        Long startTimeMillis = reminder.getStartTimeMillis();

                        Intent intent = new Intent(AlarmService.this, AlarmReceiver.class);
                        intent.setAction(ReminderRepository.ALARM_RECEIVER_NAME);

                        LoggerHolder.getLogger().debug("alarm one time", "size:" + reminders.size());
                        // For a non-empty result the map step builds an ArrayList, which makes
                        // this cast hold. AlarmReceiver reads the list back as a Serializable
                        // ArrayList.
                        intent.putExtra(ReminderRepository.EXTRA_REMINDER_LIST, (ArrayList) reminders);

                        Date date = new Date();
                        date.setTime(startTimeMillis);
                        alarmCalendar.setTime(date);

                        LoggerHolder.getLogger().debug("update alert:" + date.toString());

                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                        // replaces its extras. Setting an alarm on an equal PendingIntent replaces
                        // the earlier alarm instead of adding a second one.
                        PendingIntent contentIntent = PendingIntent.getBroadcast(AlarmService.this, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                        // On API 19 and later, set() is inexact, and the system may defer delivery
                        // somewhat past this time.
                        am.set(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(),
                                contentIntent);

                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
