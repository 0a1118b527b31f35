/*
 * Loads the url inherited from the X5 web view base activity, sending a Referer header equal to
 * that url, under a title bar with back and close buttons. Links tapped in the page are checked in
 * order: links that isShare accepts stop there, tel links open the dialer, and http or https links
 * load in the same view. Back navigation, from the title bar or the back key, walks the page
 * history before closing the screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.webview.BaseX5WebViewAct;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class WebViewBVActivity extends BaseX5WebViewAct {
    private TitleBar titleBar;
    /**
     * Title from the bundle; when it is non-empty it wins over the page's own title.
     */
    private String title;
    X5WebView mWebView;
    Map<String, String> extraHeaders;
    private String flag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_x5;
    }

    @Override
    protected void initView() {
        super.initView();
        title = bundle.getString("title");
        // Only the value advert_lanacher_flag changes behaviour: closing the screen then also
        // opens LoginActivity.
        flag = bundle.getString("key_flag");
        LogUtils.d("url:" + url);
        mWebView = getViewById(R.id.x5webView);
        titleBar = getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);
        titleBar.setTitleText(title);
        titleBar.setLeftResource(R.drawable.titlebar_back_bg_select);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("关闭");
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag != null && !TextUtils.isEmpty(flag)) {
                    if (TextUtils.equals("advert_lanacher_flag", flag)) {
                        goActivity(LoginActivity.class);
                    }
                }
                finish();
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.setOnOverrideUrlListener(new X5WebView.onOverrideUrlListener() {
            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("此时响应的url=" + url);
                // Checked first, so a share link is never dialled or loaded.
                if (isShare(url)) {
                    return;
                } else if (url.startsWith("tel")) {//拨打电话时，点击返回键不会跳到登陆页
                    ForegroundCallbacks.get().setShowBackgroundHint(false);
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if (URLUtil.isNetworkUrl(url)) {
                    // isNetworkUrl accepts only http and https, so a link with any other scheme
                    // matches no branch and nothing loads.
                    view.loadUrl(url);
                }
            }
        });

        //监听网页标题改变
        mWebView.setOnXWebViewListener(new X5WebView.onXWebViewListener() {
            @Override
            public void onProgressChange(WebView view, int newProgress) {

            }

            @Override
            public void onTitle(String title) {
                // The outer field is named explicitly because the parameter called title shadows
                // it.
                if (!TextUtils.isEmpty(WebViewBVActivity.this.title)) {
                    titleBar.setTitleAllText(WebViewBVActivity.this.title);
                } else {
                    titleBar.setTitleAllText(title);
                }
            }

            @Override
            public void onPageFinish(WebView view) {

            }
        });

        //防盗链
        extraHeaders = new HashMap<>();
        // The referer is the start url itself and goes only with this first load; links followed
        // later are loaded without extra headers.
        extraHeaders.put("Referer", url);
        mWebView.loadUrl(url, extraHeaders);

        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                // Title-bar back and the hardware back key both step back in page history first
                // and close the screen only when there is no history.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected X5WebView getX5WebView() {
        return mWebView;
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        // Clears caches, history and form state before destroying the view, and dismisses any
        // progress dialog before the base class tears down.
        mWebView.freeMemory();
        mWebView.clearSslPreferences();
        mWebView.clearView();
        mWebView.clearFormData();
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.clearMatches();
        mWebView.removeAllViews();
        mWebView.destroy();
        dismissProgressDialog();
        super.onDestroy();
    }
}
