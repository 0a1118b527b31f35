/*
 * Lazily creates one shared instance and hands each call to a newly built presenter, so no request
 * state is kept here between calls; obtainToken fetches a token over HTTP and authCheck submits
 * one with a detection type.
 */
package com.welvarex.token;

import android.app.Activity;
import android.content.Context;

import com.welvarex.token.presenter.LFAuthCheckCallback;
import com.welvarex.token.presenter.LFAuthCheckPresenter;
import com.welvarex.token.presenter.LFObtainTokenCallback;
import com.welvarex.token.presenter.LFTokenPresenter;

public class LFTokenManager {
    private volatile static LFTokenManager instance;

    private LFTokenManager() {

    }

    /**
     * The volatile field plus the second null check inside the lock keep two racing threads from
     * each creating an instance.
     */
    public static LFTokenManager getInstance() {
        if (instance == null) {
            synchronized (LFTokenManager.class) {
                if (instance == null) {
                    instance = new LFTokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取token接口
     */
    public void obtainToken(Activity activity, String strDetectionType, String appSecret, LFObtainTokenCallback callback) {
        LFTokenPresenter presenter = new LFTokenPresenter();
        presenter.obtainToken(activity, strDetectionType, appSecret, callback);
    }

    /**
     * OCR鉴权
     */
    public void authCheck(Context context, String token, String strDetectionType, LFAuthCheckCallback callback) {
        LFAuthCheckPresenter presenter = new LFAuthCheckPresenter();
        presenter.ocrAuth(context, token, strDetectionType, callback);
    }
}
