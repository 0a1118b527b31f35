/*
 * Registers a session listener on SendMessage2Impl and hands each incoming MessBean to the UI
 * thread through ThreadHelper. There the message is dropped if DbMessTransUtils.judgeRepeatServer
 * returns false for its datetime and sequence; otherwise its content goes to the caller's
 * MessCallBack and the bean is stored with AddMT. buildUnreadService only creates a
 * NotifyServiceBuilder.
 */
package chat.icloudsoft.userwebchatlib.utils;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.callback.MessCallBack;
import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.service.NotifyServiceBuilder;
import chat.icloudsoft.userwebchatlib.service.SendMessage2Impl;

public class MessageNotifyUtils {
    private static final String TAG = "MessageNotifyUtils";

    /**
     * 监听新消息，将未重复的消息内容回调并保存
     */
    public static void getMessCallBack(final MessCallBack<String> call){
        SendMessage2Impl.getInstance().getSessionListListener(new RequestCallBack<MessBean>() {
            @Override
            public void onSuccess(final MessBean bean) {
                // The check, the delivery and the save all run on the UI thread, in one posted
                // task per message.
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // A message is skipped when it is null or when judgeRepeatServer returns
                        // false for its datetime and sequence.
                        if (bean == null) {
                            return;
                        }
                        if (bean!=null) {
                            boolean second_flag = DbMessTransUtils.judgeRepeatServer(
                                    bean.getImcc().getRequest().getMessage().getDatetime(),
                                    bean.getImcc().getRequest().getSequence());
                            if (!second_flag) {
                                return;
                            }
                        }
                        // With a null call the message is neither delivered nor saved.
                        if (call != null) {
                            // The caller receives the content before the bean is saved; if
                            // onSuccess throws, AddMT is not reached.
                            String msg = bean.getImcc().getRequest().getMessage().getContent();
                            call.onSuccess(msg);
                            DbMessTransUtils.AddMT(bean);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorInfo) {

            }

        });
    }

    /**
     * Returns a new builder on every call; nothing is shared between calls.
     */
    public static NotifyServiceBuilder buildUnreadService() {
        return new NotifyServiceBuilder();
    }

}
