/*
 * Processes XML packets that arrive over the websocket and reports them through two registered
 * listeners. A packet with no sequence node is a reply to a message this client sent, and its
 * result is reported to the back-pack listener by msgID. A packet with a sequence is a session
 * message. Its sequence is saved to shared preferences, a receipt is sent back to the server, and
 * then the content is checked for image, voice or file markup. For media, the file is downloaded
 * first and the message reaches the session listener from the download callback. Callers get the
 * single instance from getInstance and register listeners before packets arrive.
 */
package chat.icloudsoft.userwebchatlib.service;

import android.graphics.Bitmap;
import android.os.Environment;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.callback.FinishDownImageCallBack;
import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.data.remote.request.WebSocketManager;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.HttpUtil;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.MatchUtils;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;
import chat.icloudsoft.userwebchatlib.utils.ScaleBitmapUtil;
import chat.icloudsoft.userwebchatlib.utils.TimeUtil;
import chat.icloudsoft.userwebchatlib.utils.XmlTool;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.dom4j.DocumentException;

/**
 * 消息处理 (返回包 与 会话包)
 */
@SuppressWarnings("ALL")
public class SendMessage2Impl {
    public static final String TAG = "SendMessage2Impl";
    /**
     * Shared parser for the JSON that XmlTool produces from the incoming XML.
     */
    public static Gson gson = new Gson();
    private static SendMessage2Impl instance;
    /**
     * Set in the constructor. Sending does not use it and looks up the current connection from
     * WebSocketManager on each call.
     */
    static WebSocketConnection conn;

    /**
     * Registers a listener with empty handlers. If WebSocketManager throws, the exception is only
     * printed and conn stays null.
     */
    private SendMessage2Impl() {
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
     * The second null check inside the lock means that when two threads both pass the first check,
     * only one of them creates the instance.
     */
    public static SendMessage2Impl getInstance() {
        if (instance == null) {
            synchronized (SendMessage2Impl.class) {
                if (instance == null) {
                    instance = new SendMessage2Impl();
                }
            }
        }
        return instance;
    }

    /**
     * Entry point for each packet. Any exception thrown while parsing or handling is caught and
     * printed, so a bad packet reaches neither listener.
     */
    public void DisposeSendMessage2(String src) {
        try {
            String jsonResult = XmlTool.xml2JSON(src);
            String sequence = XmlTool.analyzeNodeText(src, "sequence");
            LogUtil.showLogI(TAG, "jsonResult~~~~~~~~~~~~~~~~~~~~~~~~~~:" + jsonResult);
            // A missing sequence marks a reply packet. Its code and msgID decide which back-pack
            // callback runs.
            if (sequence == null) {
                String code = XmlTool.analyzeNodeText(src, "code");
                String msgid = XmlTool.analyzeNodeText(src, "msgID");
                // Only "200" or "0" counts as success. Any other code is reported as -1 with
                // "fail", and the server's code is not passed on.
                if (code.equals("200") || code.equals("0")) {
                    if (BackPackMessListener != null) {
                        BackPackMessListener.onSuccess(msgid);
                    }
                } else {
                    if (BackPackMessListener != null) {
                        BackPackMessListener.onFailed(-1, "fail");
                    }
                }
            } else {
                // A sequence is present, so this is a session message sent by the other side.
                disposeReceiverMess(jsonResult, sequence);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the message, stores its sequence, sends a receipt, and then picks a path by content:
     * image, voice, file, or plain text. Only the plain path calls initDbData right away. The
     * others call it after their download finishes.
     */
    public void disposeReceiverMess(String jsonResult, String sequence) throws UnsupportedEncodingException, DocumentException {
        final MessBean msgBean = gson.fromJson(jsonResult, MessBean.class);
        final MessBean.ImccBean.RequestBean requestBean = msgBean.getImcc().getRequest();
        // WholeRequest.initData reads this key back, with "0" as the default, when it asks for
        // cached messages on the next connect.
        SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, msgBean.getImcc().getRequest().getSequence() + "");
        String receiverPack = XmlTool.sendgetCacheXml(requestBean.getHostimnumber(), requestBean.getCustimnumber(), requestBean.getSequence(), "1");
        LogUtil.showLogI(TAG, "给服务器回包：" + receiverPack);
        // The receipt goes out before any download starts, so the server gets it even if the
        // download later fails. If the socket is not connected, sendMessageToServer drops it
        // without notice.
        sendMessageToServer(receiverPack);
        final String content = requestBean.getMessage().getContent();
        if (content.contains("<weixin><img>")) {
            // Base download address from the "webchat" preferences, falling back to
            // Constant.DownloadFileUrl.
            String downUrl = SPUtil.getString(ContextHelper.getContext(), "webchat", "downUrl", Constant.DownloadFileUrl);
            final int startWeixinPos = content.indexOf("<weixin>");
            final int endWeixinPos = content.lastIndexOf("</weixin>");
            // 9 is the length of "</weixin>". For content that is only
            // "<weixin><img>x</img></weixin>" (29 chars), the start is 0 and the end is 20 = 29 −
            // 9, so the else branch runs. Any text before or after the block takes this branch.
            if (startWeixinPos > 0 || endWeixinPos < content.length() - 9) {
                if (startWeixinPos > 0) {
                    String startContent = content.substring(0, startWeixinPos);
                    // Leading text, such as "hi" in "hi<weixin>…", becomes a separate message
                    // stored through initDbImgData.
                    initDbImgData(sequence, msgBean, requestBean, startContent);
                }
                if (endWeixinPos < content.length() - 9) {
                    // Adding 9 skips past "</weixin>", so only the trailing text is kept.
                    String endContent = content.substring(endWeixinPos + 9, content.length());
                    initDbImgData(sequence, msgBean, requestBean, endContent);
                }
                // The matched image markup replaces the content, so the listener sees the image
                // without the surrounding text.
                final String imgUrl = MatchUtils.matchImgRule(content);
                String imgXml = XmlTool.analyzeNode(imgUrl, "img");
                downImage(downUrl + imgXml, new FinishDownImageCallBack() {
                    @Override
                    public void FinishDownLoad(File file) {
                        LogUtil.showLogI(TAG, "file.getAbsolutePath():" + file.getAbsolutePath());
                        // requestBean is the same object as msgBean's request. The path set here
                        // and the content set on the next two lines are therefore seen through
                        // msgBean by the listener.
                        requestBean.setimgPath(file.getPath());
                        msgBean.getImcc().getRequest().getMessage().setContent(imgUrl);
                        requestBean.getMessage().setContent(imgUrl);
                        initDbData(sequence, msgBean, requestBean, imgUrl);

                    }
                });
            } else {
                // The content is only the image block, so it is passed on unchanged after the
                // download.
                String imgXml = XmlTool.analyzeNode(content, "img");
                downImage(downUrl + imgXml, new FinishDownImageCallBack() {
                    @Override
                    public void FinishDownLoad(File file) {
                        LogUtil.showLogI(TAG, "file.getAbsolutePath():" + file.getAbsolutePath());
                        requestBean.setimgPath(file.getPath());
                        initDbData(sequence, msgBean, requestBean, content);
                    }
                });
            }
        } else if (content.contains("<weixin><voice>")) {
            // Voice is handled like a whole-content image, but it is saved through downVoice and
            // no thumbnail step follows.
            String imgXml = XmlTool.analyzeNode(content, "voice");
            String downUrl = SPUtil.getString(ContextHelper.getContext(), "webchat", "downUrl", Constant.DownloadFileUrl);
            downVoice(downUrl + imgXml, new FinishDownImageCallBack() {
                @Override
                public void FinishDownLoad(File file) {
                    LogUtil.showLogI(TAG, "voice.getAbsolutePath():" + file.getAbsolutePath());
                    requestBean.setimgPath(file.getPath());
                    initDbData(sequence, msgBean, requestBean, content);
                }
            });
        } else if (content.contains("<weixin>< file>")) {
            try {
                // "< file>" is no XML tag, so the link and the name are cut out of the text.
                String url = content.substring(content.indexOf("< file>") + 7, content.indexOf("< /file>"));
                // 6 is the length of "<name>". If either tag is missing, indexOf gives -1 and
                // substring throws. That exception is not an IOException, so it is caught in
                // DisposeSendMessage2.
                String name = content.substring(content.indexOf("<name>") + 6, content.indexOf("</name>"));
                String path;
                // Uses external storage when it is mounted, and the app's internal files folder
                // otherwise.
                if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                    path = Environment.getExternalStorageDirectory() + Constant.SaveFilePath;
                } else { // 如果SD卡不存在或无法使用，则使用内部存储路径进行操作
                    path = ContextHelper.getContext().getFilesDir() + Constant.SaveFilePath;
                }
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // getName drops any directory part of the sent name. The canonical check below
                // requires the result to sit directly inside the save folder. If it does not, the
                // IOException is printed at the catch and the message is not passed on.
                File fileFile = new File(path, new File(name).getName());
                if (!fileFile.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + name);
                }
                // If a file of the same name already exists, it is reused rather than created
                // again.
                if (!fileFile.exists()) {
                    fileFile.createNewFile();
                }
                // In the callback, the message goes to initDbData first. After that, its path is
                // set and recorded in the database under its msgID.
                HttpUtil.DownFileThread(fileFile, url, new FinishDownImageCallBack() {
                    @Override
                    public void FinishDownLoad(File file) {
                        initDbData(sequence, msgBean, requestBean, content);
                        requestBean.setimgPath(file.getAbsolutePath());
                        String msgid = requestBean.getmsgID();
                        DbMessTransUtils.UpdateUserFilePath(msgid, file.getAbsolutePath());
                        LogUtil.showLogI(TAG, "下载完成");
                        LogUtil.showLogI(TAG, "地址" + file.getAbsolutePath());
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Plain text needs no download and is processed at once.
            initDbData(sequence, msgBean, requestBean, content);
        }
    }

    /**
     * Converts the message time to milliseconds and writes it back into the bean as a string. The
     * listener is notified only when judgeRepeatData returns true and the content lacks the
     * "接口调用失败" marker.
     */
    private void initDbData(String sequence, MessBean msgBean, MessBean.ImccBean.RequestBean requestBean, String content) {
        String dataTime = msgBean.getImcc().getRequest().getMessage().getDatetime();
        final long dataLong = TimeUtil.stringToLong(dataTime, "yyy-MM-dd HH:mm:ss");
        requestBean.getMessage().setDatetime(dataLong + "");
        boolean flag = DbMessTransUtils.judgeRepeatData(dataTime, sequence);
        if (flag && !content.contains("接口调用失败")) {
            LogUtil.showLogI(TAG, "IMAGE:" + msgBean.getImcc().getRequest().getimgPath()); // 应该要在MessageBean 加入几个参数
            LogUtil.showLogI(TAG, "内容:" + msgBean.getImcc().getRequest().getMessage().getContent());
            if (SessionListener != null) {
                SessionListener.onSuccess(msgBean);
            }
        }
    }

    /**
     * Builds a new message for text split off around an image. It is stored with AddMT and sent to
     * the listener without the repeat check. It runs synchronously, before the image download, so
     * it reads the original date string before initDbData replaces it with milliseconds.
     */
    private void initDbImgData(String sequence, MessBean msgBean, MessBean.ImccBean.RequestBean requestBean, String content) {
        String datetime = msgBean.getImcc().getRequest().getMessage().getDatetime();
        long dataLong = TimeUtil.stringToLong(datetime, "yyy-MM-dd HH:mm:ss");
        // The split text is timed 10 ms after the message. When both leading and trailing text
        // exist, both pieces get this same time.
        final long imgdataLong = dataLong + 10;
        MessBean bean = new MessBean();
        MessBean.ImccBean beanImcc = new MessBean.ImccBean();
        MessBean.ImccBean.CommandBean beancomman = new MessBean.ImccBean.CommandBean();
        MessBean.ImccBean.RequestBean beanRequest = new MessBean.ImccBean.RequestBean();
        MessBean.ImccBean.RequestBean.MessageBean beanMsg = new MessBean.ImccBean.RequestBean.MessageBean();
        beanMsg.setContent(content);
        beanMsg.setDatetime(imgdataLong + "");
        beanMsg.setMessagetype(requestBean.getMessage().getMessagetype());
        beanMsg.setMsgflag(requestBean.getMessage().getMsgflag());
        beanRequest.setMessage(beanMsg);
        // Sequence plus the text "1", so "57" becomes "571". Both split pieces share it.
        beanRequest.setSequence(sequence + "1");
        beanRequest.setMessage(beanMsg);
        beanImcc.setRequest(beanRequest);
        beanImcc.setCommand(beancomman);
        bean.setImcc(beanImcc);
        DbMessTransUtils.AddMT(bean);
        if (SessionListener != null) {
            SessionListener.onSuccess(bean);
        }
    }

    /**
     * Sends only when WebSocketManager has a connection object and reports it connected. Otherwise
     * the message is dropped with no error and no retry.
     */
    public void sendMessageToServer(String msg) {
        WebSocketConnection mWebConn = WebSocketManager.getWebConnectInstance();
        boolean status = WebSocketManager.getConnectStatus();
        if (mWebConn != null && status) {
            mWebConn.sendTextMessage(msg);
        }
    }

    /**
     * Receives session messages. When it is null, messages are still processed and split-off text
     * is still stored, but nobody is notified.
     */
    private RequestCallBack<MessBean> SessionListener;

    public void getSessionListListener(RequestCallBack<MessBean> call) {
        this.SessionListener = call;
    }

    public void setCleanSessionListListener() {
        this.SessionListener = null;
    }

    /**
     * Receives success, with the msgID, or failure for reply packets. It is cleared by
     * setCleanBackPackMessListener.
     */
    private RequestCallBack<String> BackPackMessListener;

    public void getBackPackMessListener(RequestCallBack<String> call) {
        this.BackPackMessListener = call;
    }

    public void setCleanBackPackMessListener() {
        this.BackPackMessListener = null;

    }

    /**
     * Downloads into a new .jpg named by the current time. When the download finishes, the
     * caller's callback runs first with the full file. That file is then replaced by a scaled copy
     * under the same name and folder.
     */
    private void downImage(final String downPath, final FinishDownImageCallBack call) {
        try {
            String path;
            if (android.os.Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) { // 判断sd卡是否存在
                path = Environment.getExternalStorageDirectory()
                        + Constant.SaveImgPath;
            } else { // 如果SD卡不存在或无法使用，则使用内部存储路径进行操作
                path = ContextHelper.getContext().getFilesDir() + Constant.SaveImgPath;
            }
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Two downloads started in the same millisecond would get the same file name.
            File file1 = new File(path, System.currentTimeMillis() + ".jpg");
            if (!file1.exists()) {
                file1.createNewFile();
            }
            if (file1.exists()) {
                LogUtil.showLogI(TAG, "file能执行到这里·························");
                HttpUtil.DownLoadImageThread(file1, downPath, new FinishDownImageCallBack() {
                    @Override
                    public void FinishDownLoad(File mFile) {
                        try {
                            // The caller records mFile's path here. That path ends up pointing to
                            // the scaled copy saved below.
                            call.FinishDownLoad(mFile);
                            Bitmap photo = ScaleBitmapUtil.getDownloadSmallBitmap(mFile.getPath());
                            String name = mFile.getName();
                            // Folder part of the path, with its trailing separator.
                            // "/x/img/123.jpg" minus "123.jpg" gives "/x/img/".
                            String path = mFile.getAbsolutePath().substring(0, mFile.getAbsolutePath().toCharArray().length - name.toCharArray().length);

                            mFile.delete();
                            ScaleBitmapUtil.saveFile(photo, name, path);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 存为.amr 的格式
    private void downVoice(final String downPath, final FinishDownImageCallBack call) {
        // Uses the same folder choice and timestamp naming as downImage. The downloaded file is
        // handed to the caller unchanged.
        try {
            String path;
            if (android.os.Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) { // 判断sd卡是否存在
                path = Environment.getExternalStorageDirectory()
                        + Constant.SaveVoicePath;
            } else { // 如果SD卡不存在或无法使用，则使用内部存储路径进行操作
                path = ContextHelper.getContext().getFilesDir() + Constant.SaveVoicePath;
            }
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File file1 = new File(path, System.currentTimeMillis() + ".amr");
            if (!file1.exists()) {
                file1.createNewFile();
            }
            if (file1.exists()) {
                LogUtil.showLogI(TAG, "file能执行到这里·························");
                HttpUtil.DownLoadImageThread(file1, downPath, new FinishDownImageCallBack() {
                    @Override
                    public void FinishDownLoad(File mFile) {
                        call.FinishDownLoad(mFile);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
