/*
 * Parses get_token response data into an object holding the token, returning null for empty input
 * or text that is not a JSON object.
 */
package com.welvarex.token.presenter;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LFTokenData {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public static LFTokenData parseGetTokenData(String strData) {
        if (TextUtils.isEmpty(strData)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(strData);
            LFTokenData data = new LFTokenData();
            // optString yields an empty string when the key is absent, so the result is still
            // non-null.
            data.setToken(obj.optString("token"));
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
