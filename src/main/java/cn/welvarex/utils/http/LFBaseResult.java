/*
 * Parses the common envelope of a server reply into four strings, and treats the reply as a
 * success when code equals LFHttpCode.SUCCESS_CODE. The fields have no setters, so parseBaseResult
 * is how a filled instance is made. Callers parse getData further themselves.
 */
package cn.welvarex.utils.http;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回的公共部分：{"code", "message", "user_message", "data"}
 */
public class LFBaseResult {
    private String code;
    private String msg;
    private String userMsg;
    private String data;

    /**
     * Returns null for an empty or non-JSON response; "data" is kept as its JSON text.
     */
    public static LFBaseResult parseBaseResult(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            LFBaseResult result = new LFBaseResult();
            // optString returns an empty string for a missing key, so no field of a parsed result
            // is null.
            result.code = json.optString("code");
            result.msg = json.optString("message");
            result.userMsg = json.optString("user_message");
            result.data = json.optString("data");
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isSuccess() {
        // Calling equals on the constant makes this return false, not throw, when code is null.
        return LFHttpCode.SUCCESS_CODE.equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserMsg() {
        return userMsg;
    }

    public String getData() {
        return data;
    }
}
