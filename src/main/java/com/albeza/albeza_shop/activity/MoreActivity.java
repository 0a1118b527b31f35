/*
 * Settings-style screen that routes taps on four views to the privacy-policy web page, the
 * feedback screen, the update check or a logout confirmation. Confirming logout disconnects a
 * connected payment device, clears the stored user and profit data, sends an in-app exit
 * broadcast, opens the login screen and closes this one. A help-phone flow posts the user's phone
 * number to the help endpoint, reads the returned number and offers to call it, falling back to a
 * built-in number.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The base activity inflates this layout as the screen's content.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected void initView() {
    }

    /**
     * Two different helpers bind the same listener, so all four views end up in the single onClick
     * switch below.
     */
    @Override
    protected void eventOnClick() {
        getViewById(R.id.hv_privacypolicy).setOnClickListener(this);
        getViewById(R.id.hv_feedback).setOnClickListener(this);
        getViewById(R.id.hv_update_version).setOnClickListener(this);
        setViewOnclickListener(R.id.btn_exit, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hv_privacypolicy://隐私政策
                Bundle bundle = new Bundle();
                // The URL and title travel as string extras under the keys "url" and "title" for
                // the web view screen to read.
                bundle.putString("url", mContext.getString(R.string.privacyagreement));
                bundle.putString("title", mContext.getString(R.string.agreement_text_title2));
                goActivity(WebViewActivity.class, bundle);
                break;
            case R.id.hv_feedback://意见反馈
                goActivity(FeedBackActivity.class);
                break;
            case R.id.hv_update_version://检查更新
                goActivity(CheckUpdateActivity.class);
                break;
            case R.id.btn_exit:
                showExitDialog();
                break;
        }
    }


    /**
     * 展示帮助中心电话持卡人
     *
     * @param information 服务器请求到的信息
     */
    private void showHelpDialog(final String information) {
        CustomDialog dialog = new CustomDialog(mContext);
        // Effectively final, since each branch assigns it exactly once, so the positive-button
        // callback can capture it. An empty or null argument, such as the null passed when the
        // server reports failure, selects the lib_phone resource instead.
        String phone;//要拨打的电话号码
        if (TextUtils.isEmpty(information)) {
            phone = getString(R.string.lib_phone);
        } else {
            phone = information;
        }
        dialog.setTitles("联系我们")
                .setMessage("客服电话:" + phone + "\n工作日:9:00-20:00\n非工作日9:00-18:00是否拨打？")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starting ACTION_CALL without a granted CALL_PHONE permission raises a
                        // SecurityException. So the user is sent to this app's system details
                        // page, built from a "package" URI, to grant it there.
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            showToast("请先设置拨打电话权限");
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            mContext.startActivity(intent);
                        }

                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();
    }

    /**
     * Built lazily on the first exit tap and reused afterwards, so its confirm callback is created
     * once.
     */
    private CustomDialog exitDialog;

    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = DialogUtil.getDoubleCustomDialog(mContext, "温馨提醒", "您确定要退出吗？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断设备已连接则断开
                    PayMangerUtil payMangerUtil = CustomApplcation.getInstance().getPayMangerUtil();
                    // Disconnection is attempted only while the util reports a connection. The
                    // manager can still be null, hence the check. The flag is reset so later
                    // checks report it as disconnected.
                    if (payMangerUtil.isDeviceConnectedUtil()) {
                        LogUtils.d("payManger.isDeviceConnected() 断开设备");
                        PayManger payManger = payMangerUtil.getPayManger();
                        if (payManger != null) {
                            payManger.stopConnectionDevice();
                            payManger.setDeviceConnected(false);
                        }
                    }
                    // Session data is cleared before the login screen opens, so the next screen
                    // starts without the old user's details.
                    UserData.removeUserInfo();
                    ProfitUtil.clear();
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.cn.albeza.exit_app"));
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so Back from login does
                    // not return to it.
                    finish();
                }
            });
        }
        // Repeated taps while the dialog is already visible do nothing.
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * 获取帮助中心电话并展示
     */
    private void getHelpApi() {
        // Both callbacks dismiss the progress dialog before doing anything else, so it closes on
        // success, error or bad data.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The common parameters from ApiUtil are sent together with the stored user's phone under
        // the key "mobilephone".
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.get_help_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String backCode) {
                dismissProgressDialog();
                try {
                    // The response is parsed twice: Gson reads the header's success flag, and
                    // org.json reads body.Information. A missing body or Information field throws
                    // a JSONException, which the catch turns into the data-exception toast instead
                    // of a dialog.
                    JsonHeader header = new Gson().fromJson(backCode, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(backCode);
                        JSONObject bodyObject = jsonObject.getJSONObject("body");
                        String phone = bodyObject.getString("Information");
                        showHelpDialog(phone);
                    } else {
                        // A well-formed reply that reports failure still shows the dialog, using
                        // the default number.
                        showHelpDialog(null);
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.data_exception));
                }
            }
        });
    }

}
