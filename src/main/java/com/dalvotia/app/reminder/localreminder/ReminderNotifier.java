/*
 * Posts status-bar notifications on a single "reminder" channel. One method uses fixed reminder
 * text for local reminders; the other takes a title and text from the caller, as push messages do.
 * Both notifications are cancelled when tapped and open the PendingIntent they were given. The
 * notification ID passed in decides which earlier notification a new one replaces.
 */
package com.dalvotia.app.reminder.localreminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dalvotia.R;
import com.dalvotia.data.database.DalvotiaReminder;

public class ReminderNotifier {
    /**
     * Both kinds of notification share this one channel ID, so the user's channel settings apply
     * to them together.
     */
    private static final String CHANNEL_ID = "reminder";

    /**
     * Since Android 8 a notification shows only on a channel.
     */
    private static String channel(Context context) {
        // The channel is created again before every notification. Recreating a channel with an
        // existing ID keeps the user's changes to it. Below API 26, the ID is passed to the
        // builder but has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return CHANNEL_ID;
    }

    public static void showReminderNotification(Context context, int notifyID, DalvotiaReminder reminder, PendingIntent contentIntent) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channel(context));

        // Text and title both come from string resources, so every reminder notification reads the
        // same; only notifyID separates one from another.
        notificationBuilder.setContentText(context.getString(R.string.remind_live_show_tips));

        notificationBuilder.setContentTitle(context.getString(R.string.app_name));
        notificationBuilder.setSmallIcon(R.drawable.app_icon);
        notificationBuilder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with a notifyID that is already shown replaces that notification.
        notificationManager.notify(
                notifyID,
                notificationBuilder.setContentIntent(contentIntent).build());
    }

    public static void showNotification(Context context, int notifyID, PendingIntent contentIntent, String title, String text) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channel(context));

        // Title and text come straight from the caller, with no fallback for null values.
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(text);
        notificationBuilder.setSmallIcon(R.drawable.app_icon);
        notificationBuilder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(
                notifyID,
                notificationBuilder.setContentIntent(contentIntent).build());
    }
}
