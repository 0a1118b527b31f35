/*
 * Turns the server's reply of cached offline messages, sent as XML, into single chat messages.
 * DisposeCloseSessionMessage converts the XML to JSON and parses it into CacheSendMessInfo. It
 * hands the list of cached requests to initCacheToMess, which builds one MessBean per entry and
 * passes each to disposeMess. disposeMess saves the sequence in shared preferences, sends a reply
 * packet over the shared WebSocket through sendMessToServer, and rewrites the image path and
 * timestamp. It then stores the message and forwards it to the registered listener, but only when
 * the repeat check returns true. The singleton holds that listener, which callers set and clear.
 */
package chat.icloudsoft.userwebchatlib.service;

import chat.icloudsoft.userwebchatlib.data.bean.CacheSendMessInfo;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.data.remote.request.WebSocketManager;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;
import chat.icloudsoft.userwebchatlib.utils.TimeUtil;
import chat.icloudsoft.userwebchatlib.utils.XmlTool;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

import java.util.List;

/**
 * desc   :获取离线消息缓存
 */

public class GetCache2Impl {
    public static final String TAG = "GetCache2Impl";
    public static Gson gson = new Gson();
    private static GetCache2Impl instance = null;
    /**
     * Gets each message that disposeMess stores; while null, messages are still stored but nobody
     * is told.
     */
    private RequestCallBack<MessBean> SessionListener;

    /**
     * Creates the single instance on the first call, checking again inside the lock so two threads
     * racing here build it once; building it also assigns the static conn.
     */
    public static GetCache2Impl getInstance() {
        if (instance == null) {
            synchronized (GetCache2Impl.class) {
                if (instance == null) {
                    instance = new GetCache2Impl();
                }
            }
        }
        return instance;
    }
    static WebSocketConnection conn;
    private GetCache2Impl() {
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
                    }
            );
        } catch (WebSocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * Processing stops quietly when the JSON is null, the parsed bean is null or the request list
     * is null; an empty list produces no messages.
     */
    public void DisposeCloseSessionMessage(String src) {
        String jsonResult = XmlTool.xml2JSON(src);
        LogUtil.showLogI(TAG, "jsonResult:" + jsonResult);
        if (jsonResult != null) {
            CacheSendMessInfo bean = gson.fromJson(jsonResult, CacheSendMessInfo.class);
            if (bean != null) {
                    CacheSendMessInfo.ImccBean.ResponseBean responseCacach = bean.getImcc().getResponse();
                    List<CacheSendMessInfo.ImccBean.ResponseBean.RequestBean> mInfoList = bean.getImcc().getResponse().getRequest();
                    if (mInfoList != null) {
                        initCacheToMess(responseCacach, mInfoList);
                    }
            }
        }
    }

    /**
     * 将缓存的数据，转换成消息Message（bean）
     */
    private void initCacheToMess(CacheSendMessInfo.ImccBean.ResponseBean responseCache, List<CacheSendMessInfo.ImccBean.ResponseBean.RequestBean> mInfoList) {
        // Entries are handled in list order. The host number, customer number and session ticket
        // come from the shared response, so every message in one batch carries the same values.
        for (int i = 0; i < mInfoList.size(); i++) {
            CacheSendMessInfo.ImccBean.ResponseBean.RequestBean requestCache = mInfoList.get(i);
            CacheSendMessInfo.ImccBean.ResponseBean.RequestBean.MessageBean messageCache = requestCache.getMessage();
            //获取离线消息 的 bean类，便于序列化成 Json
            MessBean mess = new MessBean();
            MessBean.ImccBean imcc = new MessBean.ImccBean();
            MessBean.ImccBean.CommandBean comand = new MessBean.ImccBean.CommandBean();
            MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
            MessBean.ImccBean.RequestBean.MessageBean msg = new MessBean.ImccBean.RequestBean.MessageBean();
            /*
              命令码
             */
            comand.setCode(requestCache.getCommand());
            /*
              内容  （文本、标签、图片、文件）
             */
            msg.setContent(messageCache.getContent());
            /*
              时间戳
             */
            msg.setDatetime(messageCache.getDatetime());
            /*
              消息标记 0：文本  1：音频  2：图片  3：标签消息等
             */

            msg.setMsgflag(messageCache.getMsgflag()+"");
            /*
              消息分类  0：私聊消息  1：群聊信息
             */
            msg.setMessagetype(messageCache.getMessagetype()+"");
            /*
               序列号
             */
            request.setSequence(requestCache.getSequence()+"");
            /*
               标记ID  每条消息的消息ID
             */
            request.setmsgID(requestCache.getMsgID());
            /*
              host标记
             */
            request.setHostimnumber(responseCache.getHostimnumber());
            /*
              用户标记
             */
            request.setCustimnumber(responseCache.getCustimnumber()+"");
            /*
              会话票据
             */
            request.setSessionticket(responseCache.getSessionticket()+"");
            request.setMessage(msg);
            imcc.setCommand(comand);
            imcc.setRequest(request);
            mess.setImcc(imcc);
            // Any failure inside disposeMess is caught there, so one bad entry does not stop the
            // loop.
            disposeMess(mess);
        }
    }

    /**
     * 将缓存的MESS消息 解析重组，发送到聊天界面
     *
     * @param bean
     */
    private void disposeMess(MessBean bean) {
        try {
            String json = gson.toJson(bean);
            LogUtil.showLogI(TAG, "json:" + json);
            // The sequence is read from the built bean before the round trip, and it is used later
            // for the repeat check.
            String sequence = bean.getImcc().getRequest().getSequence();
            // A JSON round trip yields msgBean as a separate object graph, so the image path and
            // datetime edits below change msgBean and not the bean passed in.
            MessBean msgBean = gson.fromJson(json, MessBean.class);
            MessBean.ImccBean.RequestBean requestBean = msgBean.getImcc().getRequest();
            // 把接受的sequence放入到sp c存存起来
            SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "" + msgBean.getImcc().getRequest().getSequence());
            // The reply is built and sent before any content handling, so it goes out even if a
            // later step throws or the message is judged a repeat.
            String receiverPack = XmlTool.sendgetCacheXml(requestBean.getHostimnumber(), requestBean.getCustimnumber(), requestBean.getSequence(), "1");
            sendMessToServer(receiverPack);
            /**
             * 如果聊天内容包含weixin.则替换图片路径
             */
            String content = requestBean.getMessage().getContent();
            // For such content, the img node is appended to a base URL read from preferences, with
            // Constant.DownloadFileUrl as the default; a base B and a node x.jpg give the path
            // Bx.jpg.
            if (content.contains("<weixin><img>")) {
                String imgXml = XmlTool.analyzeNode(content, "img");
                String downUrl = SPUtil.getString(ContextHelper.getContext(),"webchat", "downUrl",Constant.DownloadFileUrl);
                requestBean.setimgPath(downUrl + imgXml);
            }
            String dataTime = msgBean.getImcc().getRequest().getMessage().getDatetime();
            long dataLong = TimeUtil.stringToLong(dataTime, "yyy-MM-dd HH:mm:ss");
            requestBean.getMessage().setDatetime(dataLong + ""); // 时间修正为 long
            // The original datetime string, not the converted long, is passed to the repeat check
            // along with the sequence.
            Boolean flag = DbMessTransUtils.judgeRepeatData(dataTime,sequence);
            if(flag){
            DbMessTransUtils.AddMT(msgBean);
            if(SessionListener!=null){
                SessionListener.onSuccess(msgBean);
            }
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 通过接口回调传递消息
     *
     * @param call
     */
    public void getSessionListListener(RequestCallBack<MessBean> call){
        this.SessionListener = call;
    }
    /**
     * 用于关闭时，释放资源
     */
    public void setCleanSessionListListener(){
        // After this call, messages are still saved to the database but are no longer delivered.
        this.SessionListener = null;
    }



    /**
     * 将获取缓存XML消息返回给服务端
     */

    public void sendMessToServer(String result) {
        // When the connection is null or its status is false, the packet is dropped without
        // retrying or queuing.
        WebSocketConnection mWebConn = WebSocketManager.getWebConnectInstance();
        boolean status = WebSocketManager.getConnectStatus();
        if (mWebConn != null && status) {
            LogUtil.showLogI(TAG, "result发送的内容：" + result);
            mWebConn.sendTextMessage(result);
        }
    }

}
