/*
 * Runs a heartbeat over the shared WebSocket held by WebSocketManager. One Timer, shared across
 * the class, fires a task each time. While the socket is connected, the task sends a getcache2 XML
 * request. Otherwise it sends a local broadcast with the WebSocket broadcast action.
 * keepConnection starts or restarts the schedule and InitTimer stops it, after which the next
 * keepConnection makes a new Timer.
 */
package chat.icloudsoft.userwebchatlib.data.remote.request;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import chat.icloudsoft.userwebchatlib.utils.AppUtil;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class LongConnectionImpl {
    private static final String TAG = "LongConnectionImpl";
    private static LongConnectionImpl instance;
    private static Gson gson = new Gson();
    private static Timer time = new Timer();
    private TimerTask timeTask;
    WebSocketConnection mConnection;

    private LongConnectionImpl() {
        try {
            // If a connection already exists, WebSocketManager returns it and these empty
            // callbacks are never registered. They are used only when this call creates the
            // connection.
            mConnection = WebSocketManager.getInstance(new WebSocketManager.WebSocketResultListener() {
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
        // This task is never scheduled. Being non-null is what lets keepConnection cancel it and
        // replace it.
        timeTask = new TimerTask() {
            @Override
            public void run() {
                if(WebSocketManager.getConnectStatus()){

                }
            }
        };
    }

    public static LongConnectionImpl getInstance() {
        if (instance == null) {
            synchronized (LongConnectionImpl.class) {
                if (instance == null) {
                    instance = new LongConnectionImpl();
                }
            }
        }
        return instance;
    }


    /**
     * 服务器与客户端的心跳包发送
     */
    public void keepConnection() {
        if (timeTask != null) {
            // A TimerTask can be scheduled only once, so each call cancels the old task and builds
            // a new one, and the old task stops firing.
            timeTask.cancel();
            timeTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.showLogI(TAG, "准备helloword,连接情况：" + WebSocketManager.getConnectStatus());
                    if (WebSocketManager.getConnectStatus()) {
                        try {
                            // The XML logged below is built a second time, so its msgID differs
                            // from the one actually sent.
                            WebSocketManager.getWebConnectInstance().sendTextMessage("" + GetEnRequestKeepConnectParams());
                        } catch (NullPointerException e) {//webSocketConnection的实例为空时NullPointerException
                            LogUtil.showLogE(TAG, "Keep Connect Error!!! cause by " + e.getMessage());
                        }
                        LogUtil.showLogI(TAG, "helloword发送到服务器中,·······加密json：" + GetEnRequestKeepConnectParams());
                    } else {
                        // When the socket is not connected, the broadcast is limited to this app's
                        // package and delivered synchronously, so its receivers run on the timer
                        // thread before the next tick.
                        Intent it = new Intent();
                        it.setPackage(AppUtil.getAppPageName(ContextHelper.getContext()));
                        it.setAction(Constant.BROADCAST_RECEIVER_mWebSocketBroadcast_ACTION_KEY);
                        sendLocalBroadcast(it);
                    }
                }
            };
        }
        // InitTimer cancels the shared timer and sets it to null, and a cancelled Timer rejects
        // new tasks, so a new Timer is made here.
        if (time == null) {
            time = new Timer();
        }
        // This is fixed-delay scheduling: the first send comes after 6 seconds, and each later one
        // comes 7 seconds after the previous run actually started.
        time.schedule(timeTask, 6000, 7000);
    }


    /**
     * Builds the getcache2 request as gbk-declared XML. It uses a random UUID as msgID, plus the
     * customer and host numbers from preferences, with built-in defaults when none are stored.
     */
    private static String GetEnRequestKeepConnectParams() {
        String custid = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Custom_Num_Key, "WC201301130013");
        String hostid = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Host_Num_Key, "WGn46A");

        String requestCache2 = "<?xml version=\"1.0\" encoding=\"gbk\"?>" +
                "<imcc>" +
                "<command>" +
                "<code>getcache2</code>" +
                "</command>" +
                "<request>" +
                "<msgID>" + UUID.randomUUID().toString() + "</msgID>" +
                "<IsWebSocket>1</IsWebSocket>" +
                "<cache-type>0</cache-type>" +
                "<cache-sequence>0</cache-sequence>" +
                "<cache-size>100</cache-size>" +
                "<host-im-number>" + hostid + "</host-im-number>" +
                "<cust-im-number>" + custid + "</cust-im-number >" +
                "</request>" +
                "</imcc>";
        return requestCache2;


    }

    /**
     * Stops every scheduled heartbeat and drops the timer, but does not touch the socket.
     */
    public static void InitTimer() {
        if (time != null) {
            time.cancel();
            time = null;
        }
    }

    /**
     * sendBroadcastSync blocks until every matching receiver has run.
     */
    public static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(ContextHelper.getContext()).sendBroadcastSync(intent);
    }
}
