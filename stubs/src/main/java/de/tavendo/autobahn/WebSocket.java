// Stand-in for the websocket interface of Autobahn|Android 0.5 (de.tavendo.autobahn), which no registry serves.
package de.tavendo.autobahn;

public interface WebSocket {
    void connect(String wsUri, WebSocketConnectionHandler handler) throws WebSocketException;

    void disconnect();

    boolean isConnected();

    void sendTextMessage(String payload);

    void sendBinaryMessage(byte[] payload);
}
