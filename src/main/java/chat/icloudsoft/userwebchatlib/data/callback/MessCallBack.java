/*
 * One-method callback that receives each new message as a T.
 */
package chat.icloudsoft.userwebchatlib.data.callback;

/**
 * 新消息回调
 */
public interface MessCallBack<T> {
    void onSuccess(T result);
}
