package com.dalvotia.app.reminder.localreminder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.dalvotia.R;
import com.dalvotia.data.database.DalvotiaReminder;

public class ReminderNotifier {
    /**
     * Uses fixed string resources for the text. Calling notify() with an ID already on screen
     * replaces that notification instead of adding another.
     */
    public static void showReminderNotification(Context context, int notifyID, DalvotiaReminder reminder, PendingIntent contentIntent) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        notificationBuilder.b(context.getString(R.string.remind_live_show_tips));

        notificationBuilder.a(context.getString(R.string.app_name));
        notificationBuilder.a(R.drawable.app_icon);
        notificationBuilder.e(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(
                notifyID,
                notificationBuilder.a(contentIntent).c());
    }

    /**
     * Carries caller-supplied title and text. PushReceiver always passes ID 100, so each push
     * replaces the last one, including a reminder whose ID is 100.
     */
    public static void showNotification(Context context, int notifyID, PendingIntent contentIntent, String title, String text) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        notificationBuilder.a(title);
        notificationBuilder.b(text);
        notificationBuilder.a(R.drawable.app_icon);
        notificationBuilder.e(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(
                notifyID,
                notificationBuilder.a(contentIntent).c());
    }
}
