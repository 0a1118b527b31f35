package com.dalvonor.smartpos.sdk.core.base.model.result;

import com.dalvonor.smartpos.sdk.core.base.model.http.BLResponseCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON text a BillPaymentCallback receives on failure or cancel: {"code":..,"msg":..}.
 */
public class ErrorFactory {
    public static String create(String code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put(BLResponseCode.RESPONSE_KEY_OUT_CODE, code);
            json.put(BLResponseCode.RESPONSE_KEY_OUT_MSG, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String create(ResultCode resultCode) {
        return create(resultCode.getCode(), resultCode.getMessage());
    }
}
