/*
 * Runs the super push earnings screen: a notice page in a WebView, profit totals, share buttons
 * and a withdrawal entry. initView binds views, loads the notice and starts reqShareMsg, which
 * stores the share texts in the ShareInfo singleton. onStart refreshes the profit figures each
 * time the fragment starts and keeps the balance in a field. The withdraw button fetches bank and
 * rate data and passes that stored balance to MerchantTxActivity. Every click is gated on merchant
 * status "4". The two share buttons only act once reqShareMsg has filled the matching title.
 */
package com.albeza.albeza_shop.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.MerchantTxActivity;
import com.albeza.albeza_shop.activity.MyMerchantActivity;
import com.albeza.albeza_shop.activity.TotalIncomeActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShareInfo;
import com.albeza.albeza_shop.model.TXRateInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own view clicks and the title bar's right button, so the one onClick switch serves
 * both.
 */
public class SuperPushFragment extends BaseFragment implements View.OnClickListener, TitleBar.RightBtnOnClickListener {

    private TitleBar titleBar;
    private WebView webView;
    private View profitLayout, myMerLayout;
    private TextView profitTv, myMerTv, todayProfitTv, txtDetail, txtTodayProfit;
    private Button wechatBtn, friendsBtn, qrCodeBtn;
    /**
     * These fields are overwritten on each click or withdrawal response that needs them.
     */
    private Intent intent;
    Bundle bundle;
    /**
     * Holds "0.00" until a profit response carries a non-empty balance, and is what the withdrawal
     * screen receives.
     */
    private String balance = "0.00";
    private LinearLayout layTodayProfit;
    /**
     * Limits the notice page reload on error to a single try per initWebView call.
     */
    private boolean noticeRetried;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_enterprise_new;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.titleBar);
        webView = getViewById(R.id.webView);
        profitLayout = getViewById(R.id.layout_profit);
        myMerLayout = getViewById(R.id.layout_merchant);
        todayProfitTv = getViewById(R.id.today_profit);
        txtDetail = getViewById(R.id.detail_txt);
        profitTv = getViewById(R.id.tv_totalProfit);
        myMerTv = getViewById(R.id.tv_my_merchant);
        layTodayProfit = (LinearLayout)getViewById(R.id.layout_today_profit);
        wechatBtn = getViewById(R.id.btn_share_wechat);
        friendsBtn = getViewById(R.id.btn_share_friends);
        qrCodeBtn = getViewById(R.id.btn_share_code);
        initWebView();
        // reqShareMsg shows no progress dialog, but its callbacks still call
        // dismissProgressDialog.
        reqShareMsg();
    }

    @Override
    public void onStart() {
        // Runs on every start, so the totals refresh when the user comes back from the income,
        // merchant or withdrawal screens.
        getSuperPushProfitApi();
        super.onStart();
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(this);
        txtDetail.setOnClickListener(this);
        profitLayout.setOnClickListener(this);
        myMerLayout.setOnClickListener(this);
        wechatBtn.setOnClickListener(this);
        friendsBtn.setOnClickListener(this);
        qrCodeBtn.setOnClickListener(this);
        layTodayProfit.setOnClickListener(this);
    }

    public void getSuperPushProfitApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.super_push_profit, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();

                try {
                    // Only JSONException is caught below, so a body Gson cannot parse is not
                    // handled here.
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }

                    JSONObject json = new JSONObject(response);
                    JSONObject jsonObject = json.getJSONObject("body");
                    // All four getString calls run before any view is set. If one key is missing,
                    // the JSONException leaves every figure unchanged.
                    String totalProfit = jsonObject.getString("totalProfit");
                    String todayProfit = jsonObject.getString("todayProfit");
                    String totalMerchantNum = jsonObject.getString("totalMerchantNum");
                    // This local shadows the field, so the assignment below goes through
                    // SuperPushFragment.this to update the stored balance.
                    String balance = jsonObject.getString("balance");
                    if (!TextUtils.isEmpty(totalProfit))
                        profitTv.setText(totalProfit);
                    if (!TextUtils.isEmpty(todayProfit))
                        todayProfitTv.setText(todayProfit);
                    if (!TextUtils.isEmpty(totalMerchantNum))
                        myMerTv.setText(totalMerchantNum);
                    if (!TextUtils.isEmpty(balance))
                        SuperPushFragment.this.balance = MathUtil.twoNumber(balance);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Status and merchant number are read fresh from preferences on every click. Any status
        // other than "4" blocks all buttons, including the share and detail ones.
        String merStatus = UserData.getUserDataInSP().getMerStatus();
        if (!"4".equals(merStatus)) {
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                AllUtils.showDialog(getActivity());
            } else {
                AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
            }
            return;
        }

        switch (v.getId()) {
            case R.id.tv_right://提现
                withdrawalsRules();
                break;
            case R.id.detail_txt://活动详情
                bundle = new Bundle();
                bundle.putString("url", ApiUtil.super_push_wcy_details);
                bundle.putString("title", mContext.getResources().getString(R.string.activity_details));
                goActivity(WebViewActivity.class, bundle);
                break;
            case R.id.layout_profit://超级推收益详情
                goActivity(TotalIncomeActivity.class);
                break;
            case R.id.layout_merchant://我的商户
                goActivity(MyMerchantActivity.class);
                break;
            case R.id.layout_today_profit://今日收益
                showToast(mContext.getString(R.string.super_today_profit_hint));
                break;
            case R.id.btn_share_wechat://分享到微信
                toShareToFriend();
                break;
            case R.id.btn_share_friends://分享到朋友圈
                toSharePicToZone();
                break;
            case R.id.btn_share_code://我的二维码
                bundle = new Bundle();
                // The QR page address is the API host, the share path and the current user id.
                String url = ApiUtil.API_HOST_URL + "superPushClient/superPushShare?recommendedUserId=" + UserData.getUserDataInSP().getUserId();
                // When "change_key" has been stored (any value but -1), each occurrence of the API
                // host in the address is swapped for the saved "core_url". With host H and
                // core_url C, "H…?recommendedUserId=7" becomes "C…?recommendedUserId=7".
                if (PreferenceUtils.getIntParam("change_key", -1) != -1) {
                    String core_url = PreferenceUtils.getStringParam("core_url");
                    url = url.replace(ApiUtil.API_HOST_URL, core_url);
                }
                bundle.putString("url", url);
                bundle.putString("title", mContext.getResources().getString(R.string.we_enterprise));
                goActivity(WebViewActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(getClass().getName() + "--onActivityResult");
    }

    /**
     * 分享图片到微信好友
     */
    private void toShareToFriend() {

        // titleFriend stays empty until reqShareMsg succeeds with a "shareWechatTitle" key, so
        // sharing before then only shows a warning.
        if (TextUtils.isEmpty(ShareInfo.getInstance().getTitleFriend())) {
            showToast(getString(R.string.share_msg_warn_hint));
            return;
        }
        // Both share methods send the same icon address as the image and take the target link from
        // ShareInfo.
        UMImage image = new UMImage(getContext(), ApiUtil.super_push_wechat_share_icon);
        new ShareAction(getActivity())
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withText(ShareInfo.getInstance().getDes())
                .withTitle(ShareInfo.getInstance().getTitleFriend())
                .withTargetUrl(ShareInfo.getInstance().getShareurl())
                .withMedia(image)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * 分享图片到微信朋友圈
     */
    private void toSharePicToZone() {
        // Guarded by titleZone, which only a "shareFriendTitle" key in the share response sets.
        if (TextUtils.isEmpty(ShareInfo.getInstance().getTitleZone())) {
            showToast(getString(R.string.share_msg_warn_hint));
            return;
        }
        UMImage image = new UMImage(getContext(), ApiUtil.super_push_wechat_share_icon);
        // The moments share uses titleZone as both text and title. The friend share uses
        // shareContent as its text.
        new ShareAction(getActivity())
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(ShareInfo.getInstance().getTitleZone())
                .withTitle(ShareInfo.getInstance().getTitleZone())
                .withTargetUrl(ShareInfo.getInstance().getShareurl())
                .withMedia(image)
                .setCallback(umShareListener)
                .share();
    }

    public void initWebView() {

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setDatabaseEnabled(true);
        String dir = mContext.getDir("database", Context.MODE_PRIVATE).getPath();
        // 设置定位的数据库路径
        settings.setGeolocationDatabasePath(dir);
        // 启用地理定位
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setDefaultTextEncodingName("UTF-8");
        // LOAD_NO_CACHE makes each load fetch the notice from the network instead of a cached
        // copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(false);

        webView.setWebViewClient(new WebViewClient() {
            // Loading the link in the same view and returning true keeps navigation inside this
            // WebView instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                view.loadUrl(url);
                //返回true
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On the first load error the notice address is loaded once more, through the
                // same NetUtil.getReplaceUrl step used for the first load.
                if (!noticeRetried) {
                    noticeRetried = true;
                    webView.loadUrl(NetUtil.getReplaceUrl(ApiUtil.super_push_notice));
                }
            }


        });
        // The flag is reset before the first load, so every call to initWebView allows one retry
        // again.
        noticeRetried = false;
        webView.loadUrl(NetUtil.getReplaceUrl(ApiUtil.super_push_notice));
    }

    /**
     * Called from the title bar's right button. It fetches the bank card and fee rules, then opens
     * the withdrawal screen.
     */
    public void withdrawalsRules() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.super_withdrawals, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                // The raw response goes to standard output before any check.
                System.out.println(response);
                dismissProgressDialog();
                Gson gson = new Gson();

                JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                if (!jsonHeader.getHeader().getSucceed()) {
                    showToast(jsonHeader.getHeader().getErrMsg());
                    return;
                }

                try {
                    JSONObject body = new JSONObject(response).getJSONObject("body");

                    final String bankNo = body.getString("bankNo");
                    // Only the last four digits are kept when there are at least four. "123456789"
                    // becomes "6789", and a shorter number is used whole.
                    final String bankNos = bankNo.length() >= 4 ? bankNo.substring(bankNo.length() - 4, bankNo.length()) : bankNo;
                    // The label reads like "BankName(6789)" and is passed under the "bank_no" key.
                    final String bankName = body.getString("bankName")
                            + "(" + bankNos + ")";

                    JSONObject serviceRate = body.getJSONObject("serviceRate");
                    String serviceRateJsonStr = serviceRate.toString();
                    // The fee rules come from the nested "serviceRate" object. The minimum amount
                    // is then overwritten from the body's own "singleMinAmount".
                    TXRateInfo txRateInfo = gson.fromJson(serviceRateJsonStr, TXRateInfo.class);
                    // 最小提现金额取body下的singleMinAmount值
                    txRateInfo.setSingleMinAmount(BigDecimal.valueOf(body.getDouble("singleMinAmount")));

                    System.out.println("txRateInfo.getSingleMinAmount()=" + txRateInfo.getSingleMinAmount());
                    intent = new Intent(mContext, MerchantTxActivity.class);
                    // Passes the balance from the last profit response, or "0.00" if none has set
                    // it yet.
                    intent.putExtra("balance", balance);
                    intent.putExtra("bank_no", bankName);
                    intent.putExtra("tx_rate_info", txRateInfo);
                    intent.putExtra("tag", "my_merchant");
                    // Request code 109. onActivityResult only logs, so nothing here refreshes on
                    // return; onStart reloads the totals instead.
                    startActivityForResult(intent, 109);

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        });
    }

    /**
     * Shared by both share actions; each outcome only shows a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
        }


        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分享被取消");
        }
    };

    private void reqShareMsg() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("appNo", ConfigPorperties.getInstance().getAppNo());
        OkHttpClientManager.postAsyn(ApiUtil.getShareInfo_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                System.out.println(response);

                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }

                    JSONObject json = new JSONObject(response);
                    JSONObject jsonObject = json.getJSONObject("body");

                    // Each key is checked with has(), so a missing key keeps whatever ShareInfo
                    // already held from an earlier response.
                    if (jsonObject.has("shareWechatTitle")) //微信好友
                        ShareInfo.getInstance().setTitleFriend(jsonObject.getString("shareWechatTitle"));
                    if (jsonObject.has("shareContent"))
                        ShareInfo.getInstance().setDes(jsonObject.getString("shareContent"));
                    if (jsonObject.has("shareFriendTitle"))//朋友圈
                        ShareInfo.getInstance().setTitleZone(jsonObject.getString("shareFriendTitle"));
                    // The share link is always rebuilt from the share base address plus the
                    // current user id, and the image address is set to an empty string.
                    ShareInfo.getInstance().setShareurl(ApiUtil.super_push_wechat_share + UserData.getUserDataInSP().getUserId());
                    ShareInfo.getInstance().setImgurl("");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
