/*
 * Opens the shared WebSocket through WebSocketManager and routes what arrives on it. connect
 * discards any existing connection, so that the new connection carries this listener. On open the
 * listener starts the heartbeat, and it reports open or close to the stored callback. Incoming XML
 * is sorted by its cache-type and command nodes and passed to the matching handler. exitLogin
 * closes the socket and stops the heartbeat timer.
 */
package chat.icloudsoft.userwebchatlib.data.remote.request;

import android.text.TextUtils;

import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.service.GetCache2Impl;
import chat.icloudsoft.userwebchatlib.service.SendMessage2Impl;
import chat.icloudsoft.userwebchatlib.service.SendMessageImpl;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.XmlTool;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

public class Request {

    private static Request Instance;
    private static WebSocketConnection conn;
    /**
     * This is replaced on each connect and cleared by cleanRequestCall. The listener reads it as
     * events arrive, so events after clearing reach no callback.
     */
    private RequestCallBack<String> mCall;
    private static String TAG = "Request";
    public static Gson gosn = new Gson();

    private Request() {

    }

    public static Request getInstance() {
        if (Instance == null) {
            synchronized (Request.class) {
                if (Instance == null) {
                    Instance = new Request();
                }
            }
        }
        return Instance;
    }

    public void connect(RequestCallBack<String> call) {
        mCall = call;
        // WebSocketManager binds a listener only when it creates the connection, so without this
        // step an existing socket would keep its old listener.
        WebSocketManager.ClearWebSocketConnect();
        try {
            conn = WebSocketManager.getInstance(new WebSocketManager.WebSocketResultListener() {
                @Override
                public void open() {
                    LogUtil.showLogI(TAG, "打开了OPEN");
                    // The heartbeat is started before the caller hears of success.
                    LongConnectionImpl.getInstance().keepConnection();
                    if(mCall!=null){
                        mCall.onSuccess("success");
                    }

                }

                @Override
                public void close(int code, String reason) {
                    if(mCall!=null){
                        // Every close, whatever its code or reason, is reported as code -1 with
                        // the message close.
                        mCall.onFailed(-1,"close");
                    }
                }

                @Override
                public void text(String result) {
                    try {
                        String command = XmlTool.analyzeNodeText(result, "command");
                        String cacheType = XmlTool.analyzeNodeText(result, "cache-type");
                        if (cacheType != null && !TextUtils.isEmpty(cacheType)) {
                            //关闭对话消息
                            if (cacheType.equals("0")) {
                                // This returns early, so cache-type 0 messages skip the JSON
                                // logging and the sendmessage2 check below.
                                SendMessageImpl.getInstance().DisposeCloseSessionMessage(result);
                                return;
                            } else if (cacheType.equals("2")) {//关闭对话消息
                                // Unlike type 0, this case falls through, so the same message can
                                // also be handled as sendmessage2.
                                GetCache2Impl.getInstance().DisposeCloseSessionMessage(result);
                            }
                        }
                        // The conversion is only for the log line.
                        String jsonResult = XmlTool.xml2JSON(result);
                        LogUtil.showLogI(TAG, "jsonResult:" + jsonResult);

                        if (command != null && command.equals("sendmessage2")) {
                            SendMessage2Impl.getInstance().DisposeSendMessage2(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (WebSocketException e) {
            e.printStackTrace();
        }
    }

    public void cleanRequestCall() {
        mCall = null;
    }

    public static void exitLogin() {
        try {
            // DisConnect acts only on a connected socket, while InitTimer still runs when the
            // socket was not connected.
            WebSocketManager.DisConnect();
            LongConnectionImpl.InitTimer();
        } catch (WebSocketException e) {
            e.printStackTrace();
        }
    }


}
