package com.albeza.albeza_shop.model;

import android.webkit.JavascriptInterface;

/**
 *
 * 加载webview 执行客户端方法
 *
 */
public class AndroidJS {
    /**
     * 供网页调用的下载入口，目前不做任何处理
     */
    @JavascriptInterface
    public void downloadAndroidApk(String url) {

    }



}
