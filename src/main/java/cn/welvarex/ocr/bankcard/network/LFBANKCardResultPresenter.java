/*
 * Builds a bank card recognition request, posts it over HTTP and turns the reply into an
 * LFBankCard or an error for the caller's callback. getBankCardData first assembles the parameter
 * map through getIDCardParams, then registers handlers for both HTTP outcomes. The success handler
 * passes the reply data to LFBankcardParser and reports code 16 when parsing yields no result or
 * no bank card. The failure handler forwards the HTTP error code. A null callback makes both
 * outcomes silent.
 */
package cn.welvarex.ocr.bankcard.network;

import android.content.Context;
import android.util.Log;

import cn.welvarex.ocr.LFCardOcr;
import cn.welvarex.transformation.AffineJNI;
import cn.welvarex.utils.http.LFBaseResult;
import cn.welvarex.utils.http.LFHttpCallback;
import cn.welvarex.utils.http.LFHttpParamUtils;
import cn.welvarex.utils.http.LFHttpUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LFBANKCardResultPresenter {
    private Context context;
    private static final String BANKCARD_URL = "https://cloudapi.ocr-vendor.example/v2/sdk/ocr/bankcard";
    private static final String TAG = "LFCardDetector";

    /**
     * Each HTTP handler below ends in at most one of these two methods, and in none when the
     * callback is null.
     */
    public interface IBankCardResultCallback {
        void callback(LFBankCard bankCard);

        void fail(String errorCode, String errorMsg);
    }

    public LFBANKCardResultPresenter(Context context) {
        this.context = context;
    }


    public void getBankCardData(final int type, final boolean isTaken, String detectionType, byte[] bytes, Map<String, Object> param, final IBankCardResultCallback bankCardResultCallback) {
        Map<String, Object> params = getIDCardParams(bytes, detectionType, type, isTaken, param);
        LFHttpCallback lfHttpCallback = new LFHttpCallback() {
            @Override
            public void onSuccess(LFBaseResult baseResult) {
                String data = baseResult.getData();
                LFBankCardResult bankCardResult = LFBankcardParser.getBankCardResultFromJsonStr(data);
                if (bankCardResult == null) {
                    Log.e(TAG, "解析数据失败");
                    if (bankCardResultCallback != null) {
                        bankCardResultCallback.fail("16", "解析数据失败");
                    }
                } else {
                    if (bankCardResultCallback != null) {
                        // A parsed result has no bank card when the reply lacked a result object,
                        // so that case is reported with the same code 16 as a failed parse.
                        if (bankCardResult.getBankCard() != null) {
                            bankCardResultCallback.callback(bankCardResult.getBankCard());
                        } else {
                            Log.e(TAG, "解析数据失败");
                            bankCardResultCallback.fail("16", "解析数据失败");
                        }
                    }
                }
            }

            @Override
            public void onFail(LFBaseResult baseResult, String errorCode, String errorMsg, String sequenceID) {
                Log.e(TAG, "error:" + errorCode + ";" + errorMsg);
                if (bankCardResultCallback != null) {
                    bankCardResultCallback.fail(errorCode, sequenceID);
                }
            }
        };

        LFHttpUtils.post(context, BANKCARD_URL, params, lfHttpCallback);
    }

    /**
     * Caller entries go into the LinkedHashMap first, then sequence_id, api_id, extra, timestamp,
     * token and file. A caller key with one of those names therefore has its value replaced but
     * keeps its earlier position in the order.
     */
    private Map<String, Object> getIDCardParams(byte[] bytes, String detectionType, int type, boolean isTaken, Map<String, Object> param) {
        Date date = new Date();
        // Milliseconds since the epoch, later sent as a decimal string.
        long timestamp = date.getTime();

        Map<String, Object> params = new LinkedHashMap<>();


        if (param != null && !param.isEmpty()) {
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                params.put(key, value);
            }
        }

        String sequenceID = LFHttpParamUtils.getSequenceID();
        params.put("sequence_id", sequenceID);
        params.put("api_id", LFCardOcr.appId);
        params.put("extra", getExtraParam(detectionType, type, isTaken));
        String timestampStr = String.valueOf(timestamp);
        params.put("timestamp", timestampStr);
        params.put("token", LFCardOcr.token);
        params.put("file", bytes);
        return params;
    }

    // 生成加密后的 extra 参数，失败时返回空字符串
    private String getExtraParam(String detectionType, int type, boolean isTaken) {
        String param = "";
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("detection_type", detectionType);
            map.put("is_auto", type);
            map.put("is_vertical", isTaken ? 1 : 0);
            param = AffineJNI.encrypt(LFHttpParamUtils.getExtraData(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

}
