/*
 * Shows a web page whose address comes from the hosting HomeActivity and decides where each link
 * the page opens should go. eventOnClick stores that address in the url field, loads it and then
 * sets up JavaScript, storage, geolocation, link handling, progress and download handling on the
 * WebView; onHiddenChanged reloads the same stored address whenever the fragment is shown again.
 * Links whose address contains jinRongURL stay in this WebView, share links are consumed by
 * isShare, and every other link opens in a new WebViewBVActivity. The helpers that build a
 * jinRongURL address with merchant number and monthly amount, or request service info, post
 * through OkHttpClientManager and drive the shared progress dialog. onDestroy clears the WebView's
 * data and destroys it.
 */
package com.albeza.albeza_shop.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.activity.webview.BaseWebViewFragment;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.albeza.shop_library.view.TitleBar;

/**
 *  类描述： 生活汇Fragment
 **/
public class LifeHtmlFragment extends BaseWebViewFragment {

    /**
     * Assigned in initView and used by every load, so initView must run before eventOnClick,
     * loadWebView or onDestroy.
     */
    WebView mWebView;
    private TitleBar titleBar;
    /**
     * Used both as the marker substring that keeps a clicked link inside this WebView and as the
     * base that loadWebUrl appends query parameters to.
     */
    String jinRongURL= "http://open.superbank.example/superbank-open/wx/creditcard!visa_application.action?orgId=639683&source=h5";
    String loadTypeFlag = "epay/appdownload?type=Android";
    String loadApkFlag = "epay/upload/app";
    String tempTitle = "yfbTitle";

    String albezaLoanPackage ="cn.albeza.credit";
    String lanucherAct ="cn.albeza.credit.activity.SplashActivity";

    Intent mIntent = null;
    /**
     * Last address taken from HomeActivity; starts empty, so loadWebView before eventOnClick loads
     * an empty address.
     */
    String url = "";

    @Override
    protected void initView() {

        titleBar    = (TitleBar) getViewById(R.id.title_bar);
        titleBar.setShowLeft(4);

        mWebView = (WebView) getViewById(com.albeza.albeza_shop.R.id.webView);
    }

    @Override
    protected WebView getWebView() {
        return mWebView;
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();


        // The host must be a HomeActivity; any other activity makes this cast throw
        // ClassCastException.
        String url = ((HomeActivity)getActivity()).getLifeHtmlUrl();
        LogUtils.d("===========mLifeHtmlUrl:"+ url);
        this.url = url;
        // The page load starts before the settings below are applied.
        loadWebView();

        //开启JS交互
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //开启JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //显示地理位置
        String dir = getActivity().getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        // The geolocation database path points to the app's private "database" directory read just
        // above.
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Dismissed by onProgressChanged once loading reaches 80 percent.
        showProgressDialog();
        //加载Url并拦截链接
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("点击的url=" + url);

                // isShare comes from the base class; when it claims the link nothing further
                // happens.
                if (isShare(url)) {
                    return true;
                }
                // A plain substring test, so any address that contains the full jinRongURL,
                // including extra query parameters after it, stays in this WebView.
                if(url.contains(jinRongURL)){

                    view.loadUrl(url);
                }else {
                    // Every other link leaves this page and opens in a separate activity.
                    parseLoadURL(url);
                }

                return true;
            }
        });


        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The dialog is hidden at 80 rather than 100, so it disappears slightly before the
                // page finishes; this may be called several times per load.
                if (newProgress >= 80) {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Without an activity no dialog can be shown, so the request is denied at once
                // rather than left unanswered.
                if (getActivity() == null) {
                    callback.invoke(origin, false, false);
                    return;
                }
                new AlertDialog.Builder(getActivity())
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The last argument false means the choice is not remembered, so
                                // the origin will ask again on a later request.
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog without a button still answers the
                                // callback with a denial, so the page is never left waiting.
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }
        });

        //处理下载
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());

    }




    /**
     * Passes an empty title and the clicked address to WebViewBVActivity through the shared bundle
     * field; the -1 is passed through to ScreenSwitch unchanged.
     */
    private void parseLoadURL(String url){

        bundle = new Bundle();
        bundle.putString("title", "");
        bundle.putString("url", url);
        ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, bundle, -1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("=======onHiddenChanged::" + hidden);
        // Only the transition to visible reloads; hiding the fragment leaves the page as is.
        if (!hidden) {
            loadWebView();
        }
    }

    /**
     * Public so the host can force a reload of the stored address; the log text names onResume
     * though it is also reached from eventOnClick and onHiddenChanged.
     */
    public void loadWebView() {
        LogUtils.d("=======LifeHtmlFragment =onResume()");
        mWebView.loadUrl(url);
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not fetched by the WebView; the address goes to whatever app handles
            // ACTION_VIEW for it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * For a total of "0.00" the address becomes jinRongURL followed by "&merchantNo=" plus the
     * stored merchant number, "&amount=0.00" and "&bgcolor=" plus the title bar color string, then
     * passed through NetUtil.getReplaceUrl before loading.
     */
    private void loadWebUrl(String totalAmount){
        String tempUrl = NetUtil.getReplaceUrl(jinRongURL+"&merchantNo="+ UserData.getUserDataInSP().getMerchantNo()
                +"&amount="+totalAmount+"&bgcolor="+ Util.changeColor(mContext, com.albeza.albeza_shop.R.color.titlebar_bg_color));
        mWebView.loadUrl(tempUrl);
    }

    private void getMonthMoney() {
        // With no merchant number there is nothing to query, so the page loads straight away with
        // a zero amount.
        if(TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())){
            loadWebUrl("0.00");
            return;
        }

        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.month_money_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getServiceInfo  onError : ");
            }
            @Override
            public void onResponse(String response) {
                LogUtils.d("getServiceInfo : response = " + response);
                // Default used whenever the header reports failure or parsing throws.
                String totalAmount = "0.00";
                try {
                    JsonHeader jh = new Gson().fromJson(response, JsonHeader.class);
                    if (jh.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject bodyOb   = jsonObject.getJSONObject("body");
                        totalAmount = bodyOb.getString("totalAmount");
                    } else {
                        dismissProgressDialog();
                        showToast(jh.getHeader().getErrMsg());
                        totalAmount = "0.00";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    totalAmount = "0.00";
                } finally {
                    // Runs on success, server error and parse failure alike, so after any response
                    // the page loads with either the parsed total or "0.00"; onError loads
                    // nothing.
                    dismissProgressDialog();
                    loadWebUrl(totalAmount);
                }
            }
        }, ApiUtil.get_pub_data);
    }

    /**
     * Asks for the "SERVICE_URL" entries at position "3" for this app number and reads the
     * "services" array from a successful body.
     */
    private void getServiceInfo() {
        Map<String, String> map = ApiUtil.getParams();
        map.put("name", "SERVICE_URL");
        map.put("appNo", ConfigPorperties.getInstance().getAppNo());
        map.put("position", "3");
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.service_info_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getServiceInfo  onError : ");
            }
            @Override
            public void onResponse(String response) {
                LogUtils.d("getServiceInfo : response = " + response);
                // Only JSONException is caught here; a Gson parse failure or a null header escapes
                // after the finally block dismisses the dialog.
                try {
                    JsonHeader jh = new Gson().fromJson(response, JsonHeader.class);
                    if (jh.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject bodyOb   = jsonObject.getJSONObject("body");
                        JSONArray datas = bodyOb.getJSONArray("services");
                        String jsonData = datas.toString();
                    } else {
                        dismissProgressDialog();
                        showToast(jh.getHeader().getErrMsg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dismissProgressDialog();
                }
            }
        }, ApiUtil.get_pub_data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears cached data, history and SSL choices before destroy, since the WebView cannot be
        // used after destroy.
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
    }

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.fragment_life_html;
    }
}
