// Stand-in for Autobahn|Android 0.5's WebSocketException (de.tavendo.autobahn), which no registry serves.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}
