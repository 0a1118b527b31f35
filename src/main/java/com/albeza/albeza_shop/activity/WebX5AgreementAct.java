/*
 * Shows an agreement page in the X5 web view and keeps the sign button locked until the reader
 * scrolls and a five second countdown ends. A vertical scroll change of at least 10 starts
 * mCountDownTimer. Its ticks write the remaining seconds onto btnNext, and onFinish restores the
 * label and colour and enables the button. Pressing the enabled button opens SignAgeementAct with
 * the flag received in the bundle.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.webview.BaseX5WebViewAct;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 签约协议阅读
 */
public class WebX5AgreementAct extends BaseX5WebViewAct {
    @BindView(com.albeza.albeza_kq_asb.R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.x5webView)
    X5WebView mWebView;
    @BindView(R.id.btn_next)
    Button btnNext;
    Map<String, String> extraHeaders;//防盗连
    private String title;
    private String flag;
    /**
     * Built in initView, started by the scroll check below and cancelled in onDestroy.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_agreement_x5;
    }

    @Override
    protected void initView() {
        super.initView();
        title = bundle.getString("title");
        flag = bundle.getString("key_flag");
        LogUtils.d("url:" + url);
        mWebView = getViewById(R.id.x5webView);
        titleBar = getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);
        titleBar.setTitleText(title);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("关闭");
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //倒计时，滚动网页后开始
        mCountDownTimer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long time = millisUntilFinished / 1000;
                btnNext.setText(getString(R.string.signnature_agreement)+ " (" + time + "S)");
            }

            @Override
            public void onFinish() {
                btnNext.setText(getString(R.string.signnature_agreement));
                btnNext.setTextColor(mContext.getResources().getColor(R.color.white_2));
                // Enabling the button also makes the scroll check below fail, so later scrolls do
                // not restart the countdown.
                btnNext.setEnabled(true);
            }
        };

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.setOnOverrideUrlListener(new X5WebView.onOverrideUrlListener() {
            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("此时响应的url=" + url);
                // APK downloads are tried first, then share links. Every other URL, of any scheme,
                // loads in this view.
                if (downloadAPKFromUrl(url)) {
                    return;
                } else if (isShare(url)) {
                    return;
                } else {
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
                // The page title replaces the bundle title set above as soon as the page reports
                // one.
                titleBar.setTitleText(title);
            }

            @Override
            public void onPageFinish(WebView view) {

            }
        });
        mWebView.setScrollChangeCallback(new X5WebView.onScrollChangeCallback() {
            @Override
            public void onScroll(int deltaX, int deltaY) {
                // The button must still be disabled and show exactly the start label. The tick
                // text replaces that label while the countdown runs, so scrolling during the
                // countdown does not start it again.
                if (deltaY >= 10) {
                    if (!btnNext.isEnabled() && btnNext.getText().toString().equals(getString(R.string.signnature_agreement_start))) {
                        btnNext.setTextColor(mContext.getResources().getColor(R.color.lab_hint));
                        mCountDownTimer.start();
                    }
                }
            }
        });

        //防盗链
        extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", url);
        mWebView.loadUrl(url, extraHeaders);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Ends the countdown at once: cancel stops further ticks, and the direct onFinish call unlocks
     * the button without waiting.
     */
    private void finishCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer.onFinish();
        }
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
        // The back key walks page history first; only when there is none does the base handling
        // run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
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
        // Cancelling stops pending ticks from touching the button after the activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Leaving the screen does not complete the countdown; it keeps running and is cancelled
        // at destroy.
        super.onStop();
    }
    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        //跳转到签约页面
        bundle = new Bundle();
        // A fresh bundle replaces the field and carries the received flag and an empty orderNo to
        // the signing screen.
        bundle.putString("key_flag", flag);
        bundle.putString("orderNo","");
        goActivity(SignAgeementAct.class, bundle);
    }
}
