/*
 * Requests a token by posting the app id, detection type, millisecond timestamp, sequence id and a
 * signature, then hands the token to the callback and stores it in the static LFCardOcr.token. On
 * failure it shows a two-button alert whose retry button reruns the whole request, so each retry
 * gets a fresh sequence id, timestamp and signature.
 */
package com.welvarex.token.presenter;

import android.app.Activity;
import android.content.DialogInterface;

import cn.welvarex.ocr.LFCardOcr;
import cn.welvarex.utils.Sha256;
import cn.welvarex.utils.http.LFBaseResult;
import cn.welvarex.utils.http.LFHttpCallback;
import cn.welvarex.utils.http.LFHttpParamUtils;
import cn.welvarex.utils.http.LFHttpUtils;

import com.welvarex.utils.LFAlertUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LFTokenPresenter {
    private static final String GET_TOKEN_URL = "https://cloudapi.vendor.example/v2/sdk/get_token";

    public void obtainToken(final Activity activity, final String detectionType, final String appSecret, final LFObtainTokenCallback callback) {
        String sequenceID = LFHttpParamUtils.getSequenceID();
        final String timestamp = String.valueOf((new Date()).getTime());

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sequence_id", sequenceID);
        map.put("api_id", LFCardOcr.appId);
        map.put("detection_type", detectionType);
        map.put("timestamp", timestamp);

        //签名
        String sign = Sha256.getSHA256(LFCardOcr.appId + appSecret + timestamp);
        // The signature is the SHA-256 of app id, secret and timestamp joined without separators,
        // so the server can recompute it from the sent timestamp while the secret itself is not in
        // the request.
        map.put("sign", sign);
        LFHttpUtils.post(activity.getApplicationContext(), GET_TOKEN_URL, map, new LFHttpCallback() {
            @Override
            public void onSuccess(LFBaseResult result) {
                LFTokenData data = LFTokenData.parseGetTokenData(result.getData());
                // Nothing is delivered or stored when parsing yields null or no callback was
                // given; the callback runs before LFCardOcr.token is set.
                if (data != null && callback != null) {
                    callback.callback(data.getToken());
                    LFCardOcr.token = data.getToken();
                }
            }

            @Override
            public void onFail(LFBaseResult result, String failNode, String message, String errMessage) {
                // The exit button only closes the alert; the retry button calls obtainToken again
                // with the same arguments.
                LFAlertUtil.showTwoButtonAlert(activity, message, "退出", "再试一次", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        obtainToken(activity, detectionType, appSecret, callback);
                    }
                });
            }
        });
    }
}
