/*
 * Keeps one process-wide session id and a per-session sequence counter for reports, and schedules
 * a repeating alarm that fires SessionReceiver, which fetches a server session id and stores it
 * through setSession. Until such an id arrives, getSession generates a local one.
 * initSessionService, cancelSessionSevice and resetSessionService each clear the id and the
 * counter; init and reset start the alarm at the current time, so the first fetch happens at once.
 * All three build the same PendingIntent, which lets cancel match the alarm set earlier.
 */
package com.dalvotia.jdreport;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.Log;
import com.dalvotia.common.util.Md5Encrypt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class JDReportSessionHelper {

    private static JDReportSessionHelper mInstance = null;
    private String mSessionId;
    private int mSque;
    /**
     * 60 × 1000 × 30 = 1,800,000 ms, so the alarm repeats every 30 minutes.
     */
    private long mInterval = 60 * 1000 * 30;
    /**
     * The action is part of the intent identity, so creating and cancelling must use the same
     * value for AlarmManager to match the PendingIntent.
     */
    private String mFilterAction = "repeating";
    /**
     * 36 symbols in all, 26 letters and 10 digits, which feed the random prefix of a locally built
     * session id.
     */
    private String[] keys = {"a", "b", "c",
                             "d", "e", "f",
                             "g", "h", "i",
                             "j", "k", "l",
                             "m", "n", "o",
                             "p", "q", "r",
                             "s", "t", "u",
                             "v", "w", "x",
                             "y", "z",
                             "0", "1", "2",
                             "3", "4", "5",
                             "6", "7", "8",
                             "9"};
    /**
     * Filled from keys on the first getLocalSession call, then shuffled in place on every call.
     */
    private List<String> keyList = new ArrayList<String>();

    private JDReportSessionHelper() {
    }

    public static JDReportSessionHelper getInstance() {
        if (mInstance == null) {
            mInstance = new JDReportSessionHelper();
        }
        return mInstance;
    }

    public void initSessionService(Context context) {
    	Log.d("JDJD","JDReportSessionHelper initSessionService() 初始化Session定时器");
        mSque = 0;
        mSessionId = null;
        Intent intent = new Intent(context.getApplicationContext(), SessionReceiver.class);
        intent.setAction(mFilterAction);
        // Request code 0 plus FLAG_UPDATE_CURRENT reuse any existing PendingIntent for this
        // intent, and FLAG_IMMUTABLE is required by newer Android versions.
        PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long trigger = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) context.getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device
        // when the alarm fires.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, trigger, mInterval, sender);
    }

    public void cancelSessionSevice(Context context) {
    	Log.d("JDJD","JDReportSessionHelper cancelSessionSevice() 取消Session定时器");
        Intent intent = new Intent(context.getApplicationContext(), SessionReceiver.class);
        intent.setAction(mFilterAction);
        PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        // Cancelling works only because this PendingIntent matches the scheduled one in receiver,
        // action and request code.
        am.cancel(sender);
        mSque = 0;
        mSessionId = null;
    }
    
    /**
     * Clears the session, then cancels and reschedules, so the 30-minute cycle restarts from now
     * with an immediate fetch.
     */
    public void resetSessionService(Context context) {
    	Log.d("JDJD","JDReportSessionHelper resetSessionService() 重置Session");
    	mSque = 0;
    	mSessionId = null;
    	
    	Intent intent = new Intent(context.getApplicationContext(), SessionReceiver.class);
        intent.setAction(mFilterAction);
        PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        long trigger = SystemClock.elapsedRealtime();
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, trigger, mInterval, sender);
    }

    public String getSession() {
        // An id stored by setSession is kept until the next init, cancel or reset; a local id is
        // generated only when none is held.
        if (TextUtils.isEmpty(mSessionId)) {
            mSessionId = getLocalSession();
        }
        return mSessionId;
    }

    public int getSque() {
        // Pre-increment: after a reset the first call returns 1, then 2, and so on.
        return ++mSque;
    }

    public void setSession(String sessionId) {
        this.mSessionId = sessionId;
    }

    /**
     * Builds 32 of the 36 shuffled symbols followed by the MD5 of a timestamp string; if an
     * exception occurs, whatever was appended so far is returned, possibly an empty string.
     */
    public String getLocalSession() {
        StringBuilder sessionSB = new StringBuilder();
        try {
            if (ListUtils.isEmpty(keyList)) {
                keyList = new ArrayList<String>();
                for (int i = 0; i < keys.length; i++) {
                    keyList.add(keys[i]);
                }
            }
            for (int i = 0; i < 3; i++) {
                Collections.shuffle(keyList);
            }

            // subList is a view of the first 32 shuffled symbols; the other 4 are left out.
            List<String> newKeyList = keyList.subList(0, 32);
            for (String item : newKeyList) {
                sessionSB.append(item);
            }

            long millis = System.currentTimeMillis();
            long nanotime = System.nanoTime();
            Random random = new Random(100);

            StringBuilder timestampSB = new StringBuilder();
            // Concatenates the decimal digits of the wall-clock millis, the nanoTime value and one
            // random int before hashing.
            timestampSB.append(millis).append(nanotime).append(random.nextInt());

            sessionSB.append(Md5Encrypt.md5(String.valueOf(timestampSB)));
        } catch (Exception e) {
        }
        return sessionSB.toString();
    }
}
