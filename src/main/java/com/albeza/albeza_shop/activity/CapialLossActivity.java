/*
 * Lets the merchant turn a capital-loss insurance switch on or off. The checkbox starts from the
 * flag saved in UserData. A click shows a confirmation dialog for the state the checkbox now
 * shows, and confirming posts oper 1 or 0 with the merchant number. A response whose header
 * reports success keeps the new state and saves it to UserData; a cancelled dialog, a failed
 * header or an unusable response puts the checkbox back. Separately, getAdertData can fill in an
 * advert image whose click posts the advert link's query parameters and opens the returned URL in
 * WebViewBVActivity.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.AdvertLoginOrRegRsBean;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

public class CapialLossActivity extends BaseActivity {
    private static final String TAG = "CapialLossActivity";
    private TitleBar titleBar;
    private CustomDialog mCustomDialog;
    private CheckBox checkbox_open;
    private ImageView iv_capialloss_advert;
    /**
     * Set only by setAdvertData; while it is null, a click on the advert image does nothing.
     */
    private String advert_link;
    /**
     * Advert title from setAdvertData, passed to the web page as its title.
     */
    private String title;

    @Override
    protected void eventOnClick() {
        // Reflects the last state that getZjxEveryTimes saved to UserData.
        if (UserData.getUserDataInSP().getZjx_everyTimes()) {// 已开通
            checkbox_open.setChecked(true);
        } else {
            checkbox_open.setChecked(false);
        }

        checkbox_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks for which ClickUtils.isFastClick() returns false are dropped before any
                // dialog is shown.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                // A CheckBox toggles itself before its click listener runs, so this is the state
                // the user is asking for, not the old one.
                boolean targetChecked = checkbox_open.isChecked();
                showCapitalLossSetDialog(targetChecked);
            }
        });

        iv_capialloss_advert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示广告
                getAdvertBannerData(advert_link);
            }
        });

    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        titleBar.setLeftText("返回");

        checkbox_open = (CheckBox) getViewById(com.albeza.albeza_shop.R.id.checkbox_open);
        iv_capialloss_advert = (ImageView) getViewById(com.albeza.albeza_shop.R.id.iv_capialloss_advert);

    }

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_capialloss;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    // ----------------------广告数据------------

    /**
     * 获取广告数据
     */
    private void getAdertData() {
        String eupURL = Util.changeOtherADVURL(5);//5 资金险开关页面
        OkHttpClientManager.getAsyn(eupURL, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + "Exception e " + e.toString());
            }

            @Override
            public void onResponse(String json) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + json);
                // A null or empty body is ignored, and a parse failure is only printed, so the
                // advert stays as it was.
                if (null != json && !TextUtils.isEmpty(json)) {
                    try {
                        AdvertLoginOrRegRsBean bean = GsonUtil.GsonToBean(json, AdvertLoginOrRegRsBean.class);
                        // Only a response with status true fills in the advert.
                        if (bean != null && bean.isStatus()) {
                            setAdvertData(bean.getData());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, eupURL);
    }

    private void setAdvertData(AdvertLoginOrRegRsBean.DataBean data) {
        // Without an image URL, the view keeps its layout visibility, and advert_link and title
        // stay unchanged.
        if (data != null && !TextUtils.isEmpty(data.getImg())) {
            iv_capialloss_advert.setVisibility(View.VISIBLE);
            advert_link = data.getLink();
            title = data.getTitle();
            ImageLoaderUtil.LoadImageByAnsy(this, data.getImg(), iv_capialloss_advert);
        }
    }

    /**
     * 获取广告跳转URL
     */
    private void getAdvertBannerData(String Banner_link) {
        // Nothing happens until an advert with a link has been loaded.
        if (TextUtils.isEmpty(Banner_link)) {
            return;
        }
        Map<String, String> params = ApiUtil.getParams();
        // merchantNo goes in before the link's own query parameters, so putAll replaces it if the
        // link carries a merchantNo too.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        int index = Banner_link.indexOf("?");
        // For a link like path/page?a=1&b=2, index points at the question mark, a=1&b=2 is split
        // into params, and the request goes to path/page. Without a question mark, index is -1 and
        // parameter is the whole link, but it is used only when index is not negative.
        String parameter = Banner_link.substring(index + 1);
        // 链接不带参数时整个链接即为请求地址
        String bannerLink = Banner_link;
        if (index >= 0) {
            Map<String, String> stringStringMap = Util.spliteURL(parameter);
            params.putAll(stringStringMap);
            bannerLink = Banner_link.substring(0, index);
        }
        showProgressDialog();
        OkHttpClientManager.postAsyn(bannerLink, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + "Exception e " + e.toString());
            }

            @Override
            public void onResponse(String json) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + json);
                if (null != json && !TextUtils.isEmpty(json)) {
                    try {
                        // Status true opens the returned URL, and status false shows the server's
                        // message. An unparsable or empty reply shows the generic advert load
                        // error.
                        AdvertBannerRsBean bean = GsonUtil.GsonToBean(json, AdvertBannerRsBean.class);
                        if (bean != null) {
                            if (bean.isStatus()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", title);
                                bundle.putString("url", bean.getData());//url
                                ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, bundle, -1);
                            } else {
                                showToast(bean.getMsg());
                            }
                        } else {
                            showToast(getString(com.albeza.albeza_shop.R.string.msg_advert_loaderror));
                        }

                    } catch (Exception e) {
                        showToast(getString(com.albeza.albeza_shop.R.string.msg_advert_loaderror));
                    }
                } else {
                    showToast(getString(com.albeza.albeza_shop.R.string.msg_advert_loaderror));
                }
            }
        }, bannerLink);

    }

    /**
     * Only asks for confirmation; nothing is sent or saved until the positive button is pressed.
     */
    private void showCapitalLossSetDialog(final boolean targetChecked) {
        String msg;
        if (targetChecked) {
            msg = "您正在进行开启资金损失险开关操作，请确认此操作";
        } else {
            msg = "您正在进行关闭资金损失险开关操作，请确认此操作";
        }
        CommomDialog commomDialog = CommomDialog.with(mContext).setTitle("温馨提醒").setMessage(msg).setPositiveButton("确定").setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
            @Override
            public void onPositiveClick(View view) {
                getZjxEveryTimes(targetChecked);
            }

            @Override
            public void onNegativeClick(View view) {
                // Cancelling puts the checkbox back to its state before the click, as
                // huifuCheckBoxStats does.
                if (targetChecked) {// 恢复
                    checkbox_open.setChecked(false);
                } else {
                    checkbox_open.setChecked(true);
                }
            }
        });
        commomDialog.show();
    }

    /*
     * 资金损失险开关设置
     */
    public void getZjxEveryTimes(final boolean targetChecked) {
        // Sends the switch request for the state the user confirmed. The checkbox already shows
        // targetChecked and is changed back only on failure.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        //开关：0-关闭，1-开启
        params.put("oper", targetChecked ? "1" : "0");

        OkHttpClientManager.postAsyn(ApiUtil.zjx_everyTimes_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, final Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(final String response) {
                LogUtils.d("zjx_everyTimes_url: response= " + response);
                dismissProgressDialog();
                if (null != response && !TextUtils.isEmpty(response)) {
                    try {
                        JsonHeader lJsonHeader = new Gson().fromJson(response, JsonHeader.class);
                        // When the header reports success, the checkbox stays on targetChecked and
                        // the flag is saved so the next visit starts from it; otherwise the
                        // checkbox is reverted.
                        if (lJsonHeader.getHeader().getSucceed()) {
                            UserData userData = UserData.getUserDataInSP();
                            if (!targetChecked) {
                                checkbox_open.setChecked(false);
                            } else {
                                checkbox_open.setChecked(true);
                            }
                            userData.setZjx_everyTimes(targetChecked);
                            userData.saveUserInfo();
                        } else {
                            huifuCheckBoxStats(targetChecked);
                        }
                        // The server's errMsg is shown after both success and failure.
                        showToast(lJsonHeader.getHeader().getErrMsg());

                    } catch (Exception e) {
                        // A reply that cannot be parsed as a header also reverts the checkbox.
                        e.printStackTrace();
                        showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata_erragain));
                        huifuCheckBoxStats(targetChecked);
                    }
                } else {
                    showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata_erragain));
                    huifuCheckBoxStats(targetChecked);
                }
            }

        }, ApiUtil.zjx_everyTimes_url);

    }

    /**
     * Sets the checkbox to the opposite of targetChecked, which is the state it had before the
     * click.
     */
    private void huifuCheckBoxStats(boolean targetChecked) {
        if (targetChecked) {// 恢复
            checkbox_open.setChecked(false);
        } else {
            checkbox_open.setChecked(true);
        }
    }

}
