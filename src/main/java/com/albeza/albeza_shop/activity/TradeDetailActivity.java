/*
 * Shows the result screen after a card or QR-code payment and decides where the user goes next.
 * initView copies the incoming Bundle extras into fields, picks the success or failure layout from
 * "trade_status", and starts asynchronous requests for the trade discount, an ad image and, on
 * success, a progress web page. The click handlers reuse those fields: the complete/cancel button
 * posts a confirm-ad request that either opens a web page or returns to HomeActivity, and the
 * retry button rebuilds the Bundle and restarts CardActivity. The back key is swallowed, so those
 * buttons and the title bar's right action are the only ways to move on.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.DialogUtils;
import com.albeza.albeza_shop.model.ADVInfo;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordDetailInfo;
import com.albeza.albeza_shop.model.ShowPlannedSpeedInfo;
import com.albeza.albeza_shop.model.SwipeTradeModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.CustomToast;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The same instance is registered as the click listener for the ad image and both buttons, and as
 * the title bar's right-button listener; onClick switches on the view id to tell them apart.
 */
public class TradeDetailActivity extends BaseActivity implements View.OnClickListener, TitleBar.RightBtnOnClickListener {
    private static final String TAG = "TradeDetailActivity";

    /**
     * Spinner shown only while the discount request in getTradeDiscount is in flight.
     */
    private ProgressBar progressBar ;
    private TextView tv_deductionMsg;

    private Button btn_cancel, btn_swipeAgain;
    private ImageView iv_status;
    private TextView tv_money, tv_status, tv_explain, tv_failDetail;
    /**
     * Copied from the Bundle in initView; status equal to "success" selects the success layout,
     * and receiveType drives the QR-code and ad branches.
     */
    private String reveiveFlag, status, amount, sum, intentFlag, receiveType, settleMent;
    private ImageView iv_ADV;
    private LeftRightText lrt_orderNo;
    private TitleBar titleBar;
    private TextView tv_cloudPayMsg;
    private LinearLayout llFailDetail,llInsureDetail;
    private TextView tv_insurance_statusmsg,tv_insurance_value;

    /**
     * Filled by getZjxFlagData from the "ticket_info" extra; it stays null when that extra is
     * missing.
     */
    private SwipeTradeModel.BodyEntity mBody;
    private LinearLayout mLayoutInsurance;
    /**
     * Set only when reqADV receives a "pic" ad; reqADVLink reads them when the ad image is tapped.
     */
    private String picLink, picTitle;
    private boolean showMerList = false;

    /**
     * Defaults to "1" and is replaced from "pay_source" on retry; only "4" makes the VIP fee
     * values travel with the retry Bundle.
     */
    private String source = "1";
    private String vipFeeShow;
    private String vipFee;

    private String isHasZjxValue = "";     // 是否是赠险的全局变量(用于更新界面显示)
    private WebView webView;

    /**
     * Both flags default to "0" and are replaced in getAboutZjxData; a show flag of "1" reveals
     * the insurance row, and both are forwarded unchanged on retry.
     */
    private String zjxIsShowFlag   = "0";
    private String  zjxAppCheckFlag = "0";

    /**
     * May be null when the ladder extra is missing or of the wrong type; it is forwarded as-is on
     * retry.
     */
    private List<GatherCodeInfo.BodyBean.ZjxladderBean> mZjxladderList;

    private String mZjxBxUnitValue = "";
    /**
     * Read in initView and passed back to CardActivity when the user retries the card swipe.
     */
    private String uDefaultStatus = "";
    private String isCancel = "";
    private String rspMsg = "";  // 标识交易失败提示信息

    /**
     * Holds the last message built by getInsuranceStatusMsg.
     */
    private String zjxBxTypeValueMsg = "";


    /**
     * Keeps the ad image full width and caps its height at 40% of the screen width, e.g. a 1080 px
     * wide screen gives a 1080 px maximum width and (int)(1080 * 0.4) = 432 px maximum height.
     */
    private void setADVview() {
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams lp = iv_ADV.getLayoutParams(); // 取控件当前的布局参数
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_ADV.setLayoutParams(lp);// 使设置好的布局参数应用到控件
        iv_ADV.setMaxWidth(screenWidth);// 设置控件最大宽度
        iv_ADV.setMaxHeight((int) (screenWidth * 0.4));// 设置控件最大高度
    }

    /**
     * Hides and disables the retry button and restyles btn_cancel as the "complete" button; its
     * click still runs the btn_cancel branch of onClick.
     */
    private void onlyShowConfirmBtn() {
        btn_swipeAgain.setVisibility(View.GONE);
        btn_swipeAgain.setEnabled(false);
        btn_cancel.setBackgroundResource(R.drawable.next_btn_bg_select);
        btn_cancel.setText(getString(R.string.complete));
        btn_cancel.setTextColor(getResColor(R.color.white));
    }

    /**
     * Finds the views, copies the extras, sets the success or failure visuals, then starts the
     * asynchronous requests; the QR-code block at the end runs last and overrides the detail-row
     * and explanation settings made earlier.
     */
    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);
        tv_cloudPayMsg = (TextView) getViewById(R.id.tv_cloudPayMsg);
        lrt_orderNo = (LeftRightText) getViewById(R.id.lrt_order_no);
        llFailDetail = (LinearLayout) getViewById(R.id.ll_fail_detail);
        llInsureDetail = (LinearLayout) getViewById(R.id.ll_insure_detail);
        tv_insurance_value = (TextView) getViewById(R.id.tv_insurance_value);
        tv_explain = (TextView) getViewById(R.id.tv_explain);
        tv_failDetail = (TextView) getViewById(R.id.tv_fail_detail);
        tv_deductionMsg = (TextView) getViewById(R.id.tv_deduction_msg);
        btn_swipeAgain = (Button) getViewById(R.id.btn_swipe_again);
        btn_cancel = (Button) getViewById(R.id.btn_cancel);
        iv_status = (ImageView) getViewById(R.id.iv_trade_status);
        iv_ADV = (ImageView) getViewById(R.id.ivew_adv);
        tv_money = (TextView) getViewById(R.id.tv_trade_money);
        tv_status = (TextView) getViewById(R.id.tv_trade_status);
        progressBar =  (ProgressBar) getViewById(R.id.progressBar_tradeDetails);
        tv_insurance_statusmsg = (TextView) getViewById(R.id.tv_insurance_statusmsg);
        mLayoutInsurance = (LinearLayout) getViewById(R.id.layout_insurance_creating);
        webView = (WebView) getViewById(R.id.webView_details);

        // The same "orderId" extra is later sent as orderNo by getTradeDiscount.
        lrt_orderNo.setRightText(bundle.getString("orderId"));

        // Any missing key leaves the field null; amount goes straight to MathUtil.twoNumber for
        // the money label.
        reveiveFlag = bundle.getString("receive_flag");
        intentFlag = bundle.getString("intent_flag");
        sum = bundle.getString("sum");
        amount = bundle.getString("transAmount");

        receiveType = bundle.getString("receiveType");
        LogUtils.d(TAG,"========receiveType:"+receiveType);

        settleMent = bundle.getString("settleMent");
        showMerList = bundle.getBoolean("showMerList");
        status = bundle.getString("trade_status");

        // Runs after the views are found because it toggles llInsureDetail; the failure branch
        // below may hide that row again.
        getAboutZjxData(); // 是否是赠险的交易及是否显示赠险(更新界面显示)

        mZjxBxUnitValue = bundle.getString("ZJX_BxUnit");

        uDefaultStatus = bundle.getString("uDefaultStatus");
        isCancel = bundle.getString("isCancel");
        rspMsg = bundle.getString("trade_msg");

        // The yen sign is prefixed to the value formatted by MathUtil.twoNumber.
        tv_money.setText("¥ " + MathUtil.twoNumber(amount));

        // Sized before reqADV can load a bitmap into the image view.
        setADVview();
        if ("success".equals(status)) {
            iv_status.setBackgroundResource(R.drawable.trade_success);
            tv_money.setVisibility(View.VISIBLE);
            tv_status.setText(getString(R.string.trade_success));
            tv_status.setTextColor(getResColor(R.color.gray_text_color_3));
            // Recharge-return and encouragement-gold entries have no discount, so the detail row
            // is hidden and no discount request is made.
            if (TextUtils.equals("flag_recharge_returns",intentFlag)||TextUtils.equals("flag_encourage_gold_returns",intentFlag)) {
                llFailDetail.setVisibility(View.GONE);
                tv_explain.setText("");
            } else {
                tv_explain.setText(getString(R.string.trade_discount));
                getTradeDiscount();
            }

            //不再显示订单号，刷卡重试
            onlyShowConfirmBtn();

            // The progress web page is fetched only for successful trades.
            getShowPlannedSpeedUrl();//进度条

        } else {
            // Every non-"success" status, including null, lands here.
            if (TextUtils.equals("flag_recharge_returns",intentFlag)||TextUtils.equals("flag_encourage_gold_returns",intentFlag)) {
                //从充值返现进入
                //不再显示订单号，刷卡重试
                onlyShowConfirmBtn();
            }else if (TextUtils.equals("receive_fail", intentFlag)) {
                btn_swipeAgain.setVisibility(View.GONE);
                btn_swipeAgain.setEnabled(false);
                btn_cancel.setBackgroundResource(R.drawable.next_btn_bg_select);
                btn_cancel.setText(getString(R.string.cancel));
                btn_cancel.setTextColor(getResColor(R.color.white));
            }
            iv_status.setBackgroundResource(R.drawable.trade_fail);
            tv_money.setVisibility(View.VISIBLE);
            tv_status.setText(getString(R.string.trade_failed));

            tv_explain.setText(getString(R.string.fail_detail));
            // A non-empty server message fills the failure detail; otherwise only the generic
            // failed status text remains.
            if (!TextUtils.isEmpty(rspMsg)) {
                tv_failDetail.setText(rspMsg);
            } else {
                tv_status.setText(getString(R.string.trade_failed));
            }
            // The insurance row is never shown for a failed trade, even when getAboutZjxData
            // revealed it.
            llInsureDetail.setVisibility(View.GONE);
        }

        // Must run after status is read, because it only acts for successful trades.
        setInsuranceMsgView();

        ProfitUtil.profitListApi(mContext);

        reqADV();

        // receiveType 2, 3 and 5 are the QR-code payments; for them the right title action and the
        // detail row are always hidden, regardless of status.
        if ("2".equals(receiveType) || "3".equals(receiveType) || "5".equals(receiveType)) {// 扫码支付无右图标处理逻辑
            titleBar.setShowRight(View.GONE);
            llFailDetail.setVisibility(View.GONE);
            tv_explain.setText("");
        } else {
            // For other payment types a success shows the right title action, which opens the bill
            // detail, and a failure shows the failure detail row instead.
            if ("success".equals(status)) {
                titleBar.setShowRight(View.VISIBLE);//显示右上角
                llFailDetail.setVisibility(View.GONE);
            } else {
                titleBar.setShowRight(View.GONE);//隐藏右上角
                llFailDetail.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_detail;
    }

    /**
     * Handles the title bar's right action, the ad image and both bottom buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:// 右上角
                // Queries the bill by the "mOrderId" extra, not "orderId", and passes receiveType
                // to pick which fields are shown.
                selectCollectionRecordDetail(bundle.getString("mOrderId"), bundle.getString("receiveType"));
                break;
            case R.id.ivew_adv:
                reqADVLink();
                break;
            case R.id.btn_cancel:
                // For receiveType "5" the complete button goes home directly, skipping both the
                // signature deletion and the confirm ad.
                if (isUnionPayQRcodecollection()) {
                    intentMain();
                } else {
                    // The signature file is removed first; reqConfirmADV then ends either on an ad
                    // web page or on HomeActivity.
                    deleteSignPic();
                    reqConfirmADV();
                }
                break;
            // Rebuilds the extras that CardActivity needs and restarts it on top of a cleared
            // stack.
            case R.id.btn_swipe_again:
                //刷卡重试
                deleteSignPic();
                // 来源字段
                source = bundle.getString("pay_source", "1");

                // 会员逻辑
                if (TextUtils.equals(source, "4")) {
                    // 获取上一个界面传递过来的会员费用值
                    getVipFeeData();
                }

                // From here on the original extras are gone, so every value forwarded below must
                // already be in a field; this is why initView, getAboutZjxData and getVipFeeData
                // copy them first.
                bundle.clear();
                Intent intent = new Intent();
                intent.setClass(mContext, CardActivity.class);
                // CLEAR_TOP lets an existing CardActivity in the task be reused, with the
                // activities above it removed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle.putString("receiveType", receiveType);
                bundle.putString("settleMent", settleMent);
                bundle.putBoolean("showMerList", showMerList);
                bundle.putString("uDefaultStatus", uDefaultStatus);
                bundle.putString("ZJX_BxUnit", mZjxBxUnitValue);
                bundle.putString("intent_flag", intentFlag);
                bundle.putString("frozen_money", amount);
                bundle.putString("pay_source", source);
                bundle.putString("ZJX_IS_SHOUW", zjxIsShowFlag);  // 是否显示资损险
                bundle.putString("ZJX_APPCHECK", zjxAppCheckFlag); // 用于标记是点击了资损险 或者 是在接口里自动勾的
                // The ladder is put back as the same list object; a null list is stored as null.
                bundle.putSerializable("ZJX_LADDER", (Serializable) mZjxladderList);

                // The VIP fee values are forwarded only for the VIP source "4", matching the
                // getVipFeeData call above.
                if (TextUtils.equals(source, "4")) {
                    bundle.putString("vipFeeShow", vipFeeShow);
                    bundle.putString("vipFee", vipFee);
                }

                intent.putExtras(bundle);
                startActivity(intent);
                AllUtils.finishActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Wires the listeners and configures the progress WebView; the ad image stays unclickable
     * until reqADV loads a picture ad.
     */
    @Override
    protected void eventOnClick() {
        iv_ADV.setOnClickListener(this);
        iv_ADV.setClickable(false);
        btn_cancel.setOnClickListener(this);
        btn_swipeAgain.setOnClickListener(this);
        titleBar.setRightBtnOnClickListener(this);

        // 显示手机网页
        WebSettings ws = webView.getSettings();
        // The progress page is loaded with JavaScript, script-opened windows and the WebView
        // database enabled.
        ws.setJavaScriptEnabled(true);                       // 启用支持javascript
        ws.setJavaScriptCanOpenWindowsAutomatically(true);   //支持通过JS打开新窗口
        ws.setDatabaseEnabled(true);                         //启用数据库

        // Every link clicked inside the progress page opens in WebViewBVActivity; returning true
        // keeps this WebView on its current page, and an empty URL is consumed without navigation.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    goActivity(WebViewBVActivity.class, bundle);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start shows the loading dialog and the matching finish dismisses it,
                // so every load shows its own dialog.
                showProgressDialog(mContext.getResources().getString(R.string.network_loading));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgressDialog();
            }
        });

    }

    /**
     * 请求广告链接
     */
    private void reqADV() {
        // UnionPay QR-code results (receiveType "5") show no ad, so the image keeps its layout
        // state but never becomes clickable.
        if (isUnionPayQRcodecollection()) {// 银联商务扫码不需要再请求广告
            return;
        }
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        String url;
        // Successful trades request the ad for argument 2, all other statuses the ad for argument
        // 4's neighbour 5.
        if ("success".equals(status)) {
            url = Util.changeADVURL(2);
        } else {
            url = Util.changeADVURL(5);
        }
        // The configured URL is split at '?': the text before it becomes the endpoint, and the
        // text after it is given to Util.spliteURL, whose map is merged into params; for
        // "…/ad?pos=2" the endpoint is "…/ad" and "pos=2" is split.
        int index = url.indexOf("?");
        params.putAll(Util.spliteURL(url.substring(index + 1)));
        OkHttpClientManager.postAsyn(url.substring(0, index), params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // Any network error simply removes the ad image from the layout.
                iv_ADV.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                // Only a true status with type "pic" loads the image, makes it clickable and
                // stores its link and title; every other answer hides the image.
                ADVInfo advInfo = new Gson().fromJson(response, ADVInfo.class);
                if (advInfo.isStatus()) {
                    if (TextUtils.equals(advInfo.getData().getType(), "pic")) {
                        iv_ADV.setClickable(true);
                        ImageLoaderUtils.loadBitmap(advInfo.getData().getImg(), iv_ADV);
                        picLink = advInfo.getData().getLink();
                        picTitle = advInfo.getData().getTitle();
                    } else {
                        iv_ADV.setVisibility(View.GONE);
                    }
                } else {
                    iv_ADV.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 确定按钮广告
     */
    private void reqConfirmADV() {
        // The dialog opened here is dismissed in each branch below, except the valid-link branch,
        // where reqConfirmADVLink dismisses it after its own request.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        String url;
        if ("success".equals(status)) {
            // Success uses argument 3 and every other status argument 4; the URL is then split at
            // '?' the same way as in reqADV.
            url = Util.changeADVURL(3);
        } else {
            url = Util.changeADVURL(4);
        }
        int index = url.indexOf("?");
        params.putAll(Util.spliteURL(url.substring(index + 1)));
        OkHttpClientManager.postAsyn(url.substring(0, index), params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // A network failure does not block the user: the complete button still leads home.
                intentMain();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("TAG", "response = " + response);
                ADVInfo info = new Gson().fromJson(response, ADVInfo.class);
                if (info.isStatus()) {
                    if (TextUtils.equals(info.getData().getType(), "pic")) {// 有数据有跳转
                        // The link must match an http or https URL in any letter case; anything
                        // else skips the ad and goes home.
                        if (ABRegUtil.isRegiest(info.getData().getLink(),
                                "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$")) {// 验证链接无问题再跳
                            reqConfirmADVLink(info.getData().getLink(), info.getData().getTitle());
                        } else {
                            dismissProgressDialog();
                            intentMain();
                        }
                    } else {
                        dismissProgressDialog();
                        intentMain();
                    }
                } else {
                    dismissProgressDialog();
                    intentMain();
                }
            }
        });
    }

    /**
     * Runs when the ad image is tapped; it asks the server for the actual page URL behind the
     * stored picLink.
     */
    private void reqADVLink() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // A picLink that fails the http/https pattern makes the tap do nothing, and no dialog is
        // shown.
        if (!ABRegUtil.isRegiest(picLink,
                "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$")) {
            return;
        }
        showProgressDialog();
        int index = picLink.indexOf("?");
        if (index < 0) {
            index = picLink.length();
        } else {
            params.putAll(Util.spliteURL(picLink.substring(index + 1)));
        }
        OkHttpClientManager.postAsyn(picLink.substring(0, index), params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only a true "status" with a non-empty "data" string opens WebViewActivity
                    // with that URL and the stored ad title; any other reply or a JSON error
                    // leaves the user on this screen.
                    if (obj.has("status") && obj.getBoolean("status")) {
                        if (obj.has("data")) {
                            if (!StringUtils.isEmptySelf(obj.getString("data"))) {
                                Bundle b = new Bundle();
                                b.putString("url", obj.getString("data"));
                                b.putString("text", picTitle);
                                b.putString("title", mContext.getString(R.string.swiper_result));
                                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, b, 0);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Second half of the complete-button flow: every outcome either opens the ad page or calls
     * intentMain, so pressing complete always moves the user on.
     */
    private void reqConfirmADVLink(String url, final String title) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Same '?' split as reqADVLink, so a URL without a query string is posted whole.
        int index = url.indexOf("?");
        if (index < 0) {
            index = url.length();
        } else {
            params.putAll(Util.spliteURL(url.substring(index + 1)));
        }
        OkHttpClientManager.postAsyn(url.substring(0, index), params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                intentMain();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // Each missing or false field, an empty "data" value and any parse exception
                    // fall back to HomeActivity.
                    if (obj.has("status")) {
                        if (obj.getBoolean("status")) {
                            if (obj.has("data")) {
                                if (!StringUtils.isEmptySelf(obj.getString("data"))) {
                                    Bundle b = new Bundle();
                                    b.putString("url", obj.getString("data"));
                                    b.putString("text", title);
                                    b.putString("title", mContext.getString(R.string.swiper_result));
                                    ScreenSwitch.switchActivity(mContext, WebViewActivity.class, b, 0);
                                } else {
                                    intentMain();
                                }
                            } else {
                                intentMain();
                            }
                        } else {
                            intentMain();
                        }
                    } else {
                        intentMain();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    intentMain();
                }
            }
        });
    }

    /**
     * 查询账单详情
     */
    private void selectCollectionRecordDetail(String tempOrderId, final String pressPayMethod) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderNo", tempOrderId);

        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.collection_record_detail_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("selectCollectionRecordDetail : onResponse = " + response);
                        dismissProgressDialog();
                        try {
                            JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                            // A failed header shows the server's error text and stops before
                            // parsing the body.
                            if (!header.getHeader().getSucceed()) {
                                showToast(header.getHeader().getErrMsg());
                                return;
                            }
                            RecordDetailInfo info = new Gson().fromJson(response, RecordDetailInfo.class);
                            Map<String, String> datas = new HashMap<>();
                            List<String> keyDatas = new ArrayList<>();
                            datas.put("商户名称", info.getBody().getMerchant_name());
                            datas.put("商户编号", info.getBody().getMerchant_no());
                            datas.put("终端编号", info.getBody().getAcq_terminal_no());
                            keyDatas.add("商户名称");
                            keyDatas.add("商户编号");
                            keyDatas.add("终端编号");
                            // Card payments (receiveType "1" or "6") add the masked card number
                            // and acquirer references; other values fall through to the next
                            // groups.
                            if ("1".equals(pressPayMethod) || "6".equals(pressPayMethod)){ //刷卡
                                datas.put("银行卡号", CardTools.hideCardNumWithStar(info.getBody().getAccount_no()));
                                datas.put("发卡机构", info.getBody().getBank_name());
                                datas.put("交易类型", info.getBody().getTrans_type_n());
                                datas.put("交易流水号", info.getBody().getAcq_serial_no());
                                datas.put("批次号", info.getBody().getAcq_batch_no());
                                datas.put("参考号", info.getBody().getAcq_reference_no());
                                datas.put("授权号", info.getBody().getAcq_auth_no());
                                keyDatas.add("银行卡号");
                                keyDatas.add("发卡机构");
                                keyDatas.add("交易类型");
                                keyDatas.add("交易流水号");
                                keyDatas.add("批次号");
                                keyDatas.add("参考号");
                                keyDatas.add("授权号");
                            }else if ("2".equals(pressPayMethod)
                                    || "3".equals(pressPayMethod) || "5".equals(pressPayMethod)){ //扫码
                                datas.put("确认码", info.getBody().getNonce_str());
                                datas.put("订单号", info.getBody().getOrder_no());
                                datas.put("订单状态", info.getBody().getTrans_status_n());
                                keyDatas.add("确认码");
                                keyDatas.add("订单号");
                                keyDatas.add("订单状态");
                            }else if ("4".equals(pressPayMethod)){ //取现
                                datas.put("卡号", CardTools.hideCardNumWithStar(info.getBody().getAccount_no()));
                                datas.put("订单号", info.getBody().getOrder_no());
                                datas.put("订单状态", info.getBody().getTrans_status_n());
                                keyDatas.add("卡号");
                                keyDatas.add("订单号");
                                keyDatas.add("订单状态");
                            }
                            // These four rows are added for every payment type; the settlement
                            // value is prefixed with "T", so a method of "1" shows as "T1".
                            datas.put("交易时间", TimeUtil.longToString(info.getBody().getTrans_time(), "yyyy-MM-dd HH:mm"));
                            datas.put("结算方式", "T" + info.getBody().getSettlement_method());
                            datas.put("结算状态", info.getBody().getSettle_status_n());
                            datas.put("收款服务", info.getBody().getBp_name());
                            keyDatas.add("交易时间");
                            keyDatas.add("结算方式");
                            keyDatas.add("结算状态");
                            keyDatas.add("收款服务");

                            Bundle bundle = new Bundle();
                            bundle.putString("title", "交易详情");
                            bundle.putString("pay_method", pressPayMethod);
                            bundle.putString("settlement_method", info.getBody().getSettlement_method());
                            // The status is left empty; the ticket screen receives the money and
                            // fee fields as strings instead.
                            bundle.putString("status", "");
                            bundle.putString("money", "" + info.getBody().getTrans_amount());
                            bundle.putSerializable("datas", (Serializable) datas);
                            bundle.putSerializable("keyDatas", (Serializable) keyDatas);
                            bundle.putSerializable("sign_img", info.getBody().getSign_img());
                            bundle.putString("merchant_fee", MathUtil.twoNumber(info.getBody().getMerchant_fee()));
                            bundle.putString("actual_fee", "" + info.getBody().getActual_fee());
                            bundle.putString("deduction_fee", "" + info.getBody().getDeduction_fee());
                            bundle.putString("merchant_price", info.getBody().getMerchant_price());
                            bundle.putString("deduction_mer_fee", info.getBody().getDeduction_mer_fee());
                            bundle.putString("mer_actual_fee", info.getBody().getMer_actual_fee());
                            bundle.putString("acq_merchant_name", info.getBody().getAcq_merchant_name());
                            bundle.putString("acq_merchant_no", info.getBody().getAcq_merchant_no());
                            bundle.putString("acq_terminal_no", info.getBody().getAcq_terminal_no());
                            bundle.putString("ZJX_ORDER_DETAIL_FLAG", info.getBody().getIsZJX()); //资金险标记
                            bundle.putString("ZJX_ORDER_NO_FLAG", info.getBody().getOrder_no()); //用于显示保险订单号
                            bundle.putString("zjxOrder_bxType_Key", info.getBody().getBx_type()); //资金险保险状态(成功/失败)
                            bundle.putString("zjxOrder_nPrmKey", info.getBody().getN_prm()); // 资损险保费
                            // 存下 全局的详情对象传递到收款凭证
                            bundle.putSerializable("key_RecordDetailInfo", info);

                            goActivity(TicketActivity.class, bundle);

                        } catch (Exception e) {
                            // Any parsing or null-field exception ends with a data-error toast and
                            // no navigation.
                            showToast(getString(R.string.exception_getdata));
                            e.printStackTrace();
                        }
                    }
                }, ApiUtil.selectCollectionRecordDetail_url);
    }

    /**
     * The back key press is consumed, so the user can leave only through the buttons or the title
     * bar action.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;//屏蔽操作完成返回键
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The path is read on the calling thread before the retry branch clears the Bundle; only the
     * file deletion runs on a new background thread.
     */
    private void deleteSignPic() {
        final String picPath = bundle.getString("signPicPath");
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(picPath);
                ABFileUtil.deleteFile(file);
            }
        }).start();

    }

    /**
     * 判断是否是赠险交易
     *
     * @return
     */
    public String getZjxFlagData() {
        try {
            mBody = (SwipeTradeModel.BodyEntity) bundle.getSerializable("ticket_info");
            isHasZjxValue = mBody.getBxType();
        } catch (Exception e) {
            isHasZjxValue = "";
        }
        return isHasZjxValue;
    }

    /**
     * 设置界面显示：资损险 成功/失败
     */
    private void setInsuranceMsgView() {
        // Only successful trades show insurance state: "SUCCESS" shows the policy-creating layout,
        // "FAILED" shows the status message, and any other value shows nothing.
        if ("success".equals(status)) {
            if ("SUCCESS".equals(getZjxFlagData())) {
                mLayoutInsurance.setVisibility(View.VISIBLE);
            } else if ("FAILED".equals(getZjxFlagData())) {
                tv_insurance_statusmsg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 查询交易折扣并显示
     */
    public void getTradeDiscount() {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderNo", bundle.getString("orderId"));
        OkHttpClientManager.postAsyn(ApiUtil.get_trade_discount, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        progressBar.setVisibility(View.GONE);
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                            if (!header.getHeader().getSucceed()) {
                                // A failed header clears the discount explanation but leaves the
                                // detail row as initView set it.
                                tv_explain.setText("");
                                return;
                            }
                            JSONObject bodyObject = new JSONObject(response).getJSONObject("body");
                            // 字段缺失时抛出异常,进入异常处理
                            bodyObject.getString("deductionFee");
                            // Reading these fields only checks that they exist; their values are
                            // not kept.
                            bodyObject.getString("verificationFee");
                            if (bodyObject.has("deductionMerFee")) {
                                bodyObject.getString("deductionMerFee");
                            }
                            // The cloud-pay message is optional, and its view is shown only when
                            // the key is present.
                            if (bodyObject.has("cloudPayMsg")) {
                                String cloudPayMsg = bodyObject.getString("cloudPayMsg");
                                tv_cloudPayMsg.setText(cloudPayMsg);
                                tv_cloudPayMsg.setVisibility(View.VISIBLE);
                            } else {
                                tv_cloudPayMsg.setVisibility(View.GONE);
                            }
                            bodyObject.getString("settlement_method");
                            StringBuffer discuntSb = new StringBuffer();
                            if (TextUtils.isEmpty(discuntSb.toString())) {
                                tv_explain.setText("");
                                llFailDetail.setVisibility(View.GONE);
                            }
                            tv_deductionMsg.setText(discuntSb);
                            tv_deductionMsg.setTextColor(getResColor(R.color.discount_text_color));
                        } catch (Exception e) {
                            // Any missing required field or parse error clears the explanation and
                            // hides the detail row.
                            tv_explain.setText("");
                            llFailDetail.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 判断是否是资损险交易,获取传递过来的 资损险配置信息 和 阶梯信息
     */
    private void getAboutZjxData() {
        try{
            zjxIsShowFlag = bundle.getString("ZJX_IS_SHOUW", "0");
            zjxAppCheckFlag = bundle.getString("ZJX_APPCHECK", "0");

            mZjxladderList = (List<GatherCodeInfo.BodyBean.ZjxladderBean>) bundle.getSerializable("ZJX_LADDER");
        }catch(Exception e){
            zjxIsShowFlag = "0";
            zjxAppCheckFlag = "0";
            mZjxladderList = null;
        }

        // Only the exact string "1" shows the insurance row; for example an absent "ZJX_IS_SHOUW"
        // becomes "0" and the row is hidden.
        if(zjxIsShowFlag.equals("1")){ // 如果当前支持资损险,显示
            llInsureDetail.setVisibility(View.VISIBLE);
        }else{
            llInsureDetail.setVisibility(View.GONE);
        }

    }

    /**
     * 获取会员联刷的费用数据
     */
    private void getVipFeeData() {

        try {

            vipFeeShow = bundle.getString("vipFeeShow", "0");
            vipFee = bundle.getString("vipFee", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回首页
     */
    private void intentMain() {
        // CLEAR_TOP brings an existing HomeActivity forward and removes the activities above it,
        // this result screen included.
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 判断是否是银联商务扫码支付
     *
     * @return
     */
    private boolean isUnionPayQRcodecollection() {
        // True only for receiveType "5", the UnionPay QR-code collection.
        return receiveType != null && TextUtils.equals("5", receiveType);

    }

    /**
     * 当交易结果为成功时,并且交易为资损险时获取
     *
     * @param bxTypeKey 保险结果key
     * @return
     */
    private String getInsuranceStatusMsg(String bxTypeKey) {

        if ("SUCCESS".equals(bxTypeKey)) {
            zjxBxTypeValueMsg = "资金损失险保单生成中...";
        } else if ("FAILED".equals(bxTypeKey)) {
            zjxBxTypeValueMsg = "投保失败，保费已退回";
        } else {
            zjxBxTypeValueMsg = " ";
        }

        return zjxBxTypeValueMsg;
    }

    /**
     * Wraps CustomToast so that any exception it throws is only logged.
     */
    public void showLongToast(String toastMsg) {
        try {
            CustomToast.showToast(this, toastMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in a field so the timeout callback can dismiss the same dialog it belongs to.
     */
    CommomDialog finalMLongToastDialog = null;

    /**
     * 显示长Toast Dialog
     *
     * @param msg 提示消息
     */
    private void showLongToastDialog(String msg, final Class<?> descClass) {
        try {
            finalMLongToastDialog = DialogUtils.showLongToastDialog(this, msg + "", 5000, new DialogUtils.LongToastDialogOverListener() {

                        @Override
                        public void LongToastDialogOverCallBack() {
                            if (finalMLongToastDialog != null && finalMLongToastDialog.isShowing()) {
                                finalMLongToastDialog.dismiss();
                                finalMLongToastDialog = null;
                            }

                            goActivity(descClass);
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for the progress page URL and shows the WebView only when the header succeeds and the
     * URL is non-empty; otherwise the WebView keeps its layout visibility.
     */
    private void getShowPlannedSpeedUrl() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        OkHttpClientManager.postAsyn(ApiUtil.showPlannedSpeed_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        // A network error shows a toast but leaves the result screen usable.
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        LogUtils.d("TAG", "showPlannedSpeed_url = " + response);
                        try {
                            Gson gson = new Gson();
                            JsonHeader header = gson.fromJson(response, JsonHeader.class);
                            if (!header.getHeader().getSucceed()) {
                                return;
                            }
                            ShowPlannedSpeedInfo model = gson.fromJson(response, ShowPlannedSpeedInfo.class);
                            String plannedSpeedUrl = model.getBody().getPlannedSpeedUrl();
                            if (TextUtils.isEmpty(plannedSpeedUrl)) {
                                return;
                            }
                            // The view is made visible before the load so the onPageStarted dialog
                            // appears over a visible page.
                            webView.setVisibility(View.VISIBLE);
                            webView.loadUrl(plannedSpeedUrl);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
