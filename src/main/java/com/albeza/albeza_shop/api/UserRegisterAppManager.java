/*
 * Requests mini-program parameters for a mobile number and code. Callers chain the Builder
 * setters, call build, then call start. start signs the request parameters, posts them
 * asynchronously, and reports either the returned ghId and page URL or an error message through
 * ResultCallBack. The callback must be set before start runs, because start throws otherwise.
 */
package com.albeza.albeza_shop.api;

import com.albeza.albeza_shop.model.MiniParamentInfo;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 *  获取小程序参数
 */

public final class UserRegisterAppManager {

    private String mobile;
    private String code;
    private String miniType;
    private ResultCallBack resultCallBack;


    /**
     * Copies every builder field once, so later builder changes do not affect this instance.
     */
    private UserRegisterAppManager(Builder builder) {
        this.mobile = builder.mobile;
        this.code = builder.code;
        this.miniType = builder.miniType;
        this.resultCallBack = builder.resultCallBack;
    }

    public static Builder with() {
        return new Builder();
    }

    public void start() {
        // build does no validation, so a missing callback is caught only here, before any network
        // work starts.
        if (resultCallBack == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }
        // The common params from ApiUtil are extended with miniType, mobile and code before
        // signing, so all of them are covered by signData.
        Map<String, String> params = ApiUtil.getParams();
        params.put("miniType", miniType);
        params.put("mobile", mobile);
        params.put("code", code);
        // The signature must be added last, because sortASCIISign signs the map as it stands at
        // this call.
        params.put("signData", AllUtils.sortASCIISign(params, "YOUR_SIGN_KEY"));
        // Both callbacks pass the fixed tag "getMiniParam", so one ResultCallBack can tell this
        // request apart from others.
        OkHttpClientManager.postAsyn(ApiUtil.getMiniParam, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d("getMiniParam ：response = " + e.getMessage());
                resultCallBack.onFailure("getMiniParam", e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getMiniParam ：response = " + response);
                MiniParamentInfo info = new Gson().fromJson(response, MiniParamentInfo.class);
                // A response whose header does not report success goes to onFailure with the
                // server's error message, and ghId and pageUrl are not read.
                if (!info.getHeader().isSucceed()) {
                    resultCallBack.onFailure("getMiniParam", info.getHeader().getErrMsg());
                    return;
                }
                String ghId = info.getBody().getGhId();
                String pageUrl = info.getBody().getPageUrl();
                resultCallBack.onSucceed("getMiniParam",ghId,pageUrl);
            }
        });
    }

    public static class Builder {

        private String mobile;
        private String code;
        private String miniType;
        private ResultCallBack resultCallBack;


        public Builder setMiniType(String miniType) {
            this.miniType = miniType;
            return this;
        }

        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setResultCallBack(ResultCallBack resultCallBack) {
            this.resultCallBack = resultCallBack;
            return this;
        }

        /**
         * Any setter left uncalled leaves its field null, and the null is put into the request
         * params as is.
         */
        public UserRegisterAppManager build() {
            return new UserRegisterAppManager(this);
        }
    }

    /**
     * Exactly one of these two methods is called for each start, from the HTTP client's callback.
     */
    public interface ResultCallBack {
        void onSucceed(Object tag, String ghId, String pageUrl);
        void onFailure(Object tag, String errorMsg);
    }

}
