/*
 * Posts form parameters through LFHttpRequestUtils and turns the outcome into LFHttpCallback
 * calls. The raw response is parsed into an LFBaseResult, and each outcome maps to onSuccess or
 * onFail: success, server error, unparseable response or transport failure. Each callback reached
 * from the request is posted to the main thread through a shared Handler; only the no-network case
 * calls back directly on the caller's thread.
 */
package cn.welvarex.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvarex.ui.util.LFLog;
import cn.welvarex.utils.NetworkUtil;
import cn.welvarex.utils.net.LFHttpRequestUtils;
import cn.welvarex.utils.net.LFNetworkCallback;

import java.util.Map;

public class LFHttpUtils {
    /**
     * Bound to the main looper, so the Runnables posted below run on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void post(final Context context, String url, Map<String, Object> paramsMap, final LFHttpCallback callback) {
        LFLog.d("http:url=" + url);
        // Without network the request is never sent, and onFail gets no result and the network
        // error code.
        if (!NetworkUtil.networkIsOK(context)) {
            callback.onFail(null, LFHttpCode.FAIL_NETWORK_ERROR_CODE, "网络异常，请重试", "网络异常，请重试");
            return;
        }
        LFHttpRequestUtils.postSyn(url, paramsMap, new LFNetworkCallback() {
            @Override
            public void completed(String response) {
                LFLog.d("http:response=" + response);
                // A null result means the body could not be parsed and is reported with the
                // network error code and a server data message; otherwise isSuccess decides
                // between onSuccess and onFail with the server's code, message and user message.
                final LFBaseResult baseResult = LFBaseResult.parseBaseResult(response);
                if (baseResult != null) {
                    if (baseResult.isSuccess()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(baseResult);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(baseResult, baseResult.getCode(), baseResult.getMsg(), baseResult.getUserMsg());
                            }
                        });
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(null, LFHttpCode.FAIL_NETWORK_ERROR_CODE, "服务器数据返回异常", "服务器数据返回异常");
                        }
                    });
                }
            }

            @Override
            public void failed(final String httpStatusCode, final String error) {
                // Transport failures carry no result, and the error text is passed as both the
                // message and the user message.
                super.failed(httpStatusCode, error);
                LFLog.d("http:httpStatusCode=" + httpStatusCode + ",error=" + error);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFail(null, httpStatusCode, error, error);
                        }
                    }
                });
            }
        });
    }
}
