/*
 * A WebView that, when inflated from XML, installs its own page client and chrome client, applies
 * a fixed set of WebSettings and adds a thin horizontal progress bar as a child. Link clicks to
 * tel: open the dialer, the listed app schemes are handed to the system as ACTION_VIEW intents,
 * and all other links go to an optional onOverrideUrlListener and then to default handling. Page
 * start, finish, error, title, progress and file-chooser events are forwarded to an optional
 * onAutoWebViewListener. Only the two-argument constructor performs this setup; the other
 * constructors only store the context.
 */
package com.albeza.albeza_shop.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.log.LogUtils;

public class OriginalWebView extends WebView {

    private static final String TAG = "OriginalWebView";

    private TextView title;
    private ProgressBar progressbar;
    private onAutoWebViewListener onWebViewListener;
    private onOverrideUrlListener onOverrideUrlListener;
    private Context mContext;
    /**
     * Height of the progress bar in pixels, as passed to LinearLayout.LayoutParams.
     */
    private int progressHeight = 3;


    /**
     * Held only for callers through its getter and setter.
     */
    private String referer = "";
    private com.tencent.smtt.sdk.ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Returning true claims the URL, so the WebView does not load it.
     */
    public interface onOverrideUrlListener {
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    /**
     * Page events are passed on from both clients; onPageFinish can arrive twice per page, once
     * from onPageFinished and once after progress reaches 100.
     */
    public interface onAutoWebViewListener {

        void onTitle(String t);

        void onProgressChange(WebView view, int newProgress);

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

        void onPageStarted(WebView view);

        void onPageFinish(WebView view);

        void onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    public OriginalWebView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The progress bar is created only here, and the chrome client that uses it is installed only
     * here too, so it exists whenever that client runs.
     */
    public OriginalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setBackgroundColor(85621);
        setWebViewClient(client);
        setWebChromeClient(chromeClient);
        initWebViewSeting(context);
    }


    public OriginalWebView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * 设置WebView参数并创建加载进度条
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void initWebViewSeting(Context context) {
        // Some settings are set more than once and the later call wins: cache mode ends as
        // LOAD_DEFAULT and wide viewport ends as false.
        WebSettings setting = getSettings();
        // setMixedContentMode exists from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        setting.setJavaScriptEnabled(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setLoadWithOverviewMode(true);
        setting.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setAllowFileAccess(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // set support zoom;
        setting.setSupportZoom(false);
        setting.setBuiltInZoomControls(true);
        setting.setUseWideViewPort(true);
        setting.setAppCacheEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setGeolocationEnabled(true);
        setting.setAppCacheMaxSize(Long.MAX_VALUE);
        setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setDatabaseEnabled(true);
        String dir = "/data/data";
        setting.setDatabasePath(dir);
        setting.setJavaScriptEnabled(true);
        setting.supportMultipleWindows();
        // 设置缓存模式
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setNeedInitialFocus(true);

        setting.setLoadsImagesAutomatically(true);
        setting.setBuiltInZoomControls(true);
        setting.setSaveFormData(true);
        setting.setUseWideViewPort(false);

        setting.setAllowFileAccess(true);

        setting.setDefaultTextEncodingName("utf-8");
        setting.setAppCachePath(getContext().getCacheDir().getAbsolutePath());


        // progressHeight 为进度条的高度
        progressbar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, progressHeight, 0));

        Drawable drawable = context.getResources().getDrawable(R.drawable.dialog_progress_bg);
        progressbar.setProgressDrawable(drawable);
        addView(progressbar);

    }

    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Checks run in order: tel first, then the app-scheme list, then the optional
            // listener, then default handling.
            LogUtils.d("点击的url:" + url);

            Uri uri = Uri.parse(url);
            // ACTION_DIAL only opens the dialer with the number filled in. Returning true stops
            // the WebView from loading the link, and a failure such as no matching activity is
            // only logged.
            if (url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("tel 操作失败");
                }
                return true;
            } else if (uri.getScheme().equals("baiduboxapp")//针对百度APP
                    || url.startsWith("weixin://wap/pay?")
                    || url.startsWith("weixin")
                    || url.startsWith("wechat")
                    || url.startsWith("mqqapi")
                    || url.startsWith("mqqwpa")
                    || url.startsWith("alipays:")
                    || url.startsWith("alipay")
                    ) {

                // Links that match the scheme or prefix list are passed to another app through
                // ACTION_VIEW and are never loaded in the page.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("操作失败");
                }
                return true;
            }

            // The listener can only take over a URL; when it returns false, default loading
            // continues.
            if (onOverrideUrlListener != null) {

                boolean shouldOverrideUrlLoading = onOverrideUrlListener
                        .shouldOverrideUrlLoading(view, url);
                if (shouldOverrideUrlLoading) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any certificate error cancels the load, and no listener is told.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Listener callbacks run before the default implementation.
            if (onWebViewListener != null)
                onWebViewListener.onPageStarted(view);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (onWebViewListener != null)
                onWebViewListener.onPageFinish(view);
            super.onPageFinished(view, url);
        }

        // The WebResourceRequest overload is the one the platform calls from API 23, so only that
        // error path is forwarded.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (onWebViewListener != null)
                onWebViewListener.onReceivedError(view, request, error);
            super.onReceivedError(view, request, error);
        }
    };
    /**
     * web视图的chrome监听器
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        public void onProgressChanged(final WebView webView,
                                      final int newProgress) {
            // At 100 the bar is filled, then hidden and reset 300 ms later, and only then is
            // onPageFinish sent.
            if (newProgress == 100) {
                progressbar.setProgress(100);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressbar.setVisibility(View.GONE);
                        progressbar.setProgress(0);
                        if (onWebViewListener != null)
                            onWebViewListener.onPageFinish(webView);

                    }
                }, 300);

            } else {
                // Any value below 100 shows the bar again if a previous page hid it.
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
            // Every progress value is forwarded, 100 included.
            if (onWebViewListener != null)
                onWebViewListener.onProgressChange(webView, newProgress);

            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String t) {
            super.onReceivedTitle(webView, t);
            if (onWebViewListener != null)
                onWebViewListener.onTitle(t);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Location is allowed only for https origins, and the choice is not retained, so the
            // prompt returns on the next request.
            callback.invoke(origin, isSecureOrigin(origin), false);

            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
//			这个方法在安卓5.0以上才可用
            if (onWebViewListener != null)
                onWebViewListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            // Returns true whether or not a listener is set, which tells the WebView the chooser
            // is handled, so whoever handles it must deliver a result through filePathCallback.
            return true;
        }
    };

    private static boolean isSecureOrigin(String origin) {
        if (origin == null) {
            return false;
        }
        return "https".equalsIgnoreCase(Uri.parse(origin).getScheme());
    }

    /**
     * The clients read the listener fields on every callback, so setting or replacing a listener
     * takes effect from the next event.
     */
    public void setOnWebViewListener(
            onAutoWebViewListener onWebViewListener) {
        this.onWebViewListener = onWebViewListener;
    }

    public void setOnOverrideUrlListener(
            onOverrideUrlListener onOverrideUrlListener) {
        this.onOverrideUrlListener = onOverrideUrlListener;
    }

}
