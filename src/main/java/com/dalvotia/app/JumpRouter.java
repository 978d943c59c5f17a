/*
 * Each opener builds an intent for one screen and passes it to the private start helper. start
 * adds a new-task flag when the context is not an activity. dispatchJump maps a server key and a
 * string parameter onto these openers. The two login-for-result methods call
 * startActivityForResult on an activity instead of going through start.
 */
package com.dalvotia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvotia.R;
import com.dalvotia.app.api.discovery.DiscoveryChannelInfo;
import com.dalvotia.app.api.home.JumpKeyConstant;
import com.dalvotia.app.kepler.KeplerLauncher;
import com.dalvotia.app.login.LoginActivity;
import com.dalvotia.app.login.web.WebDesc;
import com.dalvotia.app.login.web.WebViewActivity;
import com.dalvotia.app.ui.SingleFragmentActivity;
import com.dalvotia.app.ui.discovery.DiscoveryDetailActivity;
import com.dalvotia.app.ui.discovery.DiscoveryDetailMoreCommentFragment;
import com.dalvotia.app.ui.discovery.DiscoveryInventoryDetailActivity;
import com.dalvotia.app.ui.discovery.DiscoveryListCateActivity;
import com.dalvotia.app.ui.home.MoreHotListFragment;
import com.dalvotia.app.ui.live.LiveRoomActivity;

import java.util.ArrayList;

/**
 * Opens the new app's screens; dispatchJump follows a server jumpKey (JumpKeyConstant) and its
 * parameter.
 */
public class JumpRouter {

    /**
     * Keys are compared as constant.equals(jumpKey), so a null or unknown key does nothing. The
     * sku and live parameters must be numeric text, or parseLong and parseInt throw
     * NumberFormatException. MainActivity.handleNotification catches that exception when the jump
     * comes from a push item.
     */
    public static void dispatchJump(Context context, String jumpKey, String jumpParam) {
        if (JumpKeyConstant.KEY_ARTICLE_1.equals(jumpKey)) {
            // without an article the key names the discovery tab
            if (TextUtils.isEmpty(jumpParam)) {
                openMainTab(context, MainActivity.DISCOVERY_INDEX);
            } else {
                openArticle(context, jumpParam, null);
            }
        } else if (JumpKeyConstant.KEY_ARTICLE_2.equals(jumpKey)) {
            openInventoryDetail(context, jumpParam);
        } else if (JumpKeyConstant.KEY_WEB.equals(jumpKey)) {
            WebViewActivity.start(context, new WebDesc(jumpParam, "", true));
        } else if (JumpKeyConstant.KEY_SKU.equals(jumpKey)) {
            openItemById(context, jumpParam);
        } else if (JumpKeyConstant.KEY_MINE.equals(jumpKey)) {
            openMainTab(context, MainActivity.USER_INDEX);
        } else if (JumpKeyConstant.KEY_LIVE.equals(jumpKey)) {
            // openLiveRoom is an instance method, so a fresh router is made for this one call. It
            // keeps no state between calls.
            new JumpRouter().openLiveRoom(context, Integer.parseInt(jumpParam));
        }
    }

    /**
     * Brings the main activity to the front on the given tab, handing on the extras the calling
     * activity was started with (a push item or a reminder).
     */
    public static void openMainTab(Context context, int tabId) {
        Intent intent = new Intent(context, MainActivity.class);
        // Extras are copied before the tab id is put, so any EXTRA_TAB_ID on the caller's intent
        // is overwritten by tabId. A non-activity context has no intent to copy.
        if (context instanceof Activity && ((Activity) context).getIntent().getExtras() != null) {
            intent.putExtras(((Activity) context).getIntent().getExtras());
        }
        intent.putExtra(MainActivity.EXTRA_TAB_ID, tabId);
        // If a MainActivity is already in the task, it is reused and receives the intent in
        // onNewIntent, which selects the tab. If none exists, a new one starts, and its onCreate
        // does not read the tab extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    public static void openArticle(Context context, String articleId, String showTime) {
        Intent intent = new Intent(context, DiscoveryDetailActivity.class);
        intent.putExtra(DiscoveryDetailActivity.ARTICLE_ID_EXTRA, articleId);
        // showTime may be null, as dispatchJump passes it.
        intent.putExtra(DiscoveryDetailActivity.SHOW_TIME_EXTRA, showTime);
        start(context, intent);
    }

    public static void openArticleComments(Context context, int articleId) {
        Bundle args = new Bundle();
        args.putInt(DiscoveryDetailMoreCommentFragment.ARTICLE_ID_KEY, articleId);
        start(context, SingleFragmentActivity.createIntent(context, R.string.comment_list_all,
                DiscoveryDetailMoreCommentFragment.class, args));
    }

    public static void openInventoryDetail(Context context, String inventoryId) {
        Intent intent = new Intent(context, DiscoveryInventoryDetailActivity.class);
        intent.putExtra(DiscoveryInventoryDetailActivity.INVENTORY_ID_KEY, inventoryId);
        start(context, intent);
    }

    public static void openChannelList(Context context, ArrayList<DiscoveryChannelInfo> channels, int position) {
        Intent intent = new Intent(context, DiscoveryListCateActivity.class);
        intent.putExtra(DiscoveryListCateActivity.CHANNELS_KEY, channels);
        intent.putExtra(DiscoveryListCateActivity.CHANNEL_INDEX_KEY, position);
        // position must be a valid index into channels, or get throws IndexOutOfBoundsException;
        // an empty list always throws.
        intent.putExtra(DiscoveryListCateActivity.CHANNEL_ID_KEY, channels.get(position).id);
        start(context, intent);
    }

    public static void openItemById(Context context, String skuId) {
        KeplerLauncher.openSku(context, Long.parseLong(skuId));
    }

    public static void openMoreHotList(Context context) {
        start(context, SingleFragmentActivity.createIntent(context, R.string.app_home_more_hot_title,
                MoreHotListFragment.class, null));
    }

    public static void openLoginPage(Context context) {
        start(context, new Intent(context, LoginActivity.class));
    }

    /**
     * The login page returns the reminder id as "remindId" with request code 100.
     */
    public static void openLoginPageForRemind(Activity activity, int remindId) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("remindId", remindId);
        activity.startActivityForResult(intent, 100);
    }

    public static void openLoginPageForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    public void openLiveRoom(Context context, int roomId) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra(LiveRoomActivity.ROOM_ID_EXTRA, roomId);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // An activity started from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK. An activity context launches into its own task without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
