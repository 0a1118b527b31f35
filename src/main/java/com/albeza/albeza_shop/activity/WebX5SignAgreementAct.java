/*
 * Shows a signed agreement in an X5 web view inside a scroll view, with a signature image and
 * signing date below it. initView reads the title, flag, image URL and date from the bundle, sets
 * up the web view, and loads the inherited url with a Referer header. Each finished page load
 * shows or hides the signature block and scrolls back to the top. The back button steps back
 * through web history first. onDestroy clears and destroys the web view before the base class
 * tears down.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.webview.BaseX5WebViewAct;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.picasso.Picasso;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class WebX5SignAgreementAct extends BaseX5WebViewAct {
    @BindView(com.albeza.albeza_kq_asb.R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.x5webView)
    X5WebView mWebView;
    @BindView(R.id.ivew_sign)
    ImageView ivewSign;//签名图片
    @BindView(R.id.txt_date)
    TextView txtDate;//签名日期
    @BindView(R.id.layout_signimage)
    LinearLayout layoutSignimage;
    private String title;
    private String flag;
    private String imageUrl;//签名的图片地址
    private String signDate;//签名的日期
    @BindView(R.id.sv_webx)
    ScrollView svWebx;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_sign_agreement_x5;
    }

    @Override
    protected void initView() {
        super.initView();
        // bundle and url are not declared here; they come from the base activity and must be set
        // before this runs.
        title = bundle.getString("title");
        flag = bundle.getString("key_flag");
        imageUrl = bundle.getString("key_image");
        signDate = bundle.getString("text");
        LogUtils.d("url:" + url);
        txtDate.setText("签署日期：" + signDate);
        titleBar.setTitleText(title);
        // This listener only applies until the back-navigation listener set at the end of this
        // method replaces it.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebSettings settings = mWebView.getSettings();
        // Wide viewport plus overview mode makes the page fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setOnOverrideUrlListener(new X5WebView.onOverrideUrlListener() {
            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("此时响应的url=" + url);
                // A link loads in this view only when both downloadAPKFromUrl and isShare return
                // false for it.
                if (!downloadAPKFromUrl(url) && !isShare(url)) {
                    view.loadUrl(url);
                }
            }
        });
        mWebView.setOnXWebViewListener(new X5WebView.onXWebViewListener() {
            @Override
            public void onTitle(String title) {
                titleBar.setTitleText(title);
            }

            @Override
            public void onPageFinish(WebView webView) {

            }

            @Override
            public void onProgressChange(WebView webView, int p) {

            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadurl) {
                // With no image URL, the block keeps whatever visibility it already had.
                if (!TextUtils.isEmpty(imageUrl)) {
                    layoutSignimage.setVisibility(View.VISIBLE);
                    Picasso.with(mContext)
                            .load(imageUrl)
                            .placeholder(R.drawable.ic_launcher)
                            .priority(Picasso.Priority.HIGH)
                            .into(ivewSign);
                }
                // url is the first page loaded. On any other page, for example after following a
                // link, the block is hidden even if the step above just showed it.
                if (!url.equals(loadurl)) {
                    layoutSignimage.setVisibility(View.GONE);
                }
                // Posting runs the scroll after the scroll view handles its pending layout, so the
                // resized content ends at the top.
                svWebx.post(new Runnable() {
                    @Override
                    public void run() {
                        svWebx.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }
        });

        extraHeaders = new HashMap<String, String>();
        // The Referer sent is the page's own url.
        extraHeaders.put("Referer", url);
        mWebView.loadUrl(url, extraHeaders);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    // With no web history left, a flag that is neither empty nor "agreement" also
                    // brings HomeActivity back to the top with the same bundle, and then this
                    // screen closes.
                    if (flag != null && !TextUtils.isEmpty(flag) && !TextUtils.equals("agreement", flag)) {
                        ScreenSwitch.clearTopActivity(mContext, HomeActivity.class, bundle);
                    }
                    finish();
                }
            }
        });
    }

    Map<String, String> extraHeaders;

    @Override
    protected X5WebView getX5WebView() {
        return mWebView;
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
    }

    @Override
    protected void onDestroy() {
        // All clearing runs before destroy(), and destroy() runs before super.onDestroy, so the
        // view is never used after being destroyed.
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
