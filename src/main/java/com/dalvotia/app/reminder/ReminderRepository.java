/*
 * Reads and writes live-show reminders in the greenDAO reminder table, and converts two kinds of
 * live-show items into unsaved reminder rows. Lookups match on reminder ID, start time and the
 * type "LIVE". Deletion matches only on ID and type, so it removes every start time saved for that
 * ID. Save, delete and observeReminder return RxJava Observables, while findReminder and
 * getAllReminders query on the calling thread. Both toReminder methods cut the publish time down
 * to whole minutes.
 */
package com.dalvotia.app.reminder;

import android.content.Context;

import com.dalvotia.app.api.model.JDLiveDetailData;
import com.dalvotia.app.api.model.JDLiveListWithBanners;
import com.dalvotia.data.database.DalvotiaDatabaseManager;
import com.dalvotia.data.database.DalvotiaReminder;
import com.dalvotia.data.database.DalvotiaReminderDao;
import com.jd.andcomm.util.rx.RxCallables;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;

public class ReminderRepository {
    /**
     * EXTRA_REMINDER carries one serialized reminder, and EXTRA_REMINDER_LIST carries the list
     * that AlarmService hands to AlarmReceiver. ALARM_RECEIVER_NAME is the action AlarmReceiver
     * checks, and ALARM_SERVICE_NAME is the action ProtectReceiver sets on its service intent.
     */
    public static final String EXTRA_REMINDER = "reminder";
    public static final String EXTRA_REMINDER_LIST = "reminderList";
    public static final String ALARM_SERVICE_NAME = "com.dalvotia.app.reminder.localreminder.AlarmService";
    public static final String ALARM_RECEIVER_NAME = "com.dalvotia.app.reminder.localreminder.AlarmReceiver";

    private DalvotiaDatabaseManager database;

    @Inject
    public ReminderRepository(DalvotiaDatabaseManager database, Context context) {
        super();
        this.database = database;
    }

    /**
     * Returns every row of the reminder table, of any type, in no set order.
     */
    public List<DalvotiaReminder> getAllReminders() {
        return DalvotiaDatabaseManager.getDaoSession(null).getDalvotiaReminderDao().queryBuilder().build().list();
    }

    /**
     * All three conditions are combined with AND. unique() returns null when no row matches and
     * throws when more than one row matches.
     */
    public DalvotiaReminder findReminder(Long reminderID, Long startTimeMillis) {
        return DalvotiaDatabaseManager.getDaoSession(null).getDalvotiaReminderDao().queryBuilder()
                .where(DalvotiaReminderDao.Properties.ReminderID.eq(reminderID), new WhereCondition[0])
                .where(DalvotiaReminderDao.Properties.StartTimeMillis.eq(startTimeMillis), new WhereCondition[0])
                .where(DalvotiaReminderDao.Properties.ReminderType.eq("LIVE"), new WhereCondition[0])
                .unique();
    }

    /**
     * Runs the same query as findReminder but emits the result through an Observable instead of
     * returning it.
     */
    public Observable<DalvotiaReminder> observeReminder(Long reminderID, Long startTimeMillis) {
        return DalvotiaDatabaseManager.getDaoSession(null).getDalvotiaReminderDao().queryBuilder()
                .where(DalvotiaReminderDao.Properties.ReminderID.eq(reminderID), new WhereCondition[0])
                .where(DalvotiaReminderDao.Properties.StartTimeMillis.eq(startTimeMillis), new WhereCondition[0])
                .where(DalvotiaReminderDao.Properties.ReminderType.eq("LIVE"), new WhereCondition[0])
                .rx().unique();
    }

    /**
     * insertOrReplace overwrites a row with the same primary key, so saving the same reminder
     * twice does not add a second row.
     */
    public Observable<DalvotiaReminder> saveReminder(DalvotiaReminder reminder) {
        return DalvotiaDatabaseManager.getDaoSession(null).getDalvotiaReminderDao().rx().insertOrReplace(reminder);
    }

    public Observable<Void> deleteReminder(final DalvotiaReminder reminder) {
        return RxCallables.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // Unlike the lookups, this ignores the start time, so every "LIVE" row with the
                // reminder's ID is removed. executeDeleteWithoutDetachingEntities leaves entity
                // objects already cached in the session as they are.
                DalvotiaDatabaseManager.getDaoSession(null).getDalvotiaReminderDao().queryBuilder()
                        .where(DalvotiaReminderDao.Properties.ReminderID.eq(reminder.getReminderID()), new WhereCondition[0])
                        .where(DalvotiaReminderDao.Properties.ReminderType.eq("LIVE"), new WhereCondition[0]).buildDelete().executeDeleteWithoutDetachingEntities();
                return null;
            }
        });
    }

    /**
     * Builds an unsaved reminder from a list item. Long.parseLong throws NumberFormatException
     * when the item ID is not a decimal number. Request code and remaining time start at 0.
     */
    public DalvotiaReminder toReminder(JDLiveListWithBanners.LiveDetailItem item) {
        DalvotiaReminder reminder = new DalvotiaReminder();
        reminder.setInsertTime(new Date().getTime());
        reminder.setRemainTimeMillis(0L);
        reminder.setReminderID(Long.parseLong(item.getId()));
        reminder.setReminderTitle(item.getTitle());
        reminder.setReminderType("LIVE");
        reminder.setRequestCode(0);

        // Zeroes seconds and milliseconds in the default time zone, so a publish time of
        // 20:15:42.500 becomes 20:15:00.000. Because findReminder matches the start time exactly,
        // a caller must pass this truncated value.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(item.getPublishTime());
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        reminder.setStartTimeMillis(startCalendar.getTimeInMillis());
        return reminder;
    }

    /**
     * Performs the same conversion as the other toReminder, for a detail-response item.
     */
    public DalvotiaReminder toReminder(JDLiveDetailData.Data item) {
        DalvotiaReminder reminder = new DalvotiaReminder();
        reminder.setInsertTime(new Date().getTime());
        reminder.setRemainTimeMillis(0L);
        reminder.setReminderID(Long.parseLong(item.getId()));
        reminder.setReminderTitle(item.getTitle());
        reminder.setReminderType("LIVE");
        reminder.setRequestCode(0);

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(item.getPublishTime());
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        reminder.setStartTimeMillis(startCalendar.getTimeInMillis());
        return reminder;
    }
}
