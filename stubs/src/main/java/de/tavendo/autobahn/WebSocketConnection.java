// Stand-in for Autobahn|Android 0.5's WebSocketConnection (de.tavendo.autobahn), which no registry serves:
// hands the work on to OkHttp's WebSocket and calls the handler on the main thread, as autobahn does.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WebSocketConnection implements WebSocket {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private okhttp3.WebSocket socket;
    private volatile boolean connected;

    @Override
    public void connect(String wsUri, final WebSocketConnectionHandler handler) throws WebSocketException {
        if (connected) {
            throw new WebSocketException("already connected");
        }
        final Request request;
        try {
            request = new Request.Builder().url(wsUri).build();
        } catch (IllegalArgumentException e) {
            throw new WebSocketException("invalid uri " + wsUri);
        }
        socket = CLIENT.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(okhttp3.WebSocket webSocket, Response response) {
                connected = true;
                post(new Runnable() {
                    public void run() {
                        handler.onOpen();
                    }
                });
            }

            // Only text frames reach the handler; binary frames from the server are dropped, where
            // autobahn hands them to onBinaryMessage.
            @Override
            public void onMessage(okhttp3.WebSocket webSocket, final String text) {
                post(new Runnable() {
                    public void run() {
                        handler.onTextMessage(text);
                    }
                });
            }

            @Override
            public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(okhttp3.WebSocket webSocket, int code, final String reason) {
                // Every orderly close is reported as CLOSE_NORMAL and the peer's code is dropped,
                // whereas autobahn also reports protocol, internal and server errors.
                closed(handler, WebSocketConnectionHandler.CLOSE_NORMAL, reason);
            }

            @Override
            public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
                closed(handler, connected ? WebSocketConnectionHandler.CLOSE_CONNECTION_LOST
                        : WebSocketConnectionHandler.CLOSE_CANNOT_CONNECT, String.valueOf(t));
            }
        });
    }

    private void closed(final WebSocketConnectionHandler handler, final int code, final String reason) {
        connected = false;
        post(new Runnable() {
            public void run() {
                handler.onClose(code, reason);
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    @Override
    public void disconnect() {
        if (socket != null) {
            socket.close(1000, null);
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void sendTextMessage(String payload) {
        socket.send(payload);
    }

    @Override
    public void sendBinaryMessage(byte[] payload) {
        socket.send(ByteString.of(payload));
    }
}
