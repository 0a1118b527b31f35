/*
 * Retrofit converter, shared through INSTANCE, that returns the whole text of a response body
 * unchanged.
 */
package chat.icloudsoft.userwebchatlib.data.remote;

import chat.icloudsoft.userwebchatlib.utils.LogUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class StringConverter implements Converter<ResponseBody, String> {
    public static final StringConverter INSTANCE = new StringConverter();
    private static final String TAG = "StringConverter";
    @Override
    public String convert(ResponseBody responseBody) throws IOException {
//获取ResponseBody中数据的字符串形式-----直接返回
        LogUtil.showLogI(TAG,responseBody.toString());
        // string() reads the whole body into memory and closes it, so the body can be read only
        // once.
        return responseBody.string();
    }
}
