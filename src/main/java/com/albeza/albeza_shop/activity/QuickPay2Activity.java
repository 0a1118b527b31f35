/*
 * Collects the SMS code for an existing quick-pay order and posts it, together with the order id,
 * card expiry, CVV and reserved mobile, to the validation endpoint. After a parsed response it
 * opens QuickPay3Activity with the outcome and closes itself. A 60-second countdown keeps the
 * get-code button disabled; it starts when the screen opens and on every tap with a valid phone.
 * finishCountDownTimer cancels the countdown and restores the button; it runs on stop and when
 * getCaptchaApi gets an error or a failed reply.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写交易短信页面
 */

public class QuickPay2Activity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_smsCode;
    private Button btn_getSmsCode;

    private String phone;
    private String code;
    /**
     * Shared by initView, the get-code tap, finishCountDownTimer and onStop.
     */
    private CountDownTimer mCountDownTimer;
    private String orderId;
    private String expireDate;
    private String cvv;
    private String preMobile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_pay_2;
    }

    @Override
    protected void initView() {
        orderId = bundle.getString("orderId");
        expireDate = bundle.getString("expireDate");
        cvv = bundle.getString("cvv");
        preMobile = bundle.getString("preMobile");
        et_phone = getViewById(R.id.et_phone);
        et_smsCode = getViewById(R.id.et_sms_code);
        btn_getSmsCode = getViewById(R.id.btn_get_sms_code);
        // The countdown lasts 60000 ms and ticks every 1000 ms. A tick with 59000 ms left shows
        // "(59)".
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_getSmsCode.setText("(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                btn_getSmsCode.setText("获取验证码");
                btn_getSmsCode.setEnabled(true);
            }
        };
        mCountDownTimer.start();
        // The button stays disabled until onFinish re-enables it.
        btn_getSmsCode.setEnabled(false);
        mCountDownTimer.start();
        et_phone.setText(preMobile);
    }

    @Override
    protected void eventOnClick() {
        btn_getSmsCode.setOnClickListener(this);
        setViewOnclickListener(R.id.btn_confirm, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_sms_code://获取验证码
                phone = et_phone.getText().toString().trim();
                // The pattern needs a leading 1 followed by at least ten more digits.
                if(!ABRegUtil.isRegiest(phone, "^[1][0-9]+\\d{9}")){
                    showToast("请输入正确手机号");
                    return;
                }
                btn_getSmsCode.setEnabled(false);
                // A valid tap restarts the countdown.
                mCountDownTimer.start();
                break;
            case R.id.btn_confirm://确认
                phone = et_phone.getText().toString().trim();
                code = et_smsCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                quickPayValApi();
                break;
            default:
                break;
        }
    }

    public void getCaptchaApi() {
        Map<String, String> params=ApiUtil.getParams();
        params.put("mobile_no", phone);
        params.put("type", "");
        params.put("service_type","1");
        // hmac is the Md5 digest of the phone number followed by a fixed suffix.
        params.put("hmac",Md5.encode(phone+ "HMAC_SALT_PLACEHOLDER"));
        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onResponse(String responseStr) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + responseStr);
                JSONObject response = null;
                try {
                    response = new JSONObject(responseStr);
                    JSONObject header = response.getJSONObject("header");
                    if (header.getBoolean("succeed")) {
                        showToast("获取验证码成功");
                    } else {
                        showToast(header.getString("errMsg"));
                        // A rejected request resets the button at once so the user can retry.
                        finishCountDownTimer();
                    }
                } catch (JSONException e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String str,Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                finishCountDownTimer();
            }
        });
    }
    /**
     * cancel stops further ticks without running onFinish, so onFinish is called directly to
     * restore the label and re-enable the button.
     */
    private void finishCountDownTimer() {
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }
    private void quickPayValApi(){
        showProgressDialog();
        Map<String,String> params=ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderId", orderId);
        params.put("expireDate", expireDate);
        params.put("cvv", cvv);
        // Holds the same trimmed text that onClick already checked was non-empty.
        params.put("yzm", et_smsCode.getText().toString().trim());
        params.put("preMobile", preMobile);
        OkHttpClientManager.postAsyn(ApiUtil.val_quick_pay_url,params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("quickPayValApi : response = " + response);
                Gson gson = new Gson();
                try {
                    JsonHeader responseEntity = gson.fromJson(response, JsonHeader.class);
                    // The result bundle always carries orderId. A failed header adds
                    // quick_explain; success adds quick_status and quick_amount from the body.
                    bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    if (!responseEntity.getHeader().getSucceed()) {
                        bundle.putString("quick_explain", responseEntity.getHeader().getErrMsg());
                    } else {
                        JSONObject jsonObject1 = new JSONObject(response);
                        JSONObject jsonObject = jsonObject1.getJSONObject("body");
                        String status = jsonObject.getString("trans_status");
                        bundle.putString("quick_status", status);
                        bundle.putString("quick_amount", jsonObject.getString("amount"));
                    }
                    goActivity(QuickPay3Activity.class,bundle);
                    // finish removes this screen, so going back from the result does not return to
                    // code entry.
                    finish();
                } catch (Exception e) {
                    // On a parse error the user stays on this screen and no result screen opens.
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        },ApiUtil.val_quick_pay_url);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops the countdown and leaves the button enabled with its original
        // label.
        finishCountDownTimer();
    }
}
