/*
 * Runs the network layer's global request queue against a local HttpServer on a free port. setUp
 * registers a catch-all handler that records each request's Cookie header, sets a cookie built
 * from the query and echoes the query in JSON; it then installs a JDNetworkDefault, and tearDown
 * stops both. The helpers sendTo and download add a request and poll a one-element array that the
 * listener fills with the data or the JDError. Tests register their own contexts for redirects,
 * whole files and no-cache answers.
 */
package com.jd.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jd.framework.network.error.JDError;
import com.jd.framework.network.file.JDFileGuider;
import com.jd.framework.network.file.JDFileResponseListener;
import com.jd.framework.network.impl.JDNetworkDefault;
import com.jd.framework.network.request.JDFileRequest;
import com.jd.framework.network.request.JDStringRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The nativelib transport: a string request through the global queue, and the queue's cookie. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JDNetworkDefaultTest {
    private HttpServer server;
    /**
     * The Cookie header of each request to the catch-all context, in arrival order, with null
     * where none was sent.
     */
    private final List<String> cookiesSeen = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, which send reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            cookiesSeen.add(exchange.getRequestHeaders().getFirst("Cookie"));
            // Query "a=1" gives "sid=a1", because every '=' is removed.
            exchange.getResponseHeaders().add("Set-Cookie", "sid=" + exchange.getRequestURI().getQuery().replace("=", ""));
            // Echoes the raw query, so a test can match the whole body exactly.
            byte[] body = ("{\"code\":0,\"q\":\"" + exchange.getRequestURI().getQuery() + "\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        JDNetworkHelper.setup(new JDNetworkDefault(RuntimeEnvironment.getApplication(), null, true, false));
    }

    @After
    public void tearDown() {
        JDNetworkHelper.getGlobalJDRequestQueue().stop();
        server.stop(0);
    }

    private Object send(String path) throws Exception {
        return sendTo("http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    private Object sendTo(String url) throws Exception {
        return sendTo(url, 0);
    }

    /**
     * send uses cacheModel 0; the no-cache test passes 1.
     */
    private Object sendTo(String url, int cacheModel) throws Exception {
        final Object[] result = new Object[1];
        JDStringRequest request = new JDStringRequest(0, url, new JDResponseListener<String>() {
            public void onStart() {
            }

            public void onEnd(JDResponse<String> response) {
                result[0] = response.getData();
            }

            public void onError(JDError error) {
                result[0] = error;
            }

            public void onCancel() {
            }
        });
        request.setCacheModel(cacheModel);
        JDNetworkHelper.getGlobalJDRequestQueue().add(request);
        // Up to 200 rounds of 20 ms, about 4 s. Each round idles the paused main looper, so a
        // listener posted there can run; on timeout the method returns null.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    /**
     * Same wait as sendTo but without idling the main looper, so result is filled only by a
     * listener that runs without that looper being idled.
     */
    private Object download(JDFileRequest request) throws Exception {
        final Object[] result = new Object[1];
        request.setResponseListener(new JDFileResponseListener<File>() {
            public void onStart() {
            }

            public void onEnd(JDResponse<File> response) {
                result[0] = response.getData();
            }

            public void onError(JDError error) {
                result[0] = error;
            }

            public void onCancel() {
            }

            public void onPause() {
            }

            public void onProgress(int totalSize, int currentSize) {
            }
        });
        JDNetworkHelper.getGlobalJDRequestQueue().add(request);
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(20);
        }
        return result[0];
    }

    /**
     * HttpServer matches contexts by longest prefix, so a path ending in '/' serves this text for
     * every file below it.
     */
    private void serveFile(String path, String text) {
        server.createContext(path, exchange -> {
            byte[] body = text.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @Test
    public void aFileBehindARelativeRedirectIsSaved() throws Exception {
        // A 302 whose Location is a bare path; -1 as the length means no body.
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", "/files/a.txt");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        serveFile("/files/", "abc");
        JDFileRequest request = new JDFileRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/moved");
        request.setSavePath(new JDFileGuider());
        File file = (File) download(request);
        assertEquals("abc", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void aResumeAnsweredWithTheWholeFileSavesItFromTheStart() throws Exception {
        serveFile("/whole", "abcdef");
        JDFileGuider guider = new JDFileGuider();
        guider.setSpace(1);
        guider.setFileName("part.txt");
        // A two-byte file "ab" under the app's files dir, with the name the guider is given. The
        // request resumes from byte 2, but the handler ignores any Range and sends all six bytes
        // with status 200. Overwriting gives "abcdef", while appending would give "ababcdef".
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "part.txt").toPath(), "ab".getBytes("UTF-8"));
        JDFileRequest request = new JDFileRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/whole");
        request.setSavePath(guider);
        request.setBreakpointTransmission(true);
        request.setStartPosBreakpointTransmission(2);
        File file = (File) download(request);
        assertEquals("abcdef", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void aCachedRequestWhoseAnswerForbidsCachingStillArrives() throws Exception {
        server.createContext("/nocache", exchange -> {
            exchange.getResponseHeaders().add("Cache-Control", "no-cache");
            byte[] body = "{\"code\":0}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // cacheModel 1 asks for caching, yet the body must still arrive unchanged even though the
        // answer carries no-cache.
        assertEquals("{\"code\":0}", sendTo("http://127.0.0.1:" + server.getAddress().getPort() + "/nocache", 1));
    }

    @Test
    public void answerComesBackAndItsCookieGoesWithTheNextRequest() throws Exception {
        // The first request carries no cookie; its answer sets "sid=a1" from query "a=1", and the
        // queue keeps it as its cookie.
        assertEquals("{\"code\":0,\"q\":\"a=1\"}", send("/x?a=1"));
        assertEquals("sid=a1", JDNetworkHelper.getGlobalJDRequestQueue().getQueueCookie());
        send("/x?b=2");
        // Index 0 is the first request and index 1 the second, which must carry the first answer's
        // cookie.
        assertNull(cookiesSeen.get(0));
        assertEquals("sid=a1", cookiesSeen.get(1));
    }

    @Test
    public void errorStatusReachesTheListenerAsError() throws Exception {
        StubServer.start();
        // This host goes to StubServer, not the local server, and the test expects it to answer
        // this path with an error status that the listener gets as a JDError.
        assertEquals(JDError.class, sendTo("http://mb.shop.example/missing").getClass());
    }
}
