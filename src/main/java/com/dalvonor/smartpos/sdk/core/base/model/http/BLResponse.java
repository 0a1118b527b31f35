/*
 * Generic response envelope holding the business type, response code and message, signature and a
 * typed data payload. Success means the code equals RESPONSE_SUCCESS.
 */
package com.dalvonor.smartpos.sdk.core.base.model.http;

import android.text.TextUtils;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;
import com.google.gson.Gson;

import java.io.Serializable;

public class BLResponse<T extends BaseMessage> implements BaseMessage, Serializable {
    public String bizType;// 业务编码
    public String responseCode = ""; //应答码
    public String responseMsg = ""; //应答消息
    public String sign = ""; //报文签名
    public T data; //业务数据

    /**
     * Returns an empty raw envelope whose code is the empty string, so isResponseSuccess() is
     * false for it.
     */
    public static BLResponse buildMockResponse() {
        return new BLResponse();
    }

    public boolean isResponseSuccess() {
        return !TextUtils.isEmpty(responseCode) && BLResponseCode.RESPONSE_SUCCESS.equals(responseCode);
    }


    public String parseDataString() {
        // Serializes the whole envelope, not just data, including the code, message and signature.
        return new Gson().toJson(this);
    }
}
