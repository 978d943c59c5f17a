/*
 * Handles push broadcasts, choosing what to do by the integer "action" extra. For action 10001 it
 * decodes the byte payload as UTF-8 JSON into a PushData. It then either asks HotFixManager to
 * check for an update, or, for a show-message command, parses the message string as a second JSON
 * object and posts a notification through ReminderNotifier. Action 10002 only logs the client ID,
 * and other actions are ignored. The notification opens a detail screen when the app process is
 * alive and the app's launch activity otherwise.
 */
package com.dalvotia.app.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalvotia.app.api.push.PushData;
import com.dalvotia.app.reminder.localreminder.ReminderNotifier;
import com.dalvotia.app.ui.discovery.DiscoveryDetailActivity;
import com.dalvotia.app.ui.discovery.DiscoveryInventoryDetailActivity;
import com.dalvotia.data.json.GsonUtils;
import com.dalvotia.hotpatch.HotFixManager;
import com.jd.andcomm.lifecycle.AppStateUtils;
import com.jd.andcomm.lifecycle.LoggerHolder;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The action is read with getInt, so a bundle without that key yields 0 and falls to the
        // default branch.
        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                byte[] payload = bundle.getByteArray("payload");
                LoggerHolder.getLogger().debug("GET_MSG_DATA");
                if (payload != null) {
                    try {
                        // Decoding happens in two stages: the payload bytes become a PushData
                        // here, and its msg string is parsed again in showPushNotification. A null
                        // result from fromJson skips both commands.
                        PushData pushData = GsonUtils.fromJson(new String(payload, "UTF-8"), PushData.class);
                        LoggerHolder.getLogger().debug("GET_MSG_DATA", "pushData:" + pushData);
                        if (pushData != null) {
                            // Command types other than the two in PushCommands are dropped without
                            // any log entry.
                            if (PushCommands.CMD_HOTPATCH == pushData.getCmdType()) {
                                HotFixManager.getInstance().checkUpdate("YOUR_PATCH_APP_KEY");
                            } else if (PushCommands.CMD_SHOW_MESSAGE == pushData.getCmdType()) {
                                showPushNotification(context, pushData.getMsg());
                            }

                        }
                    } catch (UnsupportedEncodingException e) {
                        LoggerHolder.getLogger().error(e);
                    }
                }

                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                LoggerHolder.getLogger().debug("GET_CLIENTID", "clientId:" + cid);
                break;

            default:
                break;
        }
    }


    /**
     * Chooses the target Intent, wraps it in a PendingIntent and posts it under notification ID
     * 100, so a new push notification replaces the one shown before it. It returns without
     * notifying when msg does not parse to an Item, when a live app gets an item type other than
     * "discover" or "topic", or when the package has no launch intent.
     */
    private void showPushNotification(Context context, String msg) {
        Intent appIntent;
        PushData.Item item = GsonUtils.fromJson(msg, PushData.Item.class);
        if (item == null) {
            return;
        }
        if (AppStateUtils.isAppAlive(context, context.getPackageName())) {
            if ("discover".equals(item.type)) {
                appIntent = new Intent(context, DiscoveryDetailActivity.class);
                appIntent.putExtra(DiscoveryDetailActivity.ARTICLE_ID_EXTRA, item.id);
            } else if ("topic".equals(item.type)) {
                appIntent = new Intent(context, DiscoveryInventoryDetailActivity.class);
                appIntent.putExtra(DiscoveryInventoryDetailActivity.INVENTORY_ID_KEY, item.id);
            } else {
                return;
            }

            // The activity is started from outside any existing activity, which requires
            // FLAG_ACTIVITY_NEW_TASK.
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        } else {
            // When the process is not alive, the launcher intent restarts the app, and the whole
            // Item travels under the "item" extra instead of a typed ID extra.
            appIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (appIntent == null) {
                return;
            }


            appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            appIntent.putExtra("item", item);
        }

        // A random request code keeps this PendingIntent distinct from earlier ones, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of a notification that is still shown.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        ReminderNotifier.showNotification(context, 100, pendingIntent, item.title, item.content);
    }

}
