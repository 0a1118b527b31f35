/*
 * Turns the recognition service's JSON reply into an LFBankCardResult. It copies request_id,
 * status and image_id onto the result, and the fields of the nested result object into an
 * LFBankCard, which also gets the request id. Missing keys become empty strings through optString
 * rather than failing.
 */
package cn.welvarex.ocr.bankcard.network;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LFBankcardParser {
    public static LFBankCardResult getBankCardResultFromJsonStr(String jsonStr) {
        LFBankCardResult bankCardResult = null;
        // A null or empty string returns null, which the presenter reports as code 16.
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If parsing threw, jsonObject is still null here. The first optString call in
            // getBankCardResult then throws inside its catch, so the caller gets a result with no
            // fields set and no bank card.
            bankCardResult = getBankCardResult(jsonObject);
        }
        return bankCardResult;
    }

    public static LFBankCardResult getBankCardResult(JSONObject json) {
        LFBankCardResult bankCardResult = new LFBankCardResult();
        try {
            String request_id = json.optString("request_id");
            bankCardResult.setRequestId(request_id);
            String status = json.optString("status");
            bankCardResult.setStatus(status);
            String image_id = json.optString("image_id");
            bankCardResult.setImageId(image_id);

            JSONObject result = json.optJSONObject("result");
            // Without a result object the bank card stays null, while the request id, status and
            // image id are still kept.
            if (result != null) {
                LFBankCard bankCard = new LFBankCard();
                //银行名称
                String bank_name = result.optString("bank_name");
                bankCard.setBankName(bank_name);
                //银行卡名称
                String card_name = result.optString("card_name");
                bankCard.setCardName(card_name);
                //银行卡类型
                String card_type = result.optString("card_type");
                bankCard.setCardType(card_type);
                //银行卡号
                String card_number = result.optString("card_number");
                bankCard.setCardNumber(card_number);
                //请求ID
                bankCard.setRequestID(request_id);
                //发卡行识别码
                String bankIdentificationNumber = result.optString("bank_identification_number");
                bankCard.setBankIdentificationNumber(bankIdentificationNumber);
                bankCardResult.setBankCard(bankCard);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bankCardResult;
    }
}
