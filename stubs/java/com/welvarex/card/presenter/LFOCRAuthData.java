// Stand-in for the WelvaRex SDK's LFOCRAuthData (vendor, not served by any registry): the "data"
// of the ocr_auth reply, {"check_result": n}.
package com.welvarex.card.presenter;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LFOCRAuthData {
    private int checkResult;

    /**
     * Null for empty or non-JSON data.
     */
    public static LFOCRAuthData parseOCRAuthData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            LFOCRAuthData authData = new LFOCRAuthData();
            authData.checkResult = new JSONObject(data).optInt("check_result");
            return authData;
        } catch (JSONException e) {
            return null;
        }
    }

    public int getCheckResult() {
        return checkResult;
    }
}
