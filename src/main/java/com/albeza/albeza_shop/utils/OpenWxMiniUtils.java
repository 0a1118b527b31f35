/*
 * Launches a WeChat mini program page through the WeChat Open SDK. It creates an API handle bound
 * to the app id constant, fills a launch request with the mini program id and page path, and sends
 * it.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class OpenWxMiniUtils {

    private static final String APPID = "YOUR_WECHAT_APP_ID";

    /**
     * 打开微信小程序
     * @param context
     * @param ghId 小程序id
     * @param pagePath 想要跳转的小程序路径
     */
    public static void openWxMini(Context context,String ghId,String pagePath) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APPID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ghId;
        req.path = pagePath;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
