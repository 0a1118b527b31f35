/*
 * Declares a broadcast receiver whose onReceive does nothing, together with string constants for
 * WeChat share, login and bind, and the app id read from resources.
 */
package com.albeza.albeza_shop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;

/**
 * 微信注册回调广播
 */
public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }


    public static final String SHARE = "Share";//分享到微信好友
    public static final String AUTH_LOGIN = "Auth_login";//微信登录
    public static final String AUTH_BIND = "Auth_bind";//微信登录绑定
    /**
     * Not a compile-time constant, so it is resolved when the class initializes, and
     * MyApplication.getInstance() must already return a live instance by then.
     */
    public static final String APP_ID = MyApplication.getInstance().getResources().getString(R.string.lib_wechat_key);

}
