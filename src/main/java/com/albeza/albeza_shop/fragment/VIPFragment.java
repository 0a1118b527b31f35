/*
 * Shows a membership-points web page in an embedded web view and, once per view creation, asks the
 * server for promotional popups to lay over it. loadWebView builds a signed query string from
 * stored user data, appends it to a base address chosen by checkSensorsServerByHost, and runs
 * again whenever the fragment is resumed or shown. Links tapped in the page are routed by their
 * text to a mini-program launch, an in-place load, the phone dialer or a separate web activity.
 * Popups are fetched by toMoreAcitvities, held in vipActivitiesList and shown one at a time, and
 * each close removes the shown entry from that shared list.
 */
package com.albeza.albeza_shop.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.activity.webview.BaseX5WebViewFragment;
import com.albeza.albeza_shop.api.UserRegisterAppManager;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.PopUpAlertRsBean;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.OpenWxMiniUtils;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.albeza.shop_library.view.TitleBar;

public class VIPFragment extends BaseX5WebViewFragment {

    TitleBar titleBar;
    X5WebView mWebView;
    /**
     * Last address built by loadWebView; each load overwrites it.
     */
    private String url = "";
    /**
     * Popups still waiting to be shown. showMoreActivitiesDialog removes entries from this same
     * list, so onStart can resume with whatever is left.
     */
    private List<PopUpAlertRsBean.BodyBean.PopupVipBean> vipActivitiesList;
    /**
     * Only one popup dialog is kept; a showing one is dismissed before a new one replaces it.
     */
    private CommomDialog mCommomDialogByMoreActivities;
    /**
     * Production base by default; checkSensorsServerByHost may replace it before the first load.
     */
    private String server_Ip = "https://consumer.example/vipScore/";
    /**
     * Stays null until the first popup request and is reached only through
     * toAfterVIPActivitiesNext when the popup chain ends or fails.
     */
    private MoreActivitiesListener mMoreActivitiesListener;
    /**
     * Holds the last onHiddenChanged value so that onResume skips reloading a hidden page.
     */
    private boolean isOnHidden = false;

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_vip_system;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        mWebView = (X5WebView) getViewById(com.albeza.albeza_shop.R.id.x5webView);
        titleBar.setTitleText(getString(com.albeza.albeza_shop.R.string.vip_sys_center));
        titleBar.setShowLeft(4);
        checkSensorsServerByHost();
        // Clearing the flag lets toMoreAcitvities request popups once for each new view; the first
        // request sets it back to true.
        PreferenceUtils.saveParam("show_vippage_vip_more_activities", false);
    }


    /**
     * 根据保存的 host 选项切换会员积分服务地址
     */
    public void checkSensorsServerByHost() {
        // -1 means no choice was saved and falls back to production below; saved keys other than
        // 0, 1 and 2 leave server_Ip unchanged.
        int changeKey = PreferenceUtils.getIntParam("change_key", -1);
        if (changeKey != -1) {
            switch (changeKey) {
                case 0://未选择 正式
                    server_Ip = "https://consumer.example/vipScore/";
                    break;
                case 1://测试
                    server_Ip = "https://test-vipconsumer.example/vipScore/";
                    break;
                case 2://预上线
                    server_Ip = "http://cs-score-api.example:8710/vipScore/";
                    break;
                default:

                    break;
            }
        } else {
            server_Ip = "https://consumer.example/vipScore/";

        }
    }

    @Override
    protected X5WebView getX5WebView() {
        return mWebView;
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();

        // Each load builds a fresh timestamp and signature; the same load also runs on resume and
        // when the fragment is shown again.
        loadWebView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isOnHidden = hidden;
        // Showing the fragment again reloads with a new signed address, and the popup check does
        // nothing if it already ran since initView.
        if (!hidden) {
            loadWebView();
            //点击该界面时，检测弹窗
            toMoreAcitvities();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("--onResume");
        if (!isOnHidden) {
            loadWebView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //还有未关闭的活动弹窗时继续展示，否则检测弹窗
        if (vipActivitiesList != null && vipActivitiesList.size() > 0) {
            // After a chain finishes normally the list is empty, so this branch only re-shows
            // popups from a chain that was interrupted.
            showMoreActivitiesDialog(vipActivitiesList);
        } else {
            toMoreAcitvities();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d("--onDestroyView");
        // Closes any progress dialog still showing when the view goes away.
        dismissProgressDialog();
    }


    public void loadWebView() {
        // Values are read back from this map to build the query string; mobilePhone is stored here
        // but is not part of that string.
        Map<String, String> params = new HashMap<>();

        params.put("businessNo", UserData.getUserDataInSP().getBusinessNo());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobilePhone", UserData.getUserDataInSP().getPhone());
            jsonObject.put("teamId", MyApplication.getInstance().getResources().getString(com.albeza.albeza_shop.R.string.lib_team_id));
            // data is sent URL-encoded, while the signature below is computed over the raw JSON
            // text.
            params.put("data", URLEncoder.encode(jsonObject.toString(), "UTF-8"));

        } catch (Exception e) {
            // If the JSON cannot be built or encoded, no data entry exists and the query string
            // carries the text "null" for it.
            e.printStackTrace();
        }
        params.put("mobilePhone", UserData.getUserDataInSP().getPhone());
        // A millisecond timestamp that is both sent and signed, so every load produces a different
        // signature.
        params.put("timestamp", "" + System.currentTimeMillis());
        //sign：MD5("businessNo=" + businessNo + "&data=" + data + "&timestamp=" + timestamp + vipScoreKey)
        String businessNO = params.get("businessNo");
        String timestamp = params.get("timestamp");
        String businessNoKey = UserData.getUserDataInSP().getVipScoreKey();

        // Example: businessNo B, JSON {"mobilePhone":"p","teamId":"t"}, timestamp 123 and key K
        // give the MD5 of businessNo=B&data={"mobilePhone":"p","teamId":"t"}&timestamp=123K.
        params.put("sign", Md5.encode("businessNo=" + businessNO + "&data=" + jsonObject.toString() + "&timestamp=" + timestamp + businessNoKey));
        //data 要将json用URLEncoder.encode转
        String bodyParams = "businessNo=" + params.get("businessNo") +
                "&data=" + params.get("data") +
                "&timestamp=" + params.get("timestamp") +
                "&sign=" + params.get("sign");
        // The page address is the chosen server base, then the endpoint path, then the signed
        // parameters.
        url = server_Ip + ApiUtil.vip_th_leaguerinfo + bodyParams;
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The listener is replaced on every load; its url parameter is the tapped link and shadows
        // the field of the same name.
        mWebView.setOnOverrideUrlListener(new X5WebView.onOverrideUrlListener() {
            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("此时响应的url=" + url);
                // When isShare returns true, none of the branches below run.
                if (isShare(url)) return;
                if (url.contains("ygs001")) {
                    //调用微信接口
                    getUserRegisterApp();
                } else if (url.contains("my_error")) {
                    // Error links are loaded in this same view instead of a new screen.
                    view.loadUrl(url);
                } else if (url.startsWith("tel")) {
                    // The background hint is switched off before the app hands the link to the
                    // dialer.
                    ForegroundCallbacks.get().setShowBackgroundHint(false);
                    Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(dial);
                } else {
                    // Every other link opens in a separate web activity with an empty title,
                    // leaving this page in place.
                    bundle = new Bundle();
                    bundle.putString("title", "");
                    bundle.putString("url", url);
                    ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, bundle, -1);
                }
            }

        });
        mWebView.setOnXWebViewListener(new X5WebView.onXWebViewListener() {
            @Override
            public void onProgressChange(WebView view, int newProgress) {
            }

            @Override
            public void onTitle(String title) {
                // The page's own title replaces the title-bar text set in initView.
                titleBar.setTitleText(title);
            }

            @Override
            public void onPageFinish(WebView view) {
            }
        });
        // The address is passed through NetUtil.getReplaceUrl before it is loaded.
        url = NetUtil.getReplaceUrl(url);
        mWebView.loadUrl(url);
    }

    private void getUserRegisterApp() {
        // Requests a mini-program id and page for the stored phone number, then opens them on
        // success or shows the failure message as a toast.
        UserRegisterAppManager.with().setMobile(UserData.getUserDataInSP().getPhone())
                .setCode("223366")
                .setMiniType("hjjMini")
                .setResultCallBack(new UserRegisterAppManager.ResultCallBack() {
                    @Override
                    public void onSucceed(Object tag, String ghId, String pagUrl) {
                        LogUtils.d("userRegisterAppUrlapi ：ghId = " + ghId);
                        LogUtils.d("userRegisterAppUrlapi ：pageUrl = " + pagUrl);
                        OpenWxMiniUtils.openWxMini(mContext, ghId, pagUrl);

                    }

                    @Override
                    public void onFailure(Object tag, String msg) {
                        LogUtils.d("userRegisterAppUrlapi ：msg = " + msg);
                        showToast(msg);
                    }
                })
                .build()
                .start();
    }

    //弹窗方法
    private void getPopUpMoreActivitiesAlertInfo(MoreActivitiesListener inMoreActivitiesListener) {
        // Every ending below (request error, empty parse, failed header, empty list or exception)
        // reaches this listener through toAfterVIPActivitiesNext.
        mMoreActivitiesListener = inMoreActivitiesListener;

        // Any popup from an earlier request is closed before fetching again.
        if (mCommomDialogByMoreActivities != null && mCommomDialogByMoreActivities.isShowing()) {
            mCommomDialogByMoreActivities.dismiss();
        }
        Map<String, String> params = ApiUtil.getParams();
        String merchantNo = UserData.getUserDataInSP().getMerchantNo();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // hmac is the MD5 of the merchant number followed by the key string.
        params.put("hmac", Md5.encode(merchantNo + "YOUR_HMAC_KEY"));//加密规则：Md5.encode（merchantNo + key）
        params.put("type", "2");//VIP页面弹窗
        OkHttpClientManager.postAsyn(ApiUtil.getPopupVipAlertInfo, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                //请求失败
                toAfterVIPActivitiesNext();
            }

            @Override
            public void onResponse(String result) {
                LogUtils.d("会员活动弹窗信息 getPopUpAlertInfo() response = " + result);
                try {
                    PopUpAlertRsBean response = GsonUtil.GsonToBean(result, PopUpAlertRsBean.class);
                    if (response == null) {
                        toAfterVIPActivitiesNext();
                        return;
                    }
                    if (response.getHeader().isSucceed()) {
                        PopUpAlertRsBean.BodyBean bodyBean = response.getBody();
                        if (bodyBean.getPopupVip() != null && bodyBean.getPopupVip().size() > 0) {
                            // The response list is stored and shown as the same object, so
                            // removals during display also shrink the stored list.
                            vipActivitiesList = bodyBean.getPopupVip();
                            showMoreActivitiesDialog(vipActivitiesList);
                        } else {
                            toAfterVIPActivitiesNext();
                        }
                    } else {
                        toAfterVIPActivitiesNext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toAfterVIPActivitiesNext();
                }
            }
        });
    }

    /**
     * Shows the first entry whose isAlert is "1", and each close removes it and calls this method
     * with the rest. Example: entries marked 0, 1, 0 drop the first, show the second, and on close
     * leave only the third, which the next call filters out before ending the chain.
     */
    private void showMoreActivitiesDialog(final List<PopUpAlertRsBean.BodyBean.PopupVipBean> listData) {
        if (mCommomDialogByMoreActivities != null && mCommomDialogByMoreActivities.isShowing()) {
            mCommomDialogByMoreActivities.dismiss();
        }
        if (listData == null || listData.size() <= 0) {
            toAfterVIPActivitiesNext();
            return;
        }
        //过滤掉开头不需要弹窗的活动
        while (listData.size() > 0 && !TextUtils.equals(listData.get(0).getIsAlert(), "1")) {
            listData.remove(0);
        }
        if (listData.size() <= 0) {
            toAfterVIPActivitiesNext();
            return;
        }
        final PopUpAlertRsBean.BodyBean.PopupVipBean popupVipbean = listData.get(0);

        mCommomDialogByMoreActivities = CommomDialog.with(getActivity()).setView(com.albeza.albeza_shop.R.layout.dialog_commom_moreactivities);
        // The dialog cannot be cancelled, so only the close button ends it and moves the chain on.
        mCommomDialogByMoreActivities.setCancelable(false);
        mCommomDialogByMoreActivities.setViewListener(new CommomDialog.ContentViewListener() {

            @Override
            public void onView(View view) {
                ImageView iv_dialog_superpush_close = (ImageView) view.findViewById(com.albeza.albeza_shop.R.id.iv_dialog_superpush_close);
                ImageView iv_center_img_bg = (ImageView) view.findViewById(com.albeza.albeza_shop.R.id.iv_center_img_bg);
                if (!TextUtils.isEmpty(popupVipbean.getImgUrl())) {
                    Picasso.with(mContext).load(popupVipbean.getImgUrl()).placeholder(com.albeza.albeza_shop.R.drawable.loading_default_bg).priority(Picasso.Priority.HIGH).into(iv_center_img_bg);
                }
                iv_center_img_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the image opens alertUrl in the web activity when one is set;
                        // the dialog stays open.
                        if (popupVipbean.getAlertUrl() != null && !TextUtils.isEmpty(popupVipbean.getAlertUrl())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "");
                            bundle.putString("url", popupVipbean.getAlertUrl());
                            ScreenSwitch.switchActivity(getActivity(), WebViewBVActivity.class, bundle, -1);
                        }

                    }
                });
                iv_dialog_superpush_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCommomDialogByMoreActivities.dismiss();
                        // The size is checked before removal, so 1 means the entry being closed is
                        // the last one.
                        if (listData.size() <= 1) {
                            listData.remove(popupVipbean);
                            toAfterVIPActivitiesNext();
                            return;
                        }
                        listData.remove(popupVipbean);

                        showMoreActivitiesDialog(listData);
                    }
                });

            }
        });
        mCommomDialogByMoreActivities.show();
    }

    public interface MoreActivitiesListener {
        void moreActivitiesOverCallBack();
    }

    /**
     * The saved flag makes this run once: after it is set, calls from onStart or onHiddenChanged
     * do nothing until initView clears it. The listener passed here is empty, so the chain simply
     * ends.
     */
    private void toMoreAcitvities() {
        boolean isShowVipDialogFlag = PreferenceUtils.getBooleanParam("show_vippage_vip_more_activities", false);
        if (!isShowVipDialogFlag) {
            PreferenceUtils.saveParam("show_vippage_vip_more_activities", true);
            getPopUpMoreActivitiesAlertInfo(new MoreActivitiesListener() {
                @Override
                public void moreActivitiesOverCallBack() {
                }
            });
        }
    }

    /**
     * Does nothing until a popup request has stored a listener.
     */
    private void toAfterVIPActivitiesNext() {
        if (null != mMoreActivitiesListener)
            mMoreActivitiesListener.moreActivitiesOverCallBack();
    }

}
