/*
 * Turns the JSON text of a recognition response's data object into an LFIDCardData. It fills the
 * top-level fields, builds an LFIDCard from the nested info object and an LFIDCardValidity from
 * the nested validity object. Keys are read with the opt accessors of org.json, so a missing key
 * gives an empty string, false or 0 instead of an error, and a missing nested object just leaves
 * that part unset. Null input and text that is not a JSON object both yield null, which callers
 * treat as a parse failure.
 */
package cn.welvarex.ocr.idcard.network;

import org.json.JSONObject;

/**
 * 身份证解析类
 */
class LFIDCardParser {


    /*
    {
        "code":0000,
        "message":"success",
        "user_message":"success",
        "data": {
            "image_id":"xxxxxx",
            "side": "back/front/unknown",
            "info": {
                    "name":"xxx",
                    "sex":"xxx",
                    "nation":"xxx",
                    "year":"xxxx",
                    "month":"xx",
                    "day":"xx",
                    "address":"xxx",
                    "number":"xxx",
                    "authority":"xxx",
                    "timelimit":"xxxxxxxx-xxxxxxxx"
            },
            "validity":{
                "name":true,
                "sex":true,
                "birthday":true,
                "address":true,
                "number":true,
                "authority":true,
                "timelimit":true,
                "nation":true
            }
            "type": "unknown/front_normal/front_copy/front_scan/front_recaptured/back_normal/back_copy/back_scan/back_recaptured",
            "retry": True,
            "retry_interval": 0
        }

    }
     */
    static LFIDCardData parseIDCardData(String data) {
        // Null input returns null without touching the JSON library, the same result a malformed
        // string gives below.
        if (data == null) {
            return null;
        }
        try {
            LFIDCardData lfidCardData = new LFIDCardData();
            // The top-level keys are read straight from this object, so the argument must be the
            // inner data object, not the whole response with code and message; a string that is
            // not a JSON object throws here and ends in the catch.
            JSONObject dataJSONObject = new JSONObject(data);
            lfidCardData.setImageId(dataJSONObject.optString("image_id"));
            lfidCardData.setSide(dataJSONObject.optString("side"));
            lfidCardData.setType(dataJSONObject.optString("type"));
            // A missing retry becomes false, and a missing or non-numeric retry_interval becomes
            // 0.
            lfidCardData.setRetry(dataJSONObject.optBoolean("retry"));
            lfidCardData.setRetryInterval(dataJSONObject.optInt("retry_interval"));
            JSONObject infoJSONObject = dataJSONObject.optJSONObject("info");
            if (infoJSONObject != null) {
                LFIDCard idCard = new LFIDCard();
                idCard.setName(infoJSONObject.optString("name"));
                idCard.setSex(infoJSONObject.optString("sex"));
                idCard.setNation(infoJSONObject.optString("nation"));
                idCard.setYear(infoJSONObject.optString("year"));
                idCard.setMonth(infoJSONObject.optString("month"));
                idCard.setDay(infoJSONObject.optString("day"));
                idCard.setAddress(infoJSONObject.optString("address"));
                idCard.setNumber(infoJSONObject.optString("number"));
                idCard.setAuthority(infoJSONObject.optString("authority"));
                idCard.setTimelimit(infoJSONObject.optString("timelimit"));
                // The card side is stored as an int: only the exact string "front" gives 0, so
                // "back", "unknown" or an empty side all give 1.
                if ("front".equals(lfidCardData.getSide())) {
                    idCard.setSide(0);
                } else {
                    idCard.setSide(1);
                }
                lfidCardData.setInfo(idCard);
            }

            // When validity is present, any flag absent from it reads as false, which
            // LFIDCardValidity counts as a failed field.
            JSONObject validityJSONObject = dataJSONObject.optJSONObject("validity");
            if (validityJSONObject != null) {
                LFIDCardValidity validity = new LFIDCardValidity();
                validity.setName(validityJSONObject.optBoolean("name"));
                validity.setSex(validityJSONObject.optBoolean("sex"));
                validity.setBirthday(validityJSONObject.optBoolean("birthday"));
                validity.setAddress(validityJSONObject.optBoolean("address"));
                validity.setNumber(validityJSONObject.optBoolean("number"));
                validity.setAuthority(validityJSONObject.optBoolean("authority"));
                validity.setTimelimit(validityJSONObject.optBoolean("timelimit"));
                validity.setNation(validityJSONObject.optBoolean("nation"));
                lfidCardData.setValidity(validity);
            }
            return lfidCardData;
        } catch (Exception e) {
            // Any exception thrown while building the result is printed and reported as null, the
            // same as null input.
            e.printStackTrace();
            return null;
        }
    }

}
