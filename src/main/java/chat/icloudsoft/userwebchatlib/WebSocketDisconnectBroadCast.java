/*
 * Reacts to any broadcast it receives by clearing the current WebSocket connection through
 * WebSocketManager and then asking the Request singleton to connect again, logging whether that
 * succeeded.
 */
package chat.icloudsoft.userwebchatlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.remote.request.Request;
import chat.icloudsoft.userwebchatlib.data.remote.request.WebSocketManager;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;

public  class WebSocketDisconnectBroadCast extends BroadcastReceiver {
    private static final String TAG = "WebSocketDisconnectBroadCast";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.showLogI(TAG,"响应广播");
        try {
            // The old connection is cleared before connect() is called. An exception from either
            // call is caught and printed, so it never leaves onReceive.
            WebSocketManager.ClearWebSocketConnect();
            Request.getInstance().connect(new RequestCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.showLogI(TAG,"连接成功");
                }

                @Override
                public void onFailed(int ErrorCode, String ErrorInfo) {
                    LogUtil.showLogI(TAG,"连接失败");

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
