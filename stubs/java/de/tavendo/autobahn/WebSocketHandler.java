package de.tavendo.autobahn;

/**
 * Stand-in for de.tavendo.autobahn.WebSocketHandler of autobahn-android 0.5 (not served by the
 * registry): the events of a WebSocketConnection, delivered on the main thread. Subclasses
 * override what they need.
 */
public class WebSocketHandler {
    /** The close code autobahn reports when the socket cannot be opened or is lost. */
    public static final int CLOSE_NORMAL = 1;
    public static final int CLOSE_CANNOT_CONNECT = 2;
    public static final int CLOSE_CONNECTION_LOST = 3;

    public void onOpen() {
    }

    public void onTextMessage(String payload) {
    }

    public void onClose(int code, String reason) {
    }
}
