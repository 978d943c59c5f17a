// Stand-in for Autobahn|Android 0.5's WebSocketConnectionHandler (de.tavendo.autobahn), which no registry serves.
package de.tavendo.autobahn;

public class WebSocketConnectionHandler {
    public static final int CLOSE_NORMAL = 1;
    public static final int CLOSE_CANNOT_CONNECT = 2;
    public static final int CLOSE_CONNECTION_LOST = 3;

    public void onOpen() {
    }

    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }
}
