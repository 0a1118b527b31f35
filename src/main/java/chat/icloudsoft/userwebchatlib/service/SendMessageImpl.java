/*
 * Singleton that registers with WebSocketManager and receives close-session packets. It converts
 * each packet to JSON and only logs it. sendMessageToServer writes to WebSocketManager's current
 * connection when that connection reports itself connected.
 */
package chat.icloudsoft.userwebchatlib.service;

import chat.icloudsoft.userwebchatlib.data.remote.request.WebSocketManager;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.XmlTool;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

/**
 * 处理关闭会话的消息
 */
@SuppressWarnings("ALL")
public class SendMessageImpl {
    public static final String TAG = "SendMessageImpl";
    public static Gson gson = new Gson();
    private static SendMessageImpl instance;
    static WebSocketConnection conn;

    /**
     * The registered listener's handlers are empty. A WebSocketException is printed, leaving conn
     * null.
     */
    private SendMessageImpl() {
        try {
            conn = WebSocketManager.getInstance(new WebSocketManager.WebSocketResultListener() {
                @Override
                public void open() {

                }

                @Override
                public void close(int code, String reason) {
                }

                @Override
                public void text(String result) {

                }
            });

        } catch (WebSocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked lazy creation, so threads share one instance.
     */
    public static SendMessageImpl getInstance() {
        if (instance == null) {
            synchronized (SendMessageImpl.class) {
                if (instance == null) {
                    instance = new SendMessageImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Converts the packet to JSON for logging only. No listener is called and nothing is sent
     * back.
     */
    public void DisposeCloseSessionMessage(String src) {
        String jsonResult = XmlTool.xml2JSON(src);
        LogUtil.showLogI(TAG, "jsonResult:" + jsonResult);
    }

    /**
     * Drops the message silently when there is no connection or it is not connected.
     */
    public void sendMessageToServer(String msg) {
        WebSocketConnection mWebConn = WebSocketManager.getWebConnectInstance();
        boolean status = WebSocketManager.getConnectStatus();
        if (mWebConn != null && status) {
            mWebConn.sendTextMessage(msg);
        }
    }
}
