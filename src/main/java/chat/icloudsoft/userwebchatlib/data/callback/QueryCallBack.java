/*
 * One-method callback with no arguments, called when a query finishes.
 */
package chat.icloudsoft.userwebchatlib.data.callback;

/**
 * 查询完成回调
 */
public interface QueryCallBack {
    void onSuccess();
}
