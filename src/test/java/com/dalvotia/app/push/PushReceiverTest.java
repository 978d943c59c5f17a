/*
 * Drives the push receiver with a broadcast shaped like a push SDK payload and checks the
 * notification it posts under id 100. The payload is a JSON object whose msg field holds the
 * article item as a JSON-encoded string, so the item is serialized twice. The receiver reads it
 * from the byte extra named payload, with action 10001. One case checks the posted title and the
 * detail-screen intent it opens; the other checks that an item without a type posts nothing.
 */
package com.dalvotia.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalvotia.app.ui.discovery.DiscoveryDetailActivity;

import com.dalvotia.app.AppTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed article message becomes a notification that opens the article. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest extends AppTest {

    @Test
    public void articleMessageIsNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String item = "{\"type\":\"discover\",\"id\":\"a1\",\"title\":\"新文章\",\"content\":\"一副耳机的通勤之旅\"}";
        // Gson's toJson of a String returns a quoted, escaped JSON string, so msg carries the item
        // as text rather than as a nested object.
        String payload = "{\"cmdType\":2,\"msg\":" + new com.google.gson.Gson().toJson(item) + "}";
        Intent push = new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID")
                .putExtra("action", 10001).putExtra("payload", payload.getBytes("UTF-8"));
        new PushReceiver().onReceive(app, push);

        // The notification is looked up by id 100, and the second test reads the same id, so both
        // tests rely on the receiver posting under it.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(100);
        assertEquals("新文章", shadowOf(notification).getContentTitle().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DiscoveryDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("a1", open.getStringExtra(DiscoveryDetailActivity.ARTICLE_ID_EXTRA));
    }

    @Test
    public void messageWithoutTypeIsNotNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The envelope is the same as in the first test, but the inner item has an id and a title
        // and no type field.
        String payload = "{\"cmdType\":2,\"msg\":" + new com.google.gson.Gson().toJson("{\"id\":\"a1\",\"title\":\"新文章\"}") + "}";
        Intent push = new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID")
                .putExtra("action", 10001).putExtra("payload", payload.getBytes("UTF-8"));
        new PushReceiver().onReceive(app, push);

        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100));
    }
}
