/*
 * Retrofit converter factory that handles String response bodies only.
 */
package chat.icloudsoft.userwebchatlib.data.remote;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 让 Call<String> 直接拿到返回体的文字
 */
public class StringConverterFactory extends Converter.Factory {
    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Any other type gets null, so Retrofit goes on to the next registered converter factory.
        if (type == String.class) {
            return StringConverter.INSTANCE;
        }
        return null;
    }
}
