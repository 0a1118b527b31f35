/*
 * Declares the calls between the chat screen and its presenter. On the view side, each message
 * kind (image, file, voice and plain text) has a sending callback that carries the message and a
 * sent callback. Further callbacks cover init, history, incoming messages and disconnection. Only
 * voice has a failure callback.
 */
package chat.icloudsoft.userwebchatlib.ui.session;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;

import java.io.File;
import java.util.List;

/**
 * 会话界面与其 Presenter 之间的约定
 */
public interface SessionContract {

    interface View {
        void onInitEnd();

        void onImageSending(MessBean mess);

        void onImageSent();

        void onFileSending(MessBean bean);

        void onFileSent();

        void onVoiceSending(MessBean mess);

        void onVoiceSent();

        void onFailedToVoiceSend(String errorMessage);

        void onNormalSending(MessBean bean);

        void onNormalSent();

        void onHistorySession(List<MessBean> messageList);

        void onReceiveMessage(MessBean messageBean);

        void onNetDisconnect();
    }

    /**
     * Calls made by the screen; init and loadHistorySession pair with onInitEnd and
     * onHistorySession.
     */
    interface Presenter {
        void init();

        void sendImage(File file);

        void sendVoice(File file);

        void sendFile(File file);

        void sendNormalMessage(String desc, String sendMsg);

        void sendNormalMessage(String sendMessage);

        void loadHistorySession();

        void exitLogin();

        void onDestroy();
    }
}
