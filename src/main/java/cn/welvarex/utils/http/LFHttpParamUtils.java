package cn.welvarex.utils.http;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class LFHttpParamUtils {

    /**
     * 每次请求一个新的序列号
     */
    public static String getSequenceID() {
        // With dashes removed this is 32 hex characters, new for every request.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The extra parameters as one JSON object text.
     */
    public static String getExtraData(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
