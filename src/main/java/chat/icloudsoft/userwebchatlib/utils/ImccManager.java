/*
 * Saves the token URL in preferences, queues a Retrofit call through GuoHaiRequestManager with the
 * customer id and token, and reports the outcome through a RequestCallBack. A reply counts as
 * success only when the HTTP status is 200, the body parses as TokenInfo, its rtn is "0" and its
 * body is present; the first entry's custid is then passed to onSuccess. Every other path,
 * including a transport failure, calls onFailed with -1 and the custID that was passed in.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.content.Context;

import chat.icloudsoft.userwebchatlib.data.bean.TokenInfo;
import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.remote.GuoHaiRequestManager;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImccManager {
    private static final String TAG = "ImccManager";
    private static ImccManager imccManager;
    private static Gson mGson = new Gson();

    private ImccManager() {
    }

    /**
     * Double-checked lazy creation; initToken is static and does not need this instance.
     */
    public static ImccManager getInstance(){
        if (imccManager == null) {
            synchronized (ImccManager.class) {
                if (imccManager == null) {
                    imccManager = new ImccManager();
                }
            }
        }
        return imccManager;
    }

    /**
     * 初始化接口
     */
    public static void initToken(Context context, String hostID, String custID, String token,
                                 RequestCallBack<String> requestCall, String tokenUrl){
        //初始化请求地址
        SPUtil.putString(context, Constant.Sp_Name_Ucc, "GUO_HAI_TOKEN_URL", tokenUrl);
        //获取token
        GuoHaiRequestManager.UploadFile(custID, token).enqueue(new Callback<String>() {
            // Runs after enqueue has returned, so initToken comes back to its caller before either
            // callback fires.
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200){
                    TokenInfo bean = mGson.fromJson(response.body(), TokenInfo.class);
                    if (bean != null){
                        if (bean.getRtn().equals("0")){
                            if (bean.getBody() != null){
                                // Only the first element of the body list is read; any further
                                // entries are ignored.
                                String custId = bean.getBody().get(0).getCustid();
                                requestCall.onSuccess(custId);
                            }else {
                                requestCall.onFailed(-1,custID);
                            }
                        }else {
                            requestCall.onFailed(-1,custID);
                        }
                    }else {
                        requestCall.onFailed(-1,custID);
                    }
                }else {
                    requestCall.onFailed(-1,custID);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport errors are reported the same way as a rejected reply, so callers
                // cannot tell them apart by the code.
                requestCall.onFailed(-1,custID);
            }
        });
    }
}
