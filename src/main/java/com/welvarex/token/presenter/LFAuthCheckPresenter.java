/*
 * Posts a token and an encrypted detection-type payload to the OCR auth endpoint and turns the
 * HTTP outcome into pass or fail on the caller's callback. ocrAuth stores the callback in a field
 * that the success and failure handlers read later, so a second ocrAuth call on the same presenter
 * replaces the callback the first response will reach.
 */
package com.welvarex.token.presenter;

import android.content.Context;

import cn.welvarex.transformation.AffineJNI;
import com.welvarex.ui.util.LFLog;
import cn.welvarex.utils.http.LFBaseResult;
import cn.welvarex.utils.http.LFHttpCallback;
import cn.welvarex.utils.http.LFHttpParamUtils;
import cn.welvarex.utils.http.LFHttpUtils;

import com.welvarex.card.presenter.LFOCRAuthData;

import java.util.HashMap;
import java.util.Map;

public class LFAuthCheckPresenter implements LFHttpCallback {
    private LFAuthCheckCallback mCallback;
    private static final String OCR_AUTH_URL = "https://cloudapi.vendor.example/v2/sdk/ocr_auth";
    public void ocrAuth(Context context, String token,String strDetectionType, LFAuthCheckCallback callback) {
        mCallback = callback;
        String sequenceID = LFHttpParamUtils.getSequenceID();

        Map<String, Object> param = new HashMap<>();
        param.put("sequence_id", sequenceID);
        param.put("token", token);
        String extra = getExtraParam(strDetectionType);
        param.put("extra", extra);
        LFHttpUtils.post(context, OCR_AUTH_URL, param, this);
    }

    /**
     * Wraps the detection type in a map, turns it into JSON through LFHttpParamUtils, logs it and
     * encrypts it with AffineJNI; if any step throws, the exception is printed and an empty string
     * is sent as extra.
     */
    private String getExtraParam(String strDetectionType){
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("detection_type", strDetectionType);
            String jsonData = LFHttpParamUtils.getExtraData(map);
            LFLog.d("v2/sdk/ocr_auth->extra=" + jsonData);
            return AffineJNI.encrypt(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onSuccess(LFBaseResult result) {
        LFOCRAuthData data = LFOCRAuthData.parseOCRAuthData(result.getData());
        if (data != null){
            int checkResult = data.getCheckResult();
            // A check result of 1 passes; 3 fails with code 2, while 2 and every other value fail
            // with code 1, all with the same message.
            if(checkResult == 1) {
                mCallback.pass();
            }else if(checkResult == 2) {
                mCallback.fail("1","识别功能启动失败");
            }else if(checkResult == 3) {
                mCallback.fail("2","识别功能启动失败");
            }else {
                mCallback.fail("1","识别功能启动失败");
            }
        } else {
            // A null parse result is reported with code -100.
            mCallback.fail("-100","服务器数据返回数据异常");
        }
    }

    @Override
    public void onFail(LFBaseResult result, String failNode, String message, String errMessage) {
        // Failures pass on the failure node as the code and the detailed error message rather than
        // the short one.
        mCallback.fail(failNode, errMessage);
    }
}
