/*
 * Runs the live screens against a stub server that is started once for the class. It uses a
 * waitFor that polls every 100 ms and text helpers that lay the window out at 1080 by 4000. The
 * tests cover the live tab's room list and reminder broadcast, and a failed room list. They also
 * cover taps that must open nothing while logged out, rooms opened by status with a chat exchange
 * through a second chat client, a reconnect that does not block, and a refresh that must not
 * duplicate chat messages. Several tests change shared stub data and restore it in a finally
 * block.
 */
package com.dalvotia.app.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.MainActivity;
import com.dalvotia.app.login.LoginActivity;
import com.dalvotia.app.login.session.LoginHelper;
import com.dalvotia.app.ui.live.view.LiveroomVideoView;
import com.dalvotia.app.widgets.Banner;
import com.dalvotia.app.widgets.JdDraweeView;
import com.dalvotia.app.widgets.recyclerview.LoadingRecyclerView;
import com.dalvotia.data.database.DalvotiaReminder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jd.video.sdk.chat.ChatListener;
import com.jd.video.sdk.chat.LiveChatClient;
import com.jd.video.sdk.chat.LiveChatClientTest;

import de.tavendo.autobahn.WebSocket;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntSupplier;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubData;
import stubserver.StubServer;

/** The live tab lists the rooms and sets a reminder; a room opens by its status, its chat talks, its products and author show. */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    static void waitFor(AppTest.Condition done) throws Exception {
        // Polls the condition every 100 ms through the shared helper; the overall time limit is
        // the helper's.
        AppTest.waitFor(Duration.ofMillis(100), done);
    }

    static String texts(Activity activity) {
        // The fixed 1080 by 4000 layout makes rows below a phone-sized screen count as shown,
        // which the text walk requires.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return texts(root);
    }

    static String texts(View view) {
        // Collects, depth first, the text of each shown TextView, one per line. A hidden view adds
        // no text of its own, but its children are still walked and each is checked again with
        // isShown.
        StringBuilder out = new StringBuilder(view instanceof TextView && view.isShown() ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Returns the first view in depth-first order, parent before children, that both matches and
     * is shown, or null if none does.
     */
    private static View shownView(View view, Predicate<View> match) {
        if (match.test(view) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownView(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Logs the user 13800000000 in on the login page. */
    public static void logIn() throws Exception {
        // setupActivity runs the login screen through its lifecycle. The button click submits the
        // filled account and password, and the wait relies on the activity finishing once login
        // completes.
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.login_account)).setText("13800000000");
        ((TextView) login.findViewById(R.id.login_password)).setText("abc12345");
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
    }

    @Test
    public void liveTabListsRoomsAndSetsAReminder() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Tapping the live tab loads categories and rooms; the wait needs a category name and an
        // upcoming show's title.
        main.findViewById(R.id.main_tab_live_rt).performClick();
        waitFor(() -> texts(main).contains("美妆") && texts(main).contains("冬季护肤预告"));
        assertTrue(texts(main).contains("耳机新品直播"));

        // The click on the first shown alert container must set the reminder for show 302, as the
        // broadcast's extra is checked below.
        shownView(main.getWindow().getDecorView(), v -> v.getId() == R.id.living_alert_container).performClick();
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        waitFor(() -> !broadcasts.isEmpty());
        // The first broadcast carries the reminder as a serializable extra named reminder.
        DalvotiaReminder reminder = (DalvotiaReminder) broadcasts.get(0).getSerializableExtra("reminder");
        assertEquals(302L, reminder.getReminderID().longValue());
        // The broadcast reminder and the stored reminder must agree on the start time.
        assertEquals(reminder.getStartTimeMillis(),
                DalvotiaApplication.getApplicationComponent().getReminder().getAllReminders().get(0).getStartTimeMillis());
    }

    /** When the server fails the room lists, the live tab stops its refresh indicator. */
    @Test
    public void aFailedRoomListStopsRefreshing() throws Exception {
        // Removes each room's startsInMinutes from the shared stub data so that the room list call
        // fails. The removed values are kept in order, to be put back afterwards.
        List<JsonElement> starts = new ArrayList<>();
        for (JsonElement room : StubData.list("live_rooms")) {
            starts.add(room.getAsJsonObject().remove("startsInMinutes"));
        }
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
            main.findViewById(R.id.main_tab_live_rt).performClick();
            // The wait ends only when the list view exists and its pull-to-refresh layout has
            // stopped refreshing; a spinner left running would time the wait out.
            waitFor(() -> main.findViewById(R.id.recycler_view) != null
                    && !((SwipeRefreshLayout) main.findViewById(R.id.recycler_view).findViewById(R.id.loadingrecyclerview_ptr_layout)).isRefreshing());
        } finally {
            // Puts the values back by index, in the order they were removed, even when the wait
            // fails.
            for (int i = 0; i < starts.size(); i++) {
                StubData.list("live_rooms").get(i).getAsJsonObject().add("startsInMinutes", starts.get(i));
            }
        }
    }

    /** Logged out, a tap on a live room or a banner whose id is no number opens nothing, as it does logged in. */
    @Test
    public void loggedOutTapsOnARoomAndABannerWithATextIdOpenNothing() throws Exception {
        // clearPinAndA2 leaves the test logged out.
        LoginHelper.getLoginSdk().clearPinAndA2();
        JsonObject room = StubData.find("live_rooms", "id", "301");
        JsonObject banner = StubData.list("live_banners").get(0).getAsJsonObject().getAsJsonObject("jump").getAsJsonObject("params");
        // The room and the banner's jump params both get a non-numeric id, so neither id can be
        // parsed as a number.
        room.addProperty("id", "room301");
        banner.addProperty("id", "room301");
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
            main.findViewById(R.id.main_tab_live_rt).performClick();
            waitFor(() -> main.findViewById(R.id.recycler_view) != null
                    && texts(main.findViewById(R.id.recycler_view)).contains("耳机新品直播"));
            RecyclerView list = ((LoadingRecyclerView) main.findViewById(R.id.recycler_view)).getRecyclerView();
            // Only rows currently attached to the list are tapped, and each row whose text holds
            // the room's title is clicked.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains("耳机新品直播")) {
                    list.getChildAt(i).performClick();
                }
            }
            // Finds the shown banner and then its shown image view, whose click serves as the
            // banner tap.
            shownView(shownView(list, v -> v instanceof Banner), v -> v instanceof JdDraweeView).performClick();
            // Neither tap may start an activity.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // The ids go back to 301 even if the test fails, because later tests read the same
            // stub data.
            room.addProperty("id", "301");
            banner.addProperty("id", "301");
        }
    }

    @Test
    public void roomOpensByItsStatusAndItsChatTalksThroughTheServer() throws Exception {
        logIn();
        // Room 302 is the upcoming show, so it must show the advance-notice foreground.
        Activity notice = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class).putExtra(LiveRoomActivity.ROOM_ID_EXTRA, 302)).setup().get();
        waitFor(() -> texts(notice).contains("冬季护肤预告"));
        assertEquals(View.VISIBLE, notice.findViewById(R.id.live_room_foreground_notice_advance).getVisibility());

        // Registers one-minute media entries for the two video URLs so the shadow player can
        // prepare them.
        for (String video : new String[]{"http://img.shop.example/live/301.mp4", "http://img.shop.example/live/303.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video)),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // Room 303 opens in playback. The test waits for the video controller to exist and for the
        // foreground view to be hidden.
        Activity playback = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class).putExtra(LiveRoomActivity.ROOM_ID_EXTRA, 303)).setup().get();
        waitFor(() -> playback.findViewById(R.id.liveroom_vod_mediacontroller) != null
                && playback.findViewById(R.id.liveroom_foreground_view).getVisibility() == View.GONE);
        Activity room = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class).putExtra(LiveRoomActivity.ROOM_ID_EXTRA, 301)).setup().get();
        // Room 301 is live, and the wait needs both its title and a "1" somewhere in its text.
        waitFor(() -> texts(room).contains("耳机新品直播") && texts(room).contains("1"));

        // Messages that reach the second client are gathered in a copy-on-write list, because its
        // listener may run on another thread while the test reads them.
        final List<JSONObject> toBob = new CopyOnWriteArrayList<>();
        // A one-element array lets the listener, which is built inside the constructor call, reach
        // the client it belongs to.
        final LiveChatClient[] bob = new LiveChatClient[1];
        bob[0] = new LiveChatClient("bob", "bob-nick", "wskey", "195", "5.4.1", new ChatListener() {
            @Override
            public void onConnected(WebSocket connection) {
                // On connect the client authenticates. The auth result gives it the aid, after
                // which it joins the stream and sends its greeting.
                bob[0].sendAuth("5.4.1", "WIFI");
            }

            @Override
            public void onMessage(JSONObject msg) {
                if ("auth_result".equals(msg.optString("type"))) {
                    bob[0].setAid(msg.optString("aid"));
                    bob[0].joinLiveStream();
                    bob[0].sendMessage("主播好");
                } else {
                    toBob.add(msg);
                }
            }
        });
        // Group id 301 places the second client in the live room's chat.
        bob[0].setGroupId("301");
        // The greeting must appear in the room, which shows that the room receives chat messages
        // through the server.
        waitFor(() -> texts(room).contains("主播好"));

        // The comment input opens a popup that holds the edit text and the send button.
        room.findViewById(R.id.leplayer_comment_input).performClick();
        View input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) input.findViewById(R.id.leplayer_comment_edit_text)).setText("耳机多少钱");
        input.findViewById(R.id.leplayer_comment_send).performClick();
        // The sent text must reach the second client with the logged-in user's nickname in the
        // message body, and then show in the room as well.
        waitFor(() -> {
            for (JSONObject m : toBob) {
                if ("耳机多少钱".equals(m.getJSONObject("body").optString("content")) && "lin_yue".equals(m.getJSONObject("body").optString("nickName"))) {
                    return true;
                }
            }
            return false;
        });
        waitFor(() -> texts(room).contains("耳机多少钱"));
        // The second client is closed before the product and author popups are checked.
        bob[0].close();

        // The items button and the author area each open a popup, and the latest popup is read
        // each time.
        room.findViewById(R.id.leplayer_btn_items).performClick();
        View products = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> texts(products).contains("蓝牙耳机"));
        room.findViewById(R.id.leplayer_anchor_layout_for_vod).performClick();
        View author = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> texts(author).contains("数码爱好者"));
    }

    /** A reconnect waits its two seconds without holding the main thread. */
    @Test
    public void aReconnectWaitsWithoutHoldingTheMainThread() {
        // The reconnect runs on a view inside a bare activity. Returning within one second shows
        // that the two-second wait is not spent on the calling thread.
        LiveroomVideoView video = new LiveroomVideoView(Robolectric.setupActivity(Activity.class));
        video.setVideoURI(Uri.parse("http://img.shop.example/live/301.mp4"));
        long start = System.nanoTime();
        video.autoReconnect();
        assertTrue(System.nanoTime() - start < Duration.ofSeconds(1).toNanos());
    }

    /** A suspended room refreshed while still live keeps one chat client, so each message shows once. */
    @Test
    public void refreshedLiveRoomShowsEachMessageOnce() throws Exception {
        logIn();
        final List<JSONObject> received = new CopyOnWriteArrayList<>();
        // Counts received messages whose text contains join_live_broadcast, one for each join that
        // the anchor's client sees.
        IntSupplier joins = () -> (int) received.stream().filter(m -> m.toString().contains("join_live_broadcast")).count();
        // The test waits for one join after the anchor connects and for a second after the room
        // opens.
        LiveChatClient anchor = LiveChatClientTest.join("anchor", received);
        waitFor(() -> joins.getAsInt() >= 1);
        Activity room = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class).putExtra(LiveRoomActivity.ROOM_ID_EXTRA, 301)).setup().get();
        waitFor(() -> joins.getAsInt() >= 2);
        // Pausing the stream makes the room show its refresh prompt. Tapping the status button
        // then refreshes while the room is live, and the wait expects a third join.
        anchor.pauseLiveStream();
        waitFor(() -> texts(room).contains("刷新看看"));
        room.findViewById(R.id.leplayer_room_status_btn).performClick();
        waitFor(() -> joins.getAsInt() >= 3);
        anchor.sendMessage("主播回来了");
        waitFor(() -> texts(room).contains("主播回来了"));
        // Idling the main looper for two seconds lets any delayed duplicate of the message arrive
        // before the count is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        anchor.close();
        // Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // is the number of occurrences; for example, one occurrence gives 2 pieces and a count of
        // 1.
        assertEquals(1, texts(room).split("主播回来了", -1).length - 1);
    }
}
