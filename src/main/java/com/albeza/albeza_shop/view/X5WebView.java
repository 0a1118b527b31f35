/*
 * WebView on the Tencent X5 SDK with JavaScript, DOM storage and script-opened windows switched
 * on. Its own WebViewClient and WebChromeClient pass URL loading, page finish, load progress and
 * page title to listeners that the hosting page sets. Scroll changes go to a separate callback as
 * deltas. Every listener is optional: when one is unset, its event is skipped, and URL loading
 * falls back to the view loading the page itself.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 腾讯X5内核WebView：开启JS/存储，把跳转、标题、进度、加载完成和滚动交给页面设置的监听
 */
public class X5WebView extends WebView {

    private onOverrideUrlListener overrideUrlListener;
    private onXWebViewListener xWebViewListener;
    private onScrollChangeCallback scrollChangeCallback;

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so a view inflated from a layout and one built in code get the
     * same settings and clients.
     */
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With a listener set, every navigation is handed to it, and returning true stops
                // the view from loading the URL itself, so the listener must load it if the page
                // should open. Without a listener, false lets the view load it.
                if (overrideUrlListener != null) {
                    overrideUrlListener.shouldOverrideUrlLoading(view, url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (xWebViewListener != null) {
                    xWebViewListener.onPageFinish(view);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (xWebViewListener != null) {
                    xWebViewListener.onProgressChange(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (xWebViewListener != null) {
                    xWebViewListener.onTitle(title);
                }
            }
        });
    }

    public void setOnOverrideUrlListener(onOverrideUrlListener listener) {
        this.overrideUrlListener = listener;
    }

    public void setOnXWebViewListener(onXWebViewListener listener) {
        this.xWebViewListener = listener;
    }

    public void setScrollChangeCallback(onScrollChangeCallback callback) {
        this.scrollChangeCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeCallback != null) {
            // Reports the change from the last scroll position: moving from t=100 to t=160 gives
            // deltaY 60, and scrolling back up gives negative values.
            scrollChangeCallback.onScroll(l - oldl, t - oldt);
        }
    }

    public interface onOverrideUrlListener {
        void shouldOverrideUrlLoading(WebView view, String url);
    }

    /**
     * Its three methods are called only while a listener is set, from the client callbacks
     * installed in init.
     */
    public interface onXWebViewListener {
        void onProgressChange(WebView view, int newProgress);

        void onTitle(String title);

        void onPageFinish(WebView view);
    }

    public interface onScrollChangeCallback {
        void onScroll(int deltaX, int deltaY);
    }
}
