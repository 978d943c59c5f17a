/*
 * Runs live-room chat clients against the local stub server, which is started once for the class.
 * join wires each client's listener: connecting sends auth, the auth_result reply sets the aid and
 * joins the stream, and every other message goes into the caller's list, which last searches by
 * body type. One test has two viewers exchange a message and a thumbs-up. The other makes the
 * first host lookup answer 503, checks that the client still joins, and then restores the route.
 */
package com.jd.video.sdk.chat;

import static com.dalvotia.app.AppTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dalvotia.app.utils.Md5Utils;

import de.tavendo.autobahn.WebSocket;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveChatClientTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Joins room 301 as the given pin the way LiveMsgHelper does, recording the group messages it gets. */
    public static LiveChatClient join(String pin, final List<JSONObject> received) {
        // A one-slot array gives the anonymous listener a final handle on the client that this
        // same constructor call creates.
        final LiveChatClient[] client = new LiveChatClient[1];
        client[0] = new LiveChatClient(pin, pin + "-nick", "wskey", "195", "5.4.1", new ChatListener() {
            @Override
            public void onConnected(WebSocket connection) {
                client[0].sendAuth("5.4.1", "WIFI");
            }

            @Override
            public void onMessage(JSONObject msg) {
                // auth_result is kept out of the list because it supplies the aid that is set
                // before joinLiveStream, so the list gets only what follows auth.
                if ("auth_result".equals(msg.optString("type"))) {
                    client[0].setAid(msg.optString("aid"));
                    client[0].joinLiveStream();
                } else {
                    received.add(msg);
                }
            }
        });
        client[0].setGroupId("301");
        return client[0];
    }

    /**
     * Scans every message and keeps the latest whose body type matches, so with two join
     * broadcasts it returns the second; it gives null when none match or no message has a body.
     */
    private static JSONObject last(List<JSONObject> messages, String bodyType) {
        JSONObject found = null;
        for (JSONObject m : messages) {
            JSONObject body = m.optJSONObject("body");
            if (body != null && bodyType.equals(body.optString("type"))) {
                found = m;
            }
        }
        return found;
    }

    @Test
    public void viewersOfOneRoomSeeEachOthersMessagesAndThumbs() throws Exception {
        final List<JSONObject> toAlice = new CopyOnWriteArrayList<>();
        final List<JSONObject> toBob = new CopyOnWriteArrayList<>();
        LiveChatClient alice = join("alice", toAlice);
        // Alice must already be in the room before Bob joins, or she could not receive his join
        // broadcast, which the next wait looks for.
        waitFor(() -> last(toAlice, "join_live_broadcast") != null);
        LiveChatClient bob = join("bob", toBob);
        waitFor(() -> last(toAlice, "join_live_broadcast") != null && "bob-nick".equals(last(toAlice, "join_live_broadcast").getJSONObject("body").getString("nickName")));

        alice.sendMessage("hello");
        bob.sendThumbsUp(3);
        waitFor(() -> last(toBob, "viewer_send_message") != null && last(toAlice, "thumbs_up") != null);

        JSONObject message = last(toBob, "viewer_send_message");
        assertEquals("hello", message.getJSONObject("body").getString("content"));
        assertEquals("alice-nick", message.getJSONObject("body").getString("nickName"));
        // The sender is identified by the MD5 of its pin, not by the pin itself.
        assertEquals(Md5Utils.md5("alice"), message.getJSONObject("from").getString("pinmd5"));
        assertEquals("3", last(toAlice, "thumbs_up").getJSONObject("body").getString("thumbs_up_num"));
        alice.close();
        bob.close();
    }

    @Test
    public void chatConnectsAfterTheHostLookupFirstFails() throws Exception {
        // The normal locate answer is fetched once up front, so the failing route can replay it
        // and the finally block can restore it.
        String located = new Scanner(new URL("https://chat.example/locate?clientType=WS_LIVE").openStream(), "UTF-8").useDelimiter("\\A").next();
        AtomicInteger lookups = new AtomicInteger();
        // The first lookup replies 503 itself and returns null; every later lookup returns the
        // saved answer.
        StubServer.route("chat.example", "/locate", call -> {
            if (lookups.incrementAndGet() > 1) {
                return located;
            }
            call.reply(503, "text/plain", "busy".getBytes(StandardCharsets.UTF_8));
            return null;
        });
        try {
            List<JSONObject> received = new CopyOnWriteArrayList<>();
            LiveChatClient carol = join("carol", received);
            // The retry comes 5 s after the failed lookup; the main looper's clock runs a second a turn.
            waitFor(Duration.ofSeconds(1), () -> last(received, "join_live_broadcast") != null);
            // Exactly two lookups: the failed one and the retry that succeeded.
            assertEquals(2, lookups.get());
            carol.close();
        } finally {
            StubServer.route("chat.example", "/locate", call -> located);
        }
    }
}
