package de.tavendo.autobahn;

/**
 * Stand-in for de.tavendo.autobahn.WebSocketException of autobahn-android 0.5 (not served by the
 * registry): thrown by WebSocketConnection.connect when it cannot start.
 */
public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }

    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
