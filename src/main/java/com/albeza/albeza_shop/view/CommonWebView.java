/*
 * Wraps WebView with JavaScript-enabled settings, a thin progress bar drawn on top, and routing of
 * link navigation. Link clicks pass through the WebViewClient. Links for the WeChat, QQ and Alipay
 * apps are handed to the system, and http(s) links are loaded here with a Referer header taken
 * from the previously intercepted link. A flag can block any further navigation. Every page start
 * is appended to a history list, and the WebChromeClient drives the progress bar and reports
 * progress, title and finish to one optional listener.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.shop_library.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * webView
 *
 */
public class CommonWebView extends WebView {
    private static final String TAG = "XWebview";
    /**
     * Height of the progress bar in raw pixels, since the layout params below take pixels.
     */
    private int progressHeight = 3;
    private ProgressBar progressbar;
    private TextView title;
    /**
     * Gets one entry per page start, including redirects and reloads; the getter returns this same
     * list object.
     */
    private List<String> listHistory = new ArrayList<>();
    private boolean noNeedLoadMore = false;
    /**
     * Sent as the Referer header on the next intercepted http(s) load and then replaced by that
     * load's URL; it starts empty, so the first intercepted link carries an empty Referer.
     */
    private String referer = "";
    public List<String> getListHistory() {
        return listHistory;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public CommonWebView(Context context) {
        this(context, null);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(85621);
        setWebViewClient(client);
        setWebChromeClient(chromeClient);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView extends AbsoluteLayout, so these params place the bar at x 0, y 0 across the
        // full width, over the page content.
        progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, progressHeight, 0, 0));
        addView(progressbar);
        initWebViewSettings(context);
    }
    private void initWebViewSettings(Context mContext) {
        WebSettings settings = getSettings();
        // Some settings are set twice in this method and the later call wins, so the effective
        // values are LOAD_DEFAULT caching and wide viewport off.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        String dir = "/data/data";
        settings.setDatabasePath(dir);
        //support javascript
        settings.setJavaScriptEnabled(true);
        settings.supportMultipleWindows();
        // set cache
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setNeedInitialFocus(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setSaveFormData(true);
        settings.setUseWideViewPort(false);
        settings.setDefaultTextEncodingName("utf-8");
        //缓存
        String cacheDir = getContext().getCacheDir().getAbsolutePath(); //设置缓存
        settings.setAppCachePath(cacheDir);
    }
    private WebViewClient client = new WebViewClient() {
        // 微信、QQ、支付宝等协议交给系统打开，http(s)链接带上Referer在本WebView中加载
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (onOverrideUrlListener != null){
                // The listener is only notified; it has no way to stop or change the routing
                // below.
                onOverrideUrlListener.shouldOverrideUrlLoading(view, url);
            }
            LogUtils.d("此时响应的url="+url);
            // App links go to whichever app handles the scheme. If none does, startActivity throws
            // and the exception is only printed. Returning true in both cases keeps the WebView
            // from trying to load the scheme itself.
            if (url.startsWith("weixin://wap/pay?") || url.startsWith("weixin")
                    || url.startsWith("wechat") || url.startsWith("mqqapi")
                    || url.startsWith("mqqwpa") || url.startsWith("alipays:")
                    || url.startsWith("alipay")) {
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            //不需要继续加载时直接拦截
            if (noNeedLoadMore) {
                //不做任何处理
                return true;
            }

            // startsWith("http") also matches https. Trace: with referer "", a click to page A
            // loads A with an empty Referer and stores A, then a click to B sends A as Referer.
            // Returning true tells the WebView that this loadUrl call replaces its own navigation,
            // while other schemes go to the default handling.
            if (url.startsWith("http") || url.startsWith("https")) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", referer);
                view.loadUrl(url, extraHeaders);
                referer = url;
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        /**
         * Notify the host application that an SSL error occurred while loading a
         * resource.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels loading that resource; the page never proceeds past a
            // certificate error.
            handler.cancel();
        }

        /**
         * @描述 开始加载某个链接时记录历史
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            listHistory.add(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Together with the delayed task in onProgressChanged, one page load can report
            // onPageFinish to the listener twice.
            if(onXWebViewListener != null){
                onXWebViewListener.onPageFinish(view);
            }
            super.onPageFinished(view, url);
        }
    };
    public void setNoNeedLoadMore(boolean noNeedLoadMore) {
        this.noNeedLoadMore = noNeedLoadMore;
    }
    public boolean isNoNeedLoadMore() {
        return noNeedLoadMore;
    }

    private onOverrideUrlListener onOverrideUrlListener;
    public interface onOverrideUrlListener{
        void shouldOverrideUrlLoading(WebView view, String url);
    }

    /**
     * @Description: 处理加载进度与标题通知
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(final WebView view, int newProgress) {
            // At 100 the full bar stays for 300 ms, then it is hidden and reset to 0 so the next
            // load starts from an empty bar; the delayed task also reports onPageFinish.
            if (newProgress == 100) {
                progressbar.setProgress(100);
                // The Handler binds to the UI thread that delivers this callback, so the delayed
                // task runs there too.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressbar.setVisibility(GONE);
                        progressbar.setProgress(0);
                        if (onXWebViewListener != null) {
                            onXWebViewListener.onPageFinish(view);
                        }
                    }
                }, 300);
            } else {
                // A new load after a finished one makes the hidden bar visible again.
                if (progressbar.getVisibility() == GONE) progressbar.setVisibility(VISIBLE);
                progressbar.setProgress(newProgress);
            }
            if(onXWebViewListener != null){
                onXWebViewListener.onProgressChange(view,newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (onXWebViewListener != null) {
                onXWebViewListener.onTitle(title);
            }
        }
    };

    /**
     * Optional; every call site checks it for null, so leaving it unset only silences
     * notifications.
     */
    private onXWebViewListener onXWebViewListener;

    public void setOnXWebViewListener(CommonWebView.onXWebViewListener onXWebViewListener) {
        this.onXWebViewListener = onXWebViewListener;
    }

    public interface onXWebViewListener {
        /**
         * 加载进度.
         *
         * @param progress the progress
         */
        public void onProgressChange(WebView view, int progress);

        /**
         * 页面加载完毕.
         */
        public void onPageFinish(WebView view);

        /**
         * 显示标题.
         */
        public void onTitle(String title);
    }
}
