/*
 * Retrofit converter that logs a value, wraps the value's toString text in an OkHttp RequestBody
 * and returns that body cast to the generic type.
 */
package chat.icloudsoft.userwebchatlib.data.remote;

import chat.icloudsoft.userwebchatlib.utils.LogUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class JsonRequestBodyConverter<T> implements Converter<T, T> {
    private final String TAG = "JsonRequestBodyConverter";
    @Override
    public T convert(T object) throws IOException {
        LogUtil.showLogI(TAG, object.toString());

        return (T) RequestBody.create(MediaType.parse("application/otcet-stream"), object.toString());
    }

}
