/*
 * Application subclass that stores itself in a static field on creation and starts the
 * PayMangerUtil listener, stopping it again in onTerminate.
 */
package com.albeza.box.alipay;

import android.app.Application;

public class CustomApplcation extends Application {

    protected PayMangerUtil payMangerUtil;
    public static CustomApplcation mContext;

    /**
     * Returns null until onCreate has run; the pay managers read their context from here in their
     * constructors.
     */
    public static CustomApplcation getInstance() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        payMangerUtil = PayMangerUtil.getInstance();
        payMangerUtil.startListening();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        payMangerUtil.stopListening();
    }

    public PayMangerUtil getPayMangerUtil() {
        return payMangerUtil;
    }

    /**
     * 上线时请隐藏打印的Log
     */
    public void hideLog() {
        PayManger.ShowTag = false;
    }

    public void startKuaiQianSdk(int index) {
    }

}
