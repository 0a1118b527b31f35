/*
 * Starts a chat session for a host number and customer id. initData asks Request to connect, and
 * on success posts the follow-up work to the UI thread. That work reads the last sequence saved by
 * SendMessage2Impl, asks GetCache2Impl to request cached messages with it, and then sends an init
 * packet through SendMessage2Impl. If the connect fails, nothing further happens, so neither
 * packet is sent.
 */
package chat.icloudsoft.userwebchatlib.service;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.bean.PropertyInfo;
import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.remote.request.Request;
import chat.icloudsoft.userwebchatlib.data.remote.request.WebSocketManager;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;
import chat.icloudsoft.userwebchatlib.utils.TextUtil;
import chat.icloudsoft.userwebchatlib.utils.ThreadHelper;
import chat.icloudsoft.userwebchatlib.utils.XmlTool;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

import java.util.UUID;

/**
 * 连接服务，由客户端主动发起
 */
public class WholeRequest {
    public static final String TAG = "WholeRequest";
    public static Gson gson = new Gson();
    private static WholeRequest instance;
    static WebSocketConnection conn;
    private RequestCallBack<MessBean> SessionListener;
    private Gson mGson = new Gson();

    /**
     * The registered listener's handlers are empty. A connection failure here is only printed.
     */
    private WholeRequest() {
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
     * Double-checked lazy creation of the shared instance.
     */
    public static WholeRequest getInstance() {
        if (instance == null) {
            synchronized (WholeRequest.class) {
                if (instance == null) {
                    instance = new WholeRequest();
                }
            }
        }
        return instance;
    }

	/*
     * initial
	 */

    private RequestCallBack<String> mRequestCallBack;

    /**
     * Each call replaces mRequestCallBack with a new callback tied to these host and customer
     * values, then starts the connect.
     */
    public void initData(final String hostNum, final String custId) {
        mRequestCallBack = new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.showLogI(TAG, "Request--onSuccess");
                // The packets are built and sent on the UI thread, not the thread that delivered
                // the connect result.
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // "0" is used when SendMessage2Impl has not yet stored any sequence, for
                        // example on a first session.
                        String sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
                        // Cache request, built with the last stored sequence and the flag "2". The
                        // receipt in SendMessage2Impl uses "1".
                        String cache = XmlTool.sendgetCacheXml(hostNum, custId, sequence, "2");
                        GetCache2Impl.getInstance().sendMessToServer(cache);
                        // The init packet goes after the cache request and carries the same
                        // sequence.
                        welcomeImcc(sequence, hostNum, custId);
                    }
                });
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorInfo) {
            }
        };
        Request.getInstance().connect(mRequestCallBack);
    }

	/*
     * Send INIT package 发送初始化包
	 */

    private void welcomeImcc(String sequence, String hostNum, String custID) {
        // Fills a PropertyInfo with fixed user values and an empty params string. The packet
        // builder is chosen by whether the head-image URL is empty.
        StringBuilder paramsSrc = new StringBuilder("");
        String strIMUserheadimgurl = "";
        PropertyInfo info = new PropertyInfo();
        info.imUserNick = "HELLO";//用户昵称
        info.imUserGender = "1";//性别
        info.imUserCityId = "SHENZHEN";//地区
        info.imUserBirthday = "1922";//出生年月
        info.imUserIP = "234273232";
        info.params = paramsSrc.toString();
        info.strIMUserheadimgurl = strIMUserheadimgurl;//头像地址
        if (strIMUserheadimgurl != null && !TextUtil.isEmpty(strIMUserheadimgurl)) {
            // Each init packet gets a new random UUID.
            String result = XmlTool.sendWholeInitXml(hostNum, custID, sequence, UUID.randomUUID().toString(), info);
            LogUtil.showLogI(TAG, "result:" + result);
            // Sends through SendMessage2Impl, so the packet is dropped if the socket is not
            // connected at that moment.
            SendMessage2Impl.getInstance().sendMessageToServer(result);


        } else {
            String result = XmlTool.sendInitXmlNoLogo(hostNum, custID, sequence, UUID.randomUUID().toString(), info);
            LogUtil.showLogI(TAG, "result:" + result);
            SendMessage2Impl.getInstance().sendMessageToServer(result);
        }

    }


}
