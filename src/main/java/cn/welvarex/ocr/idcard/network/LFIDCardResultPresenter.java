/*
 * Sends an ID card image to the recognition service and reports either the recognised card or an
 * error code and message through IIDCardResultCallback. getIDCard builds the form parameters with
 * getIDCardParams, which encrypts the detection settings through getExtraParam, then hands them to
 * LFHttpUtils.post. On success the response data goes through LFIDCardParser and a chain of
 * checks, each ending with fail on the first problem: parse result, validity object, validity
 * flags, requested side and card info. The stored Context is used only to reach the HTTP layer.
 */
package cn.welvarex.ocr.idcard.network;

import android.content.Context;

import cn.welvarex.ocr.LFCardOcr;
import cn.welvarex.transformation.AffineJNI;
import cn.welvarex.utils.http.LFBaseResult;
import cn.welvarex.utils.http.LFHttpCallback;
import cn.welvarex.utils.http.LFHttpCode;
import cn.welvarex.utils.http.LFHttpParamUtils;
import cn.welvarex.utils.http.LFHttpUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 身份证识别的请求逻辑
 */
public class LFIDCardResultPresenter {
    private Context context;

    private static final String ID_CARD_URL = "https://ocr-api.example/v3/sdk/ocr/idcard";

    public LFIDCardResultPresenter(Context context) {
        this.context = context;
    }

    /**
     * Builds the encrypted extra field from the detection type, the auto flag and the vertical
     * flag, with the vertical flag sent as 1 or 0. If building or encrypting throws, the error is
     * printed and an empty string is returned, so the request still goes out with an empty extra
     * value.
     */
    private String getExtraParam(String detectionType, int isAuto, boolean isVertical) {
        String extraStr = "";
        try {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("detection_type", detectionType);
            paramsMap.put("is_auto", isAuto);
            paramsMap.put("is_vertical", isVertical ? 1 : 0);
            String extraData = LFHttpParamUtils.getExtraData(paramsMap);
            String encryptedStr = AffineJNI.encrypt(extraData);
            extraStr = encryptedStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extraStr;
    }

    //\"sequence_id\", \"api_id\", \"file\", \"side\", \"extra\", \"return_type\", \"timestamp\", \"token\"
    private Map<String, Object> getIDCardParams(byte[] bitmapByte, int side,
                                                String detectionType, int isAuto, boolean isVertical) {
        // Milliseconds since the epoch, sent as a decimal string.
        long timestamp = new Date().getTime();
        // A LinkedHashMap keeps keys in insertion order, so the parameters reach the HTTP layer in
        // this order with the image bytes last.
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("sequence_id", LFHttpParamUtils.getSequenceID());
        paramsMap.put("api_id", LFCardOcr.appId);
        // Side 1 asks for the back and 0 for the front; any other value, for example -1, sends
        // "auto" so the service detects the side itself.
        if (1 == side) {
            paramsMap.put("side", "back");
        } else if (side == 0) {
            paramsMap.put("side", "front");
        } else {
            paramsMap.put("side", "auto");
        }
        paramsMap.put("return_type", true);
        paramsMap.put("extra", getExtraParam(detectionType, isAuto, isVertical));
        paramsMap.put("timestamp", String.valueOf(timestamp));
        paramsMap.put("token", LFCardOcr.token);
        paramsMap.put("file", bitmapByte);
        return paramsMap;
    }

    /**
     * Posts the image and settings; if the callback is null every result is dropped. The side
     * argument is reused in onSuccess to compare against the side the service reports.
     */
    public void getIDCard(byte[] bitmapByte, final int side, String detectionType, int isAuto, boolean isVertical,
                          final IIDCardResultCallback idCardResultCallback) {
        LFHttpUtils.post(context, ID_CARD_URL, getIDCardParams(bitmapByte, side, detectionType, isAuto, isVertical),
                new LFHttpCallback() {
                    @Override
                    public void onSuccess(LFBaseResult baseResult) {
                        //需要判断正反面
                        LFIDCardData idCardData = LFIDCardParser.parseIDCardData(baseResult.getData());
                        // Code 16 marks data that could not be parsed; it is reused below for a
                        // missing validity or info object.
                        if (idCardData == null) {
                            if (idCardResultCallback != null) {
                                idCardResultCallback.fail("16", "解析数据失败");
                            }
                            return;
                        }
                        //validity
                        LFIDCardValidity validity = idCardData.getValidity();
                        if (validity == null) {
                            if (idCardResultCallback != null) {
                                idCardResultCallback.fail("16", "解析数据失败");
                            }
                            return;
                        }
                        // isValid passes when at least one validity flag is true, so code 17 is
                        // returned only when every flag is false or absent.
                        if (!validity.isValid()) {
                            if (idCardResultCallback != null) {
                                idCardResultCallback.fail("17", "身份证识别有误");
                            }
                            return;
                        }
                        //front back
                        if (side == 0) {
                            if (!"front".equals(idCardData.getSide())) {
                                if (idCardResultCallback != null) {
                                    idCardResultCallback.fail("18", "请提供身份证国徽面");
                                }
                                return;
                            }
                        } else if (side == 1) {
                            if (!"back".equals(idCardData.getSide())) {
                                if (idCardResultCallback != null) {
                                    idCardResultCallback.fail("19", "请提供身份证人像面");
                                }
                                return;
                            }
                        }

                        LFIDCard idCard = idCardData.getInfo();
                        if (idCard == null) {
                            if (idCardResultCallback != null) {
                                idCardResultCallback.fail("16", "解析数据失败");
                            }
                            return;
                        }
                        if (idCardResultCallback != null) {
                            idCardResultCallback.callback(idCard, idCardData.getFaceImage());
                        }
                    }

                    @Override
                    public void onFail(LFBaseResult baseResult, String httpStatusCode, String errorMsg, String userMsg) {
                        if (idCardResultCallback == null) {
                            return;
                        }
                        // Code 1018 still carries a result, so its data is parsed and the info is
                        // passed to callback unchecked, without the validity, side and info checks
                        // that onSuccess applies. Any other failure, or 1018 without a result,
                        // goes to fail with the user message.
                        if (LFHttpCode.ERROR_VALUABLE_BUT_IS_NULL.equals(httpStatusCode) && baseResult != null) {
                            LFIDCardData idCardData = LFIDCardParser.parseIDCardData(baseResult.getData());
                            if (idCardData == null) {
                                idCardResultCallback.fail(httpStatusCode, userMsg);
                                return;
                            }
                            idCardResultCallback.callback(idCardData.getInfo(), idCardData.getFaceImage());
                        } else {
                            idCardResultCallback.fail(httpStatusCode, userMsg);
                        }
                    }
                });
    }

    /**
     * fail receives either a code set in getIDCard, 16 to 19, or the code and user message passed
     * on by the HTTP layer.
     */
    public interface IIDCardResultCallback {
        void callback(LFIDCard idCard, String faceImage);

        void fail(String errorCode, String errorMsg);
    }
}
