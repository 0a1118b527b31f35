/*
 * Reports a request's outcome: onSuccess with a T, onFailed with a code and text.
 */
package chat.icloudsoft.userwebchatlib.data.callback;

/**
 * 请求结果回调
 */
public interface RequestCallBack<T> {
    void onSuccess(T result);

    void onFailed(int ErrorCode, String ErrorInfo);
}
