/*
 * Sends POST requests to fixed ApiUtil endpoints through OkHttpClientManager and passes each
 * result on to a NetCallback. It also reads two preference values to adjust requests. key_hostCert
 * is a JSON array of objects with "host" and "cer_context", used to list verified hosts and to
 * find a certificate text for a URL. key_hostmap is a JSON object whose keys are substrings to
 * replace in URLs. NetCallback reads its own type argument by reflection when it is constructed,
 * so every callback must be a subclass with a concrete type.
 */
package com.albeza.albeza_shop.utils;

import android.content.ContentValues;
import android.text.TextUtils;

import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetUtil {

    public static NetUtil mNetUtil;

    /**
     * Lazily created without synchronization. NetUtil has no instance fields, so any instance
     * behaves the same.
     */
    public static NetUtil getInstance() {
        if (mNetUtil == null) {
            mNetUtil = new NetUtil();
        }
        return mNetUtil;
    }

    /**
     * NetCallback<String> types both callback parameters as String, so errors pass
     * request.toString() as the first argument.
     */
    public void getMsgCodeHttp(Map<String, String> params, final NetCallback<String> callback) {
        String url = ApiUtil.card_newcreatemobilecode_url;
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callback.onError(request.toString(), e);
            }

            @Override
            public void onResponse(String response) {
                callback.onResponse(response);
            }
        }, url);
    }

    /**
     * 注册接口
     *
     * @param params
     * @param callback 消息回调
     */
    public void registerApiHttp(Map<String, String> params, final NetCallback<String> callback) {
        String url = ApiUtil.exam_captcha_url;

        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callback.onError(request.toString(), e);
            }

            @Override
            public void onResponse(String response) {
                callback.onResponse(response);
            }
        }, url);
    }

    /**
     * 获取银行卡或开户省市接口
     *
     * @param params   参数
     * @param callback 消息回调
     */
    public void getAddressHttp(Map<String, String> params, final NetCallback<String> callback) {
        String url = ApiUtil.getAddressLimit_url;

        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callback.onError(request.toString(), e);
            }

            @Override
            public void onResponse(String response) {
                callback.onResponse(response);
            }
        }, url);
    }

    public void getBusAddressHttp(Map<String, String> params, final NetCallback<String> callback) {
        String url = ApiUtil.getAddressLimit2_url;

        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callback.onError(request.toString(), e);
            }

            @Override
            public void onResponse(String response) {
                callback.onResponse(response);
            }
        }, ApiUtil.getAddressLimit_url);
    }

    public void getAutoChannel(Map<String, String> params, final NetCallback<String> callback) {
        String url = ApiUtil.getAutoMbpChannel_url;

        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callback.onError(request.toString(), e);
            }

            @Override
            public void onResponse(String response) {
                callback.onResponse(response);
            }
        }, url);
    }

    /**
     * filepath is wrapped in a File and handed to postAsyn together with the field name param and
     * the extra params.
     */
    public void UpLoadPicToNet(Map<String, String> params, String filepath, String param,
                               final NetCallback<String> callback) {
        LogUtils.d(ContentValues.TAG, "===============UpLoadPicToNet:params:" + GsonUtil.GsonString(params));
        try {
            File file;
            file = new File(filepath);
            String url = ApiUtil.uploadImage;
            OkHttpClientManager.postAsyn(url, file, param, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    callback.onError(request.toString(), e);
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.d(ContentValues.TAG, "===============UpLoadPicToNet:response:" + response);
                    callback.onResponse(response);
                }
            }, url);

        } catch (IOException e) {
            // An IOException from postAsyn goes to the callback as e.toString(), in place of a
            // request string.
            e.printStackTrace();
            callback.onError(e.toString(), e);
        }

    }

    /**
     * Copies every host into an array for OkHttpClientManager, e.g. [{"host":"a.com"}] gives
     * {"a.com"}. An entry without a host gives "" through optString. A missing or invalid stored
     * value is only printed, and the array is not set.
     */
    public static void setHostNameArray() {
        try {
            String key_hostCert = PreferenceUtils.getStringParam("key_hostCert");
            JSONArray jsonArray = new JSONArray(key_hostCert);
            int length = jsonArray.length();
            String[] ha = new String[length];
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ha[i] = jsonObject.optString("host");
            }
            OkHttpClientManager.getInstance().setVERIFY_HOST_NAME_ARRAY(ha);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isHttpsVerifier(String url) {
        if (url.contains(ApiUtil.pub_data_else)) {
            return false;
        }
        try {
            String key_hostCert = PreferenceUtils.getStringParam("key_hostCert");
            if (TextUtils.isEmpty(key_hostCert)) {
                return false;
            }
            JSONArray jsonArray = new JSONArray(key_hostCert);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (TextUtils.isEmpty(jsonObject.optString("host"))) continue;
                if (url.startsWith("https://" + jsonObject.optString("host"))) {
                    return true;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same prefix rule as isHttpsVerifier but returns the cer_context of the first
     * matching entry. It does not exclude pub_data_else URLs. It returns "" when nothing is
     * stored, nothing matches or parsing fails.
     */
    public static String getReplaceCer(String url) {
        try {
            if (TextUtils.isEmpty(PreferenceUtils.getStringParam("key_hostCert"))) {
                return "";
            }
            String key_hostCert = PreferenceUtils.getStringParam("key_hostCert");
            JSONArray jsonArray = new JSONArray(key_hostCert);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (TextUtils.isEmpty(jsonObject.optString("host"))) continue;
                if (url.startsWith("https://" + jsonObject.optString("host"))) {
                    return jsonObject.optString("cer_context");
                }
            }
            return "";
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getReplaceUrl(String url) {
        try {
            String key_hostmap = PreferenceUtils.getStringParam("key_hostmap");
            if (TextUtils.isEmpty(key_hostmap)) {
                return url;
            }
            if (url.contains(ApiUtil.pub_data_else)) {
                return url;
            }

            JSONObject jsonObject = new JSONObject(key_hostmap);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key);
                if (url.contains(key)) {
                    url = url.replace(key, value);
                    break;
                }
            }
            return url;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public abstract static class NetCallback<T> {

        Type mType;

        public NetCallback() {
            // getClass() is the concrete subclass, often an anonymous new
            // NetCallback<String>(){...}, so its generic superclass carries the type argument,
            // here String.
            mType = getSuperclassTypeParameter(getClass());
        }

        public abstract void onError(T request, Exception e);

        public abstract void onResponse(T response);

        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            // A subclass written without a type argument has a plain Class as its superclass, so
            // construction fails with this exception.
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            // canonicalize converts the type argument into Gson's own Type form.
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }
    }


}
