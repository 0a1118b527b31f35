/*
 * Second step of changing the account's phone number: the user types the new number into the
 * secure-keyboard field, requests an SMS code for it, then submits that code to rebind the
 * account. onClick checks the number, sends the code request and starts a 60-second countdown that
 * keeps the send button disabled; when the request fails, finishCountDownTimer resets the button.
 * The phone field remembers which number the code went to, and submitting requires the field to
 * still hold that number. reqUpdatePhone posts the code, old and encoded new number and the
 * password passed in from the previous step; on success it saves the new number, broadcasts an
 * exit intent and opens LoginActivity.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.view.keyboard.SecurityEditText;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号第二步
 */
public class ChangePhone2Activity extends BaseActivity implements View.OnClickListener{
    /**
     * ed_code holds the SMS code that reqUpdatePhone sends as "code".
     */
    EditText et_phone, ed_code;
    Button btnMsgCode;
    /**
     * Number the last SMS code was requested for; it is set only by pressing the send button, so
     * it stays null until then.
     */
    String phone;
    /**
     * Passed through unchanged as the "pwd" parameter of the update request.
     */
    String encPwd;
    private CountDownTimer mCountDownTimer;
    private SecurityEditText et_changephone_security_phone;// 换绑新的手机号

    @Override
    protected void initView() {
        // Bundle.getString returns null when the key is absent, in which case "pwd" is sent as
        // null.
        encPwd = bundle.getString("encPwd");
        et_phone = getViewById(R.id.et_phone);
        ed_code  = getViewById(R.id.et_msgcode);
        btnMsgCode  = getViewById(R.id.btn_msg);
        et_changephone_security_phone = getViewById(R.id.et_changephone_security_phone);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_changephone2;
    }

    @Override
    protected void eventOnClick() {
        btnMsgCode.setOnClickListener(this);
        getViewById(R.id.btn_next).setOnClickListener(this);

        //创建一个倒计时对象
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 45800 ms left shows "获取验证码(45)".
                btnMsgCode.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // Re-enables the button that onClick disabled when the code was requested.
                btnMsgCode.setText("获取验证码");
                btnMsgCode.setEnabled(true);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_msg:
                // Captured at request time so that submit can detect later edits to the field.
                phone = getChangePhoneBySecuEtContent();
                // The pattern anchors a leading 1 followed by at least ten more digits.
                if (!ABRegUtil.isRegiest(phone, "^[1][0-9]+\\d{9}")) {
                    showToast("不是正确的手机号");
                    return;
                }
                // The request is sent before the button is disabled and the countdown starts;
                // error paths in getMsgCode undo both through finishCountDownTimer.
                getMsgCode();
                btnMsgCode.setEnabled(false);
                mCountDownTimer.start();
                break;
            case R.id.btn_next:
                // Checks the number the code was sent to, not the current field, so submitting
                // before any send fails here.
                if (!ABRegUtil.isRegiest(phone, "^[1][0-9]+\\d{9}")) {
                    showToast("不是正确的手机号");
                    return;
                }
                // If the field was edited after sending, the typed code belongs to the old number,
                // so it is cleared and a new code must be requested.
                if(!phone.equals(getChangePhoneBySecuEtContent())){
                    ed_code.setText("");
                    showToast("请获取验证码");
                    return;
                }
                reqUpdatePhone();

                break;

            default:
                break;
        }
    }



    private void getMsgCode() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", phone);//手机号
        params.put("type", "100030");//状态码
        params.put("service_type", "1");//短信渠道
        // The hmac is the MD5 of the phone number followed by a fixed suffix.
        String hmacCode = phone + "validateyiliancore8853";
        params.put("hmac", Md5.encode(hmacCode));

        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String message, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                // On a network failure the countdown is stopped at once so the user can retry
                // without waiting 60 seconds.
                finishCountDownTimer();
            }

            @Override
            public void onResponse(String result) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    JSONObject header = jsonObject.getJSONObject("header");
                    // Expects {"header":{"succeed":…,"errMsg":…}}; a missing key throws
                    // JSONException, which is only logged and leaves the countdown running.
                    if (header.getBoolean("succeed")) {
                        showToast("获取验证码成功");
                    } else {
                        showToast(header.getString("errMsg"));
                        finishCountDownTimer();
                    }
                } catch (JSONException e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                }
            }
        });
    }

    // 结束当前页面的计时器
    private void finishCountDownTimer() {
        // cancel() does not invoke onFinish(), so it is called directly to restore the label and
        // re-enable the button.
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }


    //确定
    private void reqUpdatePhone() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("code", ed_code.getText().toString().trim());
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // "mobile" is the current number from the saved user data; "newMobile" is the trimmed
        // field passed through Utils.asciiData and then Utils.EncPassData.
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        params.put("newMobile", Utils.EncPassData(Utils.asciiData(getChangePhoneBySecuEtContent())));

        params.put("flag", "1");
        params.put("pwd", encPwd);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.my_update_phone_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(final String result) {
                LogUtils.d("reqUpdatePhone : onResponse = " + result);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader data = gson.fromJson(result, JsonHeader.class);
                    // Malformed JSON or a missing header throws here and falls into the catch
                    // below, which shows exception_getdata.
                    if (!data.getHeader().getSucceed()) {
                        showToast(data.getHeader().getErrMsg());
                        return;
                    }
                    // The in-memory user data is updated first, then the same value is persisted
                    // under the "phone" preference.
                    UserData.getUserDataInSP().setPhone(getChangePhoneBySecuEtContent());
                    PreferenceUtils.saveParam("phone", UserData.getUserDataInSP().getPhone());

                    // 发送广播通知退出应用
                    Intent intent = new Intent("com.cn.albeza.exit_app");
                    // LocalBroadcastManager delivers only to receivers inside this app process.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);


                    Intent intent2 = new Intent(mContext, LoginActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK starts the login screen in a new task so the user
                    // signs in again with the new number.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                    showToast("修改手机号成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.my_update_pwd_url);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen resets the countdown and the button, so returning allows an immediate
        // new request.
        finishCountDownTimer();
    }






    //----------------------------------------新手机号变量+方法---------------------------------------------

    /* 变量 */
    private ArrayList<String> mChangePhoneContentPhoneDealLists;    // 换绑新的手机号数据解析
    private String mChangePhoneContentPhoneDealValue = "";    // 换绑新的手机号数据解析


    /*
     * 方法
     */
    // 获取安全键盘中输入的内容
    private String getChangePhoneBySecuEtContent() {
        // The value is trimmed, so surrounding spaces never reach validation, comparison or the
        // request.
        return et_changephone_security_phone.getText().toString().trim();
    }

    // 设置EtText的内容
    private void setChangePhoneBySecuEtContent(String strValue) {
        et_changephone_security_phone.setText(strValue);
    }


    // 获取新手机号数据处理后的data,包含asci编码
    private String getChangePhonePhoneDealData() {
        String values = Utils.asciiDataList(mChangePhoneContentPhoneDealLists);
        return values;
    }




}
