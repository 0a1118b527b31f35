/*
 * Holds the process-wide WebSocket connection and the listener interface that forwards its open,
 * text and close events. getInstance creates and connects the socket on first use. It reads the
 * address from the webchat preferences, with Constant.WebScoketUrl as the fallback. Later calls
 * return the same object and ignore the listener they pass. The clear and disconnect methods drop
 * the reference so that the next getInstance creates a new connection; they differ in whether they
 * disconnect first and in when they act.
 */
package chat.icloudsoft.userwebchatlib.data.remote.request;

import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

public class WebSocketManager {

    public static final String TAG = "WebSocketManager";
    /**
     * Volatile, so that the unlocked null check in getInstance sees a fully built connection made
     * by another thread.
     */
    private static volatile WebSocketConnection uniqueinstance;

    public static WebSocketConnection getInstance(final WebSocketResultListener listener) throws WebSocketException {
        if (uniqueinstance == null) {
            synchronized (WebSocketManager.class) {
                // Checked again under the lock, so two threads that both pass the first check
                // create only one connection.
                if (uniqueinstance == null) {
                    uniqueinstance = new WebSocketConnection();
                    String baseUrl = SPUtil.getString(ContextHelper.getContext(), "webchat", "baseUrl", Constant.WebScoketUrl);
                    // connect starts the handshake. The handler forwards its events to the
                    // listener passed by the call that created this connection.
                    uniqueinstance.connect(baseUrl, new WebSocketHandler() {
                        @Override
                        public void onOpen() {
                            super.onOpen();
                            LogUtil.showLogI(TAG, "连接成功");
                            if (listener != null) {
                                listener.open();
                            }

                        }

                        @Override
                        public void onTextMessage(String payload) {
                            super.onTextMessage(payload);
                            if (listener != null) {
                                listener.text(payload);
                            }
                        }

                        @Override
                        public void onClose(int code, String reason) {
                            super.onClose(code, reason);
                            LogUtil.showLogI(TAG, "连接关闭");
                            if (listener != null) {
                                listener.close(code, reason);
                            }
                        }
                    });
                }
            }
        }

        return uniqueinstance;
    }

    public static boolean getConnectStatus() {
        boolean status = false;
        if (uniqueinstance != null) {
            // Returns false when no connection exists yet or after the connection was cleared.
            status = uniqueinstance.isConnected();
        }
        return status;
    }

    /**
     * Whatever its state, the reference is dropped so the next getInstance makes a new connection.
     * The socket is disconnected first, whether it is connected or not.
     */
    public static void ClearWebSocketConnect() {
        if (uniqueinstance != null) {
            if (!uniqueinstance.isConnected()) {
                uniqueinstance.disconnect();
                LogUtil.showLogI(TAG, "清空ClearWebSocketConnect");
                uniqueinstance = null;
            } else {
                uniqueinstance.disconnect();
                LogUtil.showLogI(TAG, "清空ClearWebSocketConnect");
                uniqueinstance = null;
            }

        }
    }

    public static void DisConnect() throws WebSocketException {
        // Only a connected socket is disconnected and dropped. Otherwise the reference is kept,
        // and getInstance will return it.
        if (uniqueinstance != null && uniqueinstance.isConnected()) {
            uniqueinstance.disconnect();
            uniqueinstance = null;
        }


    }


    /**
     * Returns null when no connection exists, and callers such as the heartbeat have to handle
     * that.
     */
    public static WebSocketConnection getWebConnectInstance() {
        return uniqueinstance;
    }

    /**
     * Drops the reference without disconnecting, so the old socket is left as it is while the next
     * getInstance opens a new one.
     */
    public static void ClearLoginWebSocketConnect() {
        if (uniqueinstance != null) {
            LogUtil.showLogI(TAG, "清空ClearWebSocketConnect");
            uniqueinstance = null;

        }
    }

    /**
     * Each callback comes from the handler of the connection that was created with this listener.
     */
    public interface WebSocketResultListener {
        void open();

        void close(int code, String reason);

        void text(String result);
    }

}
