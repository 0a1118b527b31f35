/*
 * Shows a bottom pop-up for a saved card with three actions. Delete returns RESULT_OK with
 * operate=del_card to the caller, and tapping the "view" area just closes. Quick pay requests a
 * gather code with source "2" and, if a trade password is set, opens CardActivity with the
 * incoming extras plus the returned codes. finish is overridden so that every way of closing plays
 * the bottom slide animation.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

/**
 * 信用卡快捷支付 底部弹出框
 */
public class CreditPopActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_quickPay;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_quick_pay:
                //获取收款码
                getGatherCodeApi();
                break;
            case R.id.btn_del:
                Intent intent = new Intent();
                intent.putExtra("operate", "del_card");
                setResult(RESULT_OK, intent);
                finish();
                break;
            // The "view" id is presumably the dimmed background, so tapping outside the buttons
            // closes the pop-up with no result.
            case R.id.view:
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        btn_quickPay = (Button) getViewById(R.id.btn_quick_pay);
        if (bundle.getBoolean("is_credit")) {
            btn_quickPay.setVisibility(View.GONE);
        } else {
            btn_quickPay.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_credit;
    }

    @Override
    protected void eventOnClick() {
        btn_quickPay.setOnClickListener(this);
        setViewOnclickListener(R.id.btn_del, this);
        setViewOnclickListener(R.id.view, this);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the bottom_in/bottom_out pair replaces the default
        // exit transition.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    private void getGatherCodeApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The source is fixed at "2" here, unlike ConnectDeviceActivity, which takes it from the
        // extras.
        params.put("source", "2");

        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getGatherCodeApi response = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity header = jsonHeader.getHeader();
                    // The success flag is read through the Gson header model, while the body
                    // fields are read with org.json below.
                    if (!header.getSucceed()) {
                        showToast(header.getErrMsg());
                        return;
                    }
                    JSONObject mJSONObject = new JSONObject(response);
                    JSONObject body = mJSONObject.getJSONObject("body");
                    // getString throws if a key is missing. That exception reaches the catch,
                    // which only logs it, so the user gets no message and the pop-up stays open.
                    String payPwd = body.getString("pay_pwd");

                    if ("0".equals(payPwd)) {
                        showToast("请先去设置交易密码");
                    } else {
                        // Adds to the bundle that arrived with this activity, so the caller's
                        // extras are forwarded together with settleMent, gatherCode and
                        // intent_flag "3".
                        bundle.putString("settleMent", body.getString("settleMent"));
                        bundle.putString("gatherCode", body.getString("gatherCode"));
                        bundle.putString("intent_flag", "3");
                        goActivity(CardActivity.class, bundle);
                        // Qualified because this runs inside the anonymous callback; it goes
                        // through the overridden finish and so plays the slide-out animation.
                        CreditPopActivity.this.finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
