/*
 * Runs one chat session for the app against a remote messaging service and hands results back
 * through listener callbacks. configSession stores the session settings in shared preferences and
 * connects; once connected, it asks for cached messages, sends an init message and registers
 * listeners that pass incoming messages to the config listener. Text is sent straight away. Image,
 * voice and file messages are first stored locally with placeholder content, then uploaded over
 * HTTP, and the returned URL is wrapped in escaped XML and sent. Acknowledgements that arrive
 * through SendMessage2Impl mark the stored row as sent. The session bean and listeners live in
 * fields of one shared instance, so configSession must run before any send or history call.
 */
package chat.icloudsoft.userwebchatlib.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import chat.icloudsoft.userwebchatlib.WebSocketDisconnectBroadCast;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.bean.PropertyBean;
import chat.icloudsoft.userwebchatlib.data.bean.PropertyInfo;
import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.data.remote.FileUccHttpManager;
import chat.icloudsoft.userwebchatlib.data.remote.UploadUccHttpManager;
import chat.icloudsoft.userwebchatlib.data.remote.request.Request;
import chat.icloudsoft.userwebchatlib.service.GetCache2Impl;
import chat.icloudsoft.userwebchatlib.service.SendMessage2Impl;
import chat.icloudsoft.userwebchatlib.service.SendMessageImpl;
import chat.icloudsoft.userwebchatlib.ui.session.SessionBean;
import chat.icloudsoft.userwebchatlib.ui.session.SessionContract;
import chat.icloudsoft.userwebchatlib.utils.ConnectionChangeReceiver;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.FileUtils;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;
import chat.icloudsoft.userwebchatlib.utils.TextUtil;
import chat.icloudsoft.userwebchatlib.utils.ThreadHelper;
import chat.icloudsoft.userwebchatlib.utils.XmlTool;

import java.io.File;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gets its instance from getInstance, and every caller shares the same fields, so the settings
 * from the last configSession call apply to all later sends.
 */
public class SessionPresenter {

    private static final String TAG = "SessionPresenter";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SessionPresenter mInstance;
    /**
     * Created once and reused each time registerWebSocketBroadcast runs, so repeated registrations
     * hand the same receiver object to the local broadcast manager.
     */
    private WebSocketDisconnectBroadCast mWebSocketBroadcast;
    private ConnectionChangeReceiver mNetWordBroadcast;
    /**
     * The four send listeners are read when an asynchronous callback fires, not when the send
     * starts. Each send call replaces the stored listener of its kind, so a late callback from an
     * earlier send reports to whichever listener was set most recently.
     */
    private SessionContract.OnSendVoiceListener mVoiceListener;
    private SessionContract.OnSendTextListener mTextListener;
    private SessionContract.OnSendImageListener mSendImageListener;
    private SessionContract.OnSendFileListener mFileListener;
    /**
     * Null until configSession runs. The send, history and destroy methods read it without a null
     * check, so configSession must have been given a non-null bean first.
     */
    private SessionBean mSessionBean;
    private SessionContract.OnLoadHistoryListener mHistoryListener;
    private SessionContract.OnConfigSessionListener mConfigListener;
    /**
     * Set to true when connectivity is lost. The next "connecting" callback sees it, runs
     * initRequest once and clears it, so reconnecting re-fetches the cache and re-sends the init
     * message.
     */
    private boolean isNetWorldFlag;

    /**
     * Lazy creation on first use; later calls return the same object.
     */
    public static SessionPresenter getInstance() {
        if (mInstance == null) {
            mInstance = new SessionPresenter();
        }
        return mInstance;
    }


    /**
     * The bean and listener are stored before the null check, so a null bean still replaces the
     * previous config listener, and then the method returns without connecting. With a valid bean,
     * the host number, user id and avatar URL are written to the preference store first, and then
     * connection, receive listeners and broadcasts are set up in that order.
     */
    public void configSession(SessionBean bean, SessionContract.OnConfigSessionListener listener) {
        this.mSessionBean = bean;
        this.mConfigListener = listener;
        if (mSessionBean == null) {
            Log.e(TAG, "Init failed!! Cause by SessionBean is null!!!");
            return;
        }
        // Normalises the message flag so that only "1" is ever stored as is. For example, a bean
        // flag of null, "0" or "2" is saved as "0", and "1" is saved as "1". onDestroy reads the
        // same flag to decide whether to log out.
        if (mSessionBean.getAttrMessageFlag() == null) {
            SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, "0");
        } else if (mSessionBean.getAttrMessageFlag().equals("1")) {
            SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, mSessionBean.getAttrMessageFlag());
        } else {
            SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, "0");
        }

        SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Host_Num_Key, mSessionBean.getAttrHostNum());
        SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Custom_Num_Key, mSessionBean.getAttrUserId());
        SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, "CUSTOM_LOGO_KEY", mSessionBean.getAttrAvatarUrl());
        initRequest();
        initReceiveListener();
        initBroadcast();
    }


    /**
     * Starts a connection through Request. On success, work is posted to the UI thread: it reads
     * the stored sequence, sends a cache request, sends the init message with the same sequence,
     * and then calls onInitEnd. The same method is called again after a network reconnect.
     */
    private void initRequest() {
        Request.getInstance().connect(new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.showLogI(TAG, "Request--onSuccess");
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Falls back to "0" when no sequence has been stored yet, for example on a
                        // first run.
                        String sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
                        String cache = XmlTool.sendgetCacheXml(mSessionBean.getAttrHostNum(), mSessionBean.getAttrUserId(), sequence,"2");
                        // The cache request goes out before the init message, and both use the
                        // sequence read once above, so they describe the same point in the
                        // conversation.
                        GetCache2Impl.getInstance().sendMessToServer(cache);
                        welcomeIMCC(sequence);
                        if (mConfigListener != null) {
                            mConfigListener.onInitEnd();
                        }
                    }
                });

            }

            // Connection failures are dropped. onInitEnd is not called, and no retry happens until
            // the connectivity callback fires after a loss.
            @Override
            public void onFailed(int ErrorCode, String ErrorInfo) {

            }
        });
    }

    /**
     * Builds and sends the init message from the session bean. The user's custom parameters become
     * concatenated property elements, and profile fields go into a PropertyInfo. A fresh UUID is
     * generated for each call, so every init, including the ones after a reconnect, carries a new
     * id.
     */
    private void welcomeIMCC(String Sequence) {

        StringBuilder paramsSrc = new StringBuilder("");
        List<PropertyBean> attrParams = mSessionBean.getAttrParams();
        String attrAvatarUrl = mSessionBean.getAttrAvatarUrl();
        String attrHostNum = mSessionBean.getAttrHostNum();
        String attrUserId = mSessionBean.getAttrUserId();
        /* 用户自定义参数*/
        if ((attrParams != null) && (attrParams.size()) > 0) {
            for (PropertyBean bean : attrParams) {
                String property = XmlTool.elementORaddAttribute("property", bean.key, bean.value);
                paramsSrc.append(property);
            }
        }
        PropertyInfo info = new PropertyInfo();
        info.imUserNick = mSessionBean.getAttrNickName();
        info.imUserGender = mSessionBean.getAttrGender();
        info.imUserCityId = mSessionBean.getAttrUserCity();
        info.imUserBirthday = mSessionBean.getAttrBirthday();
        info.imUserIP = mSessionBean.getAttrLocalIP();
        info.params = paramsSrc.toString();
        info.strIMUserheadimgurl = attrAvatarUrl;
        // A null or empty avatar URL selects the variant without a logo. Any non-empty URL uses
        // sendInitXml. Both variants are sent through SendMessage2Impl.
        if (null == attrAvatarUrl || TextUtil.isEmpty(attrAvatarUrl)) {
            String result = XmlTool.sendInitXmlNoLogo(attrHostNum, attrUserId, Sequence, UUID.randomUUID().toString(), info);
            LogUtil.showLogI(TAG, "result:" + result);
            SendMessage2Impl.getInstance().sendMessageToServer(result);
        } else {
            String result = XmlTool.sendInitXml(attrHostNum, attrUserId, Sequence, UUID.randomUUID().toString(), info);
            LogUtil.showLogI(TAG, "result:" + result);
            SendMessage2Impl.getInstance().sendMessageToServer(result);
        }
    }

    /**
     * Registers the two incoming-message sources. Results from the cache service are forwarded as
     * they are. Messages pushed through SendMessage2Impl are first checked against stored rows,
     * and already-known ones are dropped.
     */
    private void initReceiveListener() {
        /*-----------------------------------------------getCache 的监听------------------------------------------*/
        GetCache2Impl.getInstance().getSessionListListener(new RequestCallBack<MessBean>() {
            // Cache results are forwarded without the duplicate check or the UI-thread posting
            // that the other source uses.
            @Override
            public void onSuccess(MessBean result) {
                if (mConfigListener != null) {
                    mConfigListener.onReceiveMessage(result);
                }
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorInfo) {

            }
        });

        // Work is posted to the UI thread before the database lookup and the listener call.
        // judgeRepeatServer matches on the message's datetime plus the request sequence, so a
        // server re-delivery with the same pair is ignored.
        SendMessage2Impl.getInstance().getSessionListListener(new RequestCallBack<MessBean>() {
            @Override
            public void onSuccess(final MessBean bean) {
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean secondFlag = true;
                        // A null bean skips the duplicate check and is still passed to the config
                        // listener.
                        if (bean != null) {
                            secondFlag = DbMessTransUtils.judgeRepeatServer(bean.getImcc().getRequest().getMessage().getDatetime(), bean.getImcc().getRequest().getSequence());
                            if (!secondFlag) {
                                //如果当前消息已经存在，则放弃此消息
                                return;
                            }
                        }
                        if (mConfigListener != null) {
                            mConfigListener.onReceiveMessage(bean);
                        }

                        // Logging runs after delivery, so it reads the same bean the listener just
                        // received.
                        LogUtil.showLogI(TAG, "request:" + bean.getImcc().getRequest().toString());
                        LogUtil.showLogI(TAG, "serverType~~~~~~~~~:" + bean.getImcc().getRequest().getMessage().getServerType());
                    }
                });
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorInfo) {

            }
        });
    }


    /**
     * Registers the websocket receiver with the local broadcast manager and the connectivity
     * receiver with the context, then reacts to connectivity changes. Trace: unconnecting sets the
     * flag to true; the next connecting call runs initRequest and sets it to false; a further
     * connecting call with no loss in between does nothing. A connecting event at start-up, with
     * no prior loss, also does nothing.
     */
    private void initBroadcast() {
        registerWebSocketBroadcast();
        registerNetWorkBroadcast();
        ConnectionChangeReceiver.getConnectChangeListener(new ConnectionChangeReceiver.ConnectChangeListener() {
            @Override
            public void connecting() {
                if (isNetWorldFlag) {
                    initRequest();
                    isNetWorldFlag = false;
                }
            }

            @Override
            public void unconnecting() {
                isNetWorldFlag = true;
            }
        });
    }

    /**
     * Listens only for the websocket-disconnect action constant, through the app-local broadcast
     * manager.
     */
    public void registerWebSocketBroadcast() {
        if (mWebSocketBroadcast == null) {
            mWebSocketBroadcast = new WebSocketDisconnectBroadCast();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.BROADCAST_RECEIVER_mWebSocketBroadcast_ACTION_KEY);
        registerLocalReceiver(mWebSocketBroadcast, filter);
    }

    /**
     * Connectivity-change intents are system broadcasts, which LocalBroadcastManager does not
     * deliver, so this receiver is registered on the context.
     */
    public void registerNetWorkBroadcast() {
        if (mNetWordBroadcast == null) {
            mNetWordBroadcast = new ConnectionChangeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mNetWordBroadcast = new ConnectionChangeReceiver();
        ContextHelper.getContext().registerReceiver(mNetWordBroadcast, filter);
    }

    /**
     * Registers with the process-local broadcast bus tied to the application context from
     * ContextHelper.
     */
    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(ContextHelper.getContext()).registerReceiver(receiver, filter);
    }

    /**
     * Must receive the same receiver object that was registered; the local manager identifies it
     * by reference.
     */
    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(ContextHelper.getContext()).unregisterReceiver(receiver);
    }

    /**
     * Queries the stored messages for the configured user id and host number on the caller's
     * thread and passes the list straight to the listener before returning.
     */
    public void loadHistorySession(SessionContract.OnLoadHistoryListener listener) {
        this.mHistoryListener = listener;
        List<MessBean> list = DbMessTransUtils.QueryCustIdData(mSessionBean.getAttrUserId(), mSessionBean.getAttrHostNum());
        mHistoryListener.onHistorySession(list);
    }

    /**
     * A null file returns silently, and a missing file is logged and returns. Otherwise a message
     * row is built, stored and reported as sending before any upload starts, so the UI can show it
     * at once. The local path goes into imgPath, and the message id links the stored row, the
     * upload callback and the later acknowledgement.
     */
    public void sendImage(File file, SessionContract.OnSendImageListener listener) {

        if (null != file) {

            if (!file.exists()) {
                Log.e(TAG, "Send file does not exist！！");
                return;
            }

            this.mSendImageListener = listener;
            final String msgid = UUID.randomUUID().toString();
            String Sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
            final MessBean mess = new MessBean();
            MessBean.ImccBean imcc = new MessBean.ImccBean();
            final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
            MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
            MessBean.ImccBean.RequestBean.MessageBean msg = new MessBean.ImccBean.RequestBean.MessageBean();
            command.setCode("sendmessage2");
            request.setSequence(Sequence);
            msg.setDatetime(System.currentTimeMillis() + "");
            // Placeholder content until the upload returns a URL. uploadImage then overwrites it
            // on the bean and in the stored row.
            msg.setContent("<weixin><img>");
            request.setpositionFlag("1");
            request.setHostimnumber(mSessionBean.getAttrHostNum());
            request.setCustimnumber(mSessionBean.getAttrUserId());
            request.setmsgID(msgid);
            request.setMessage(msg);
            request.setimgPath(file.getPath());
            imcc.setCommand(command);
            imcc.setRequest(request);
            mess.setImcc(imcc);
            DbMessTransUtils.AddMT(mess);
            mSendImageListener.onImageSending(mess);
            uploadImage(file, msgid, mess);
        }
    }

    /**
     * Images go through the same UploadVideo call that uploadVoice uses. On HTTP 200, the url node
     * is read from the response XML and turned into image content, and the message is
     * re-serialised with sendMessage2 and sent. A listener is then registered to wait for the
     * server's acknowledgement.
     */
    private void uploadImage(File file, final String msgid, final MessBean mess) {

        Call<String> call = UploadUccHttpManager.UploadVideo(file);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call <String> call, Response <String> response) {
                try {
                    // Only HTTP 200 continues. Any other code reports a failure to the listener.
                    // Exceptions inside are caught and printed, without a listener call.
                    if (response.code() == 200) {
                        String result = response.body();
                        // analyzeNode pulls the text of the "url" element out of the response
                        // body. The result is used as is, with no prefix, unlike the file upload
                        // path.
                        String url = XmlTool.analyzeNode(result, "url");
                        String content = "<weixin><img>" + url + "</img></weixin>";
                        // The outgoing content is XML-escaped so it can sit inside the outer XML.
                        // For example, "<img>" becomes "&lt;img&gt;". The local row keeps the
                        // unescaped form.
                        String content2 = content.replace("<", "&lt;").replace(">", "&gt;");
                        LogUtil.showLogI(TAG, "content2:" + content2);
                        // The bean is changed in place so that the sendMessage2 call below
                        // serialises the escaped content.
                        mess.getImcc().getRequest().getMessage().setContent(content2);
                        DbMessTransUtils.UpdateUserContentPath(msgid, content);
                        String xmlResult = XmlTool.sendMessage2(mess);
                        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
                        SendMessage2Impl.getInstance().sendMessageToServer(xmlResult);

                        // The acknowledgement callback receives a message id. It counts only when
                        // that id equals this message's id and judgeMessageStautsData reports
                        // false for it, so acknowledgements for other messages don't mark this
                        // one.
                        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack <String>() {
                            @Override
                            public void onSuccess(String result) {
                                ThreadHelper.postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean flag = DbMessTransUtils.judgeMessageStautsData(msgid);
                                        //如果存在表示第一次没有成功，不存在才表示第一次
                                        if (msgid.equals(result) && !flag) {
                                            // Marks the message as sent both on the in-memory bean
                                            // the UI holds and in the stored row, then notifies
                                            // the listener.
                                            mess.getImcc().getRequest().setsendStatus("1");
                                            DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
                                            mSendImageListener.onImageSent();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int ErrorCode, String errorInfo) {
                                LogUtil.showLogI(TAG, "ErrorInfo:" + errorInfo);
                                // A failed acknowledgement is reported with the service's error
                                // text. The stored row keeps its current status.
                                mSendImageListener.onFailedToSend(errorInfo);
                            }
                        });
                    } else if (mSendImageListener != null) {
                        mSendImageListener.onFailedToSend("Upload failed: " + response.code());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call <String> call, Throwable t) {
                // Transport failures report the Throwable's message, which may be null.
                if (mSendImageListener != null) {
                    mSendImageListener.onFailedToSend(t.getMessage());
                }
            }
        });
    }


    /**
     * Same flow as sendImage, with voice placeholder content. The recording path is also stored
     * through setimgPath, so rows for images, voice and files all keep their local path in the
     * same field.
     */
    public void sendVoice(File file, SessionContract.OnSendVoiceListener listener) {
        if (null != file) {

            if (!file.exists()) {
                Log.e(TAG, "Send file does not exist！！");
                return;
            }
            this.mVoiceListener = listener;
            final String msgid = UUID.randomUUID().toString();
            String Sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
            final MessBean mess = new MessBean();
            MessBean.ImccBean imcc = new MessBean.ImccBean();
            final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
            MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
            MessBean.ImccBean.RequestBean.MessageBean msg = new MessBean.ImccBean.RequestBean.MessageBean();
            command.setCode("sendmessage2");
            request.setSequence(Sequence);
            msg.setDatetime(System.currentTimeMillis() + "");
            msg.setContent("<weixin><voice>");
            request.setpositionFlag("1");
            request.setHostimnumber(mSessionBean.getAttrHostNum());
            request.setCustimnumber(mSessionBean.getAttrUserId());
            request.setmsgID(msgid);
            request.setMessage(msg);
            request.setimgPath(file.getPath());
            imcc.setCommand(command);
            imcc.setRequest(request);
            mess.setImcc(imcc);
            DbMessTransUtils.AddMT(mess);
            mVoiceListener.onVoiceSending(mess);
            uploadVoice(file, msgid, mess);
        }
    }

    /**
     * Logs whether the recording exists and its size before upload, which shows up an empty file.
     * The response handling and acknowledgement matching then follow uploadImage, with voice tags.
     */
    private void uploadVoice(File file, final String msgid, final MessBean mess) {
        LogUtil.showLogI(TAG, "录音文件：" + file.exists());
        LogUtil.showLogI(TAG, "录音文件大小：" + file.length());
        Call<String> call = UploadUccHttpManager.UploadVideo(file);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call <String> call, Response <String> response) {
                try {
                    if (response.code() == 200) {
                        String result = response.body();
                        String url = XmlTool.analyzeNode(result, "url");
                        String content = "<weixin><voice>" + url + "</voice></weixin>";
                        // Every angle bracket is escaped. For example,
                        // "<weixin><voice>u</voice></weixin>" becomes
                        // "&lt;weixin&gt;&lt;voice&gt;u&lt;/voice&gt;&lt;/weixin&gt;" on the
                        // outgoing bean.
                        String content2 = content.replace("<", "&lt;").replace(">", "&gt;");

                        LogUtil.showLogI(TAG, "response.body():" + response.body());
                        mess.getImcc().getRequest().getMessage().setContent(content2);
                        // The stored row keeps the unescaped voice content, while the bean sent to
                        // the server carries the escaped form.
                        DbMessTransUtils.UpdateUserContentPath(msgid, content);
                        String xmlResult = XmlTool.sendMessage2(mess);
                        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
                        SendMessage2Impl.getInstance().sendMessageToServer(xmlResult);

                        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack <String>() {
                            @Override
                            public void onSuccess(String result) {
                                ThreadHelper.postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean flag = DbMessTransUtils.judgeMessageStautsData(msgid);
                                        //如果存在表示第一次没有成功，不存在才表示第一次
                                        if (msgid.equals(result) && !flag) {
                                            mess.getImcc().getRequest().setsendStatus("1");
                                            DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
                                            mVoiceListener.onVoiceSent();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int ErrorCode, String errorInfo) {
                                mVoiceListener.onFailedToSend(errorInfo);
                            }
                        });
                    } else if (mVoiceListener != null) {
                        mVoiceListener.onFailedToSend("Upload failed: " + response.code());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call <String> call, Throwable t) {
                // Logs and reports transport failures. The stored row keeps its sending state.
                LogUtil.showLogI(TAG, "上传失败：" + t.getMessage());
                if (mVoiceListener != null) {
                    mVoiceListener.onFailedToSend(t.getMessage());
                }
            }
        });
    }


    /**
     * Null or empty sendMsg is logged and ignored. Whitespace-only text passes this check, unlike
     * in sendNormalMessage. The server receives sendMsg, but the stored row and the bean passed to
     * onTextSending carry desc, so the displayed text can differ from what was sent.
     */
    public void sendText(String desc, String sendMsg, SessionContract.OnSendTextListener listener) {
        if (null != sendMsg && !TextUtils.isEmpty(sendMsg)) {
            this.mTextListener = listener;
            // The stored sequence is read fresh for each send, defaulting to "0".
            String Sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
            final MessBean mess = new MessBean();
            MessBean.ImccBean imcc = new MessBean.ImccBean();
            final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
            MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
            MessBean.ImccBean.RequestBean.MessageBean msg = new MessBean.ImccBean.RequestBean.MessageBean();

            command.setCode("sendmessage2");
            request.setSequence(Sequence);
            msg.setDatetime(System.currentTimeMillis() + "");
            msg.setContent(sendMsg);
            request.setpositionFlag("1");
            request.setHostimnumber(mSessionBean.getAttrHostNum());
            request.setCustimnumber(mSessionBean.getAttrUserId());
            request.setmsgID(UUID.randomUUID().toString());
            request.setMessage(msg);
            imcc.setCommand(command);
            imcc.setRequest(request);
            mess.setImcc(imcc);

            // Serialisation happens before the content is swapped to desc below. Reversing these
            // steps would send desc to the server instead of sendMsg.
            String xmlResult = XmlTool.sendMessage2(mess);
            // Text goes through SendMessageImpl, while the acknowledgement below is awaited on
            // SendMessage2Impl.
            SendMessageImpl.getInstance().sendMessageToServer(xmlResult);
            mess.getImcc().getRequest().getMessage().setContent(desc);
            DbMessTransUtils.AddMT(mess);
            mTextListener.onTextSending(mess);
            // Unlike the media paths, the acknowledged id is not compared with this message's id.
            // Whatever id arrives is used directly to update that row and call onTextSent,
            // provided judgeMessageStautsData reports false for it.
            SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack <String>() {
                @Override
                public void onSuccess(String msgid) {
                    ThreadHelper.postUIThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean flag = DbMessTransUtils.judgeMessageStautsData(msgid);
                            //如果存在表示第一次没有成功，不存在才表示第一次
                            if (!flag) {
                                // Marks the captured request bean of this call, even when the
                                // acknowledged id belongs to a different row.
                                request.setsendStatus("1");
                                DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
                                mTextListener.onTextSent();
                            }
                        }
                    });
                }

                @Override
                public void onFailed(int ErrorCode, String errorInfo) {
                    mTextListener.onFailedToSend(errorInfo);
                }
            });

            LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
        } else {
            LogUtil.showLogD(TAG, "发送的消息不能为空");
        }
    }

    /**
     * The emptiness check trims, so "   " is rejected without a log, but a message that passes is
     * sent and stored untrimmed. The same content is sent and stored, unlike sendText, which
     * stores a separate description.
     */
    public void sendNormalMessage(String sendMessage, SessionContract.OnSendTextListener listener) {

        if (null != sendMessage && !TextUtils.isEmpty(sendMessage.trim())) {
            this.mTextListener = listener;
            LogUtil.showLogI(TAG, "sendMessage:" + sendMessage);
            String Sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
            final MessBean mess = new MessBean();
            MessBean.ImccBean imcc = new MessBean.ImccBean();
            final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
            MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
            MessBean.ImccBean.RequestBean.MessageBean msg = new MessBean.ImccBean.RequestBean.MessageBean();
            command.setCode("sendmessage2");
            request.setSequence(Sequence);
            msg.setDatetime(System.currentTimeMillis() + "");
            msg.setContent(sendMessage);
            request.setpositionFlag("1");
            request.setHostimnumber(mSessionBean.getAttrHostNum());
            request.setCustimnumber(mSessionBean.getAttrUserId());
            request.setmsgID(UUID.randomUUID().toString());
            request.setMessage(msg);
            imcc.setCommand(command);
            imcc.setRequest(request);
            mess.setImcc(imcc);
            final String xmlResult = XmlTool.sendMessage2(mess);
            // The row is stored before the network send, whereas sendText sends first and then
            // stores.
            DbMessTransUtils.AddMT(mess);
            SendMessageImpl.getInstance().sendMessageToServer(xmlResult);
            mTextListener.onTextSending(mess);
            // Acknowledgement handling is the same as in sendText: the incoming id updates its own
            // row without a match against this message's id.
            SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack <String>() {
                @Override
                public void onSuccess(String msgid) {
                    ThreadHelper.postUIThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean flag = DbMessTransUtils.judgeMessageStautsData(msgid);
                            //如果存在表示第一次没有成功，不存在才表示第一次
                            if (!flag) {
                                request.setsendStatus("1");
                                DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
                                mTextListener.onTextSent();
                            }
                        }
                    });
                }

                @Override
                public void onFailed(int ErrorCode, String errorInfo) {
                    mTextListener.onFailedToSend(errorInfo);
                }
            });
            LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
        }
    }

    /**
     * A null file returns silently. Unlike the image and voice paths, there is no existence check,
     * so a missing file is stored and reported as sending before the upload tries it.
     */
    public void sendFile(File file, SessionContract.OnSendFileListener listener) {
        if (null != file) {
            this.mFileListener = listener;
            final String msgid = UUID.randomUUID().toString();
            String Sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
            final MessBean mess = new MessBean();
            MessBean.ImccBean imcc = new MessBean.ImccBean();
            final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
            MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
            MessBean.ImccBean.RequestBean.MessageBean msg = new MessBean.ImccBean.RequestBean.MessageBean();
            command.setCode("sendmessage2");
            request.setSequence(Sequence);
            msg.setDatetime(System.currentTimeMillis() + "");
            // Placeholder tag with a space after the bracket, matching the tag layout used when
            // the real content is built in uploadFile.
            msg.setContent("<weixin>< file>");
            request.setpositionFlag("1");
            request.setHostimnumber(mSessionBean.getAttrHostNum());
            request.setCustimnumber(mSessionBean.getAttrUserId());
            request.setmsgID(msgid);
            request.setMessage(msg);
            request.setimgPath(file.getPath());
            imcc.setCommand(command);
            imcc.setRequest(request);
            mess.setImcc(imcc);
            DbMessTransUtils.AddMT(mess);
            mFileListener.onFileSending(mess);
            uploadFile(file, msgid, mess);
        }
    }

    /**
     * FileUtils derives an extension type that is passed to FileUccHttpManager.UploadFile
     * alongside the file. The returned url is prefixed with Constant.DownloadFileUrl before being
     * wrapped with the file's name. The acknowledgement matching then follows uploadImage.
     */
    private void uploadFile(final File file, final String msgid, final MessBean mess) {
        String extensionType = FileUtils.getExtensionType(file);
        Call<String> call = FileUccHttpManager.UploadFile(file, extensionType);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call <String> call, Response <String> response) {
                try {
                    if (response.code() == 200) {
                        String result = response.body();
                        String url = XmlTool.analyzeNode(result, "url");
                        String xmlUrl = Constant.DownloadFileUrl + url;  //服务器地址

                        LogUtil.showLogI(TAG, "xmlUrl:" + xmlUrl);
                        // Layout of the result: "<weixin>< file>" + full URL + "< /file><name>" +
                        // file name + "</name></weixin>". For example, a url "a/b" and a file
                        // "x.pdf" give the download prefix followed by "a/b<
                        // /file><name>x.pdf</name></weixin>".
                        String content = "<weixin>< file>" + xmlUrl + "< /file><" + "name>" + file.getName() + "</name></weixin>";
                        String content2 = content.replace("<", "&lt;").replace(">", "&gt;");
                        LogUtil.showLogI(TAG, "content2:" + content2);
                        mess.getImcc().getRequest().getMessage().setContent(content2);
                        // Here the stored row gets the escaped content2, whereas the image and
                        // voice paths store the unescaped form.
                        DbMessTransUtils.UpdateUserContentPath(msgid, content2);
                        String xmlResult = XmlTool.sendMessage2(mess);
                        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
                        SendMessage2Impl.getInstance().sendMessageToServer(xmlResult);

                        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack <String>() {
                            @Override
                            public void onSuccess(String result) {

                                ThreadHelper.postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean flag = DbMessTransUtils.judgeMessageStautsData(msgid);
                                        //如果存在表示第一次没有成功，不存在才表示第一次
                                        if (msgid.equals(result) && !flag) {
                                            mess.getImcc().getRequest().setsendStatus("1");
                                            DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
                                            mFileListener.onFileSent();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int ErrorCode, String errorInfo) {
                                // Reports an acknowledgement failure through the current file
                                // listener.
                                mFileListener.onFailedToSend(errorInfo);
                            }
                        });
                    } else if (mFileListener != null) {
                        mFileListener.onFailedToSend("Upload failed: " + response.code());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call <String> call, Throwable t) {
                if (mFileListener != null) {
                    mFileListener.onFailedToSend(t.getMessage());
                }
            }
        });
    }

    /**
     * Logs out unless the session flag is exactly "1", which is the same rule configSession uses
     * when it saves the flag; null or any other value leads to exitLogin. All six listener
     * references are then cleared, so later callbacks no longer reach the old screen. mSessionBean
     * must still be non-null here.
     */
    public void onDestroy() {
        if (mSessionBean.getAttrMessageFlag() == null) {
            Request.exitLogin();
        } else if (!mSessionBean.getAttrMessageFlag().equals("1")) {
            Request.exitLogin();
        }
        mFileListener = null;
        mTextListener = null;
        mVoiceListener = null;
        mSendImageListener = null;
        mHistoryListener = null;
        mConfigListener = null;
    }

    /**
     * Calls RemoveAllMessage on the caller's thread and reports its boolean result to the listener
     * before returning. The listener must be non-null.
     */
    public void clearSession(SessionContract.OnClearSessionListener listener) {
        boolean flag = DbMessTransUtils.RemoveAllMessage();
        if (flag) {
            listener.success();
        } else {
            listener.failed();
        }
    }


}
