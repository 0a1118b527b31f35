/*
 * Loads the "url" extra in a WebView with JavaScript enabled and keeps every link inside that
 * view. A loading dialog is shown while each page loads. Back steps through the web history before
 * leaving. The apply button returns the "bp_id" and "bp_type" extras to the caller as a RESULT_OK
 * result.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

public class IntoDetailsActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private String url;
    private String bp_id;
    private String bp_type;
    private boolean isApply = false;
    private Button applyBtn;
    private Intent intent;

    @Override
    protected void initView() {
        // All three values come from the launching bundle. url is loaded in eventOnClick, and the
        // other two are only passed back in onClick.
        this.url = this.bundle.getString("url");
        this.bp_id = this.bundle.getString("bp_id");
        this.bp_type = this.bundle.getString("bp_type");

        this.webView = (WebView) this.getViewById(R.id.webView_into_details);
        this.applyBtn = (Button) this.getViewById(R.id.btn_into_apply);

    }

    @Override
    protected void eventOnClick() {
        this.applyBtn.setOnClickListener(this);

        WebSettings setting = this.webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setDatabaseEnabled(true);

        this.webView.setWebViewClient(new WebViewClient() {
                                          @Override
                                          public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                              view.loadUrl(url);
                                              return true;
                                          }

                                          @Override
                                          public void onPageStarted(WebView view, String url,
                                                                    Bitmap favicon) {
                                              // Each page start shows the dialog, and
                                              // onPageFinished dismisses it.
                                              showProgressDialog(mContext.getResources().getString(R.string.network_loading));

                                          }

                                          // 该方法在WebView 结束加载页面时调用
                                          @Override
                                          public void onPageFinished(WebView view, String url) {
                                              dismissProgressDialog();
                                          }

                                      }
        );

        this.webView.loadUrl(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_into_details;
    }

    /**
     *
     * 屏幕事件的分析
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back only steps the page history while there is history to go to. Otherwise the
            // event goes to the normal activity handling.
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        this.isApply = true;
        this.intent = new Intent();
        // The result keys differ from the incoming ones: bp_id is returned as "bpid" and bp_type
        // as "type".
        this.intent.putExtra("bpid", this.bp_id);
        this.intent.putExtra("type", this.bp_type);
        this.setResult(RESULT_OK, this.intent);
        this.finish();
    }

}
