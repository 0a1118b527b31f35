/*
 * Runs a real-name check for a bank card. The user enters a card number, holder name, ID number
 * and phone, asks for an SMS code, then submits everything for verification. Tapping the code
 * button validates the card and phone, starts a 60-second countdown with the button disabled, and
 * posts a code request whose order number is kept in orderNO. Submitting validates every field
 * through checkWidget, then posts them, packed into one data parameter by AllUtils.setReqParam,
 * under that same order number. On success a local broadcast is sent and the screen closes; a
 * server failure shows the server's message in a dialog.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.box.alipay.TimeUtil;
import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Base64;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RealAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    /**
     * Input rows read through getEditContent; the card and phone rows feed both the code request
     * and the final verification.
     */
    private LabelEditText lrt_cardNo, lrt_name, lrt_idCardNo, lrt_phone;
    private EditText et_smsCode;
    private Button btn_getSmsCode, btn_startTesting;
    /**
     * 60-second countdown that shows the remaining seconds on the code button; it is started on
     * each accepted code request and reset in onStop.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * True until the first code request of this activity instance; it decides whether smsType is
     * "sms" or "vsms".
     */
    private boolean isSms = true;
    /**
     * Set only by userSmsValidateApi and sent again by the verify calls, so a code must be
     * requested before verification carries an order number.
     */
    private String orderNO;
    private String money;
    /**
     * Number of the card that was swiped, from the launching bundle; checkWidget requires the
     * typed card number to equal it.
     */
    private String cardNoId;
    private CustomDialog mCustomDialog;

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_real_authentication;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        lrt_cardNo = (LabelEditText) getViewById(com.albeza.albeza_shop.R.id.lrt_card_no);
        lrt_name = (LabelEditText) getViewById(com.albeza.albeza_shop.R.id.lrt_name);
        lrt_idCardNo = (LabelEditText) getViewById(com.albeza.albeza_shop.R.id.lrt_id_card_no);
        lrt_phone = (LabelEditText) getViewById(com.albeza.albeza_shop.R.id.lrt_phone);
        et_smsCode = (EditText) getViewById(com.albeza.albeza_shop.R.id.et_sms_code);
        btn_getSmsCode = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_get_sms_code);
        btn_startTesting = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_start_testing);
        //设置信息
        lrt_cardNo.setInputType(InputType.TYPE_CLASS_PHONE);
        lrt_idCardNo.setInputType(InputType.TYPE_CLASS_TEXT);
        lrt_phone.setFilter(11);
        lrt_phone.setInputType(InputType.TYPE_CLASS_PHONE);

        // The launching bundle must carry "cardNo" and "money"; a missing key leaves the field
        // null, and checkWidget then rejects any typed card.
        cardNoId = bundle.getString("cardNo");
        money = bundle.getString("money");
        mCountDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated: 45300 ms left shows "45s".
                btn_getSmsCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Restores the label and re-enables the button, whether the minute ran out or
                // onStop forced the finish.
                btn_getSmsCode.setText(getString(com.albeza.albeza_shop.R.string.auth_code));
                btn_getSmsCode.setEnabled(true);
            }
        };
    }

    @Override
    protected void eventOnClick() {
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_getSmsCode.setOnClickListener(this);
        btn_startTesting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.albeza.albeza_shop.R.id.btn_get_sms_code) {
            // Card and phone are checked before the timer starts, so an invalid entry neither
            // disables the button nor sends a request.
            if (!CardTools.isBankCardNo(lrt_cardNo.getEditContent())) {
                showToast("请输入正确卡号");
                return;
            }
            // The pattern needs a leading 1, one or more digits, then nine more digits, so at
            // least 11 digits in total.
            if (!ABRegUtil.isRegiest(lrt_phone.getEditContent(), "^[1][0-9]+\\d{9}")) {
                showToast("请输入正确手机号");
                return;
            }
            // The button is disabled before the request goes out, so further taps are blocked for
            // the full minute even if the request fails.
            mCountDownTimer.start();
            btn_getSmsCode.setEnabled(false);
            userSmsValidateApi();
        } else if (id == com.albeza.albeza_shop.R.id.btn_start_testing) {
            // verifyUserApiNew only runs after every field passes; checkWidget shows the toast for
            // the first field that fails.
            if (checkWidget()) {
                verifyUserApiNew();
            }
        }
    }

    /**
     * Sends a local broadcast on the CardActivity action string with an empty "tag" and the
     * launching bundle's "swingCardType" as "text".
     */
    private void sendBoradcast() {
        Intent intent = new Intent("com.albeza.albeza_shop.activity.CardActivity");
        intent.putExtra("tag", "");
        intent.putExtra("text", bundle.getString("swingCardType"));

        LocalBroadcastManager.getInstance(CustomApplcation.getInstance()).sendBroadcast(
                intent);
    }

    /**
     * 发送短信验证码
     */
    private void userSmsValidateApi() {
        // Order number is the current time as yyyyMMddHHmmss plus three random digits, for example
        // 20xx…1530457 plus "382", giving 17 characters.
        orderNO = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + createRandom(3);//  订单号

        Map<String, String> params = ApiUtil.getParams();
        params.put("bizCode", "00");
        params.put("bizName", "PURCHASE");
        params.put("orderNo", orderNO);
        params.put("amount", money);
        params.put("cardNo", lrt_cardNo.getEditContent());
        params.put("mobile", lrt_phone.getEditContent());
        params.put("type", "100031");
        // The first request of this screen sends "sms" and flips the flag; every later request,
        // including retries after the countdown ends, sends "vsms".
        if (isSms) { // 第一次获取传 sms
            params.put("smsType", "sms");
            isSms = false;
        } else {  // 之后获取传 vsms
            params.put("smsType", "vsms");
        }
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.ver_mobile_code_url, params,
                new OkHttpClientManager.ResultCallback<JsonHeader>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(JsonHeader josnHeader) {
                        // Only a failed header produces feedback; a successful send changes
                        // nothing on screen.
                        if (!josnHeader.getHeader().getSucceed()) {
                            showToast(josnHeader.getHeader().getErrMsg());
                        }
                    }

                }, ApiUtil.ver_mobile_code_url);
    }

    /**
     * 验证信息
     */
    private void verifyUserApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        HashMap<String, String> reqParams = new HashMap<>();
        reqParams.put("cardNo", lrt_cardNo.getEditContent());
        reqParams.put("mobileNo", lrt_phone.getEditContent());
        reqParams.put("merchantNo", UserData.getUserDataInSP()
                .getMerchantNo());
        reqParams.put("orderNo", orderNO);//  订单号
        reqParams.put("bizName", "PURCHASE");
        reqParams.put("verifyCode", et_smsCode.getText().toString().trim());
        // A lowercase x in the ID number is sent as uppercase X.
        reqParams.put("idCred", lrt_idCardNo.getEditContent().replace("x", "X"));
        reqParams.put("name", lrt_name.getEditContent());

        // The request string is key=value pairs, each ending in "&", in HashMap iteration order,
        // so the order of pairs is not fixed; the same string goes to setReqParam with the map.
        String tempResult = "";
        for (Map.Entry<String, String> entry : reqParams.entrySet()) {
            tempResult += entry.getKey() + "=" + entry.getValue() + "&";
        }
        params.put("data", AllUtils.setReqParam(tempResult, reqParams));
        params.put("type", "100031");
        OkHttpClientManager.postAsyn(ApiUtil.ver_user_url, params, new OkHttpClientManager.ResultCallback<JsonHeader>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast("网络错误");
            }

            @Override
            public void onResponse(JsonHeader josnHeader) {
                dismissProgressDialog();
                if (josnHeader.getHeader().getSucceed()) {
                    showToast("认证成功");
                    // After the success toast the screen waits 2 seconds, then opens SignActivity
                    // with the same bundle and closes itself.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goActivity(SignActivity.class, bundle);
                            finish();
                        }
                    }, 2000);
                } else {
                    // A new dialog is built for each failure and kept in mCustomDialog, so its
                    // button dismisses the most recent one.
                    mCustomDialog = new CustomDialog(mContext);
                    mCustomDialog.setTitles("温馨提示");
                    mCustomDialog.setMessage(josnHeader.getHeader().getErrMsg(), getResources().getColor(com.albeza.albeza_shop.R.color.red));
                    mCustomDialog.setOneButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCustomDialog.dismiss();
                        }
                    });
                    mCustomDialog.show();
                }
            }

        }, ApiUtil.ver_user_url);
    }

    /**
     * 验证信息
     */
    private void verifyUserApiNew() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        HashMap<String, String> reqParams = new HashMap<>();
        reqParams.put("cardNo", lrt_cardNo.getEditContent());
        reqParams.put("mobileNo", lrt_phone.getEditContent());
        reqParams.put("merchantNo", UserData.getUserDataInSP()
                .getMerchantNo());
        reqParams.put("orderNo", orderNO);//  订单号
        // Unlike verifyUserApi, this request also sends the swiped card number and goes to the
        // billRealName endpoint, which returns a Group carrying a body.
        reqParams.put("cardNoId", cardNoId);
        reqParams.put("bizName", "PURCHASE");
        reqParams.put("verifyCode", et_smsCode.getText().toString().trim());
        reqParams.put("idCred", lrt_idCardNo.getEditContent().replace("x", "X"));
        reqParams.put("name", lrt_name.getEditContent());

        String tempResult = "";
        for (Map.Entry<String, String> entry : reqParams.entrySet()) {
            tempResult += entry.getKey() + "=" + entry.getValue() + "&";
        }
        params.put("data", AllUtils.setReqParam(tempResult, reqParams));
        params.put("type", "100031");
        OkHttpClientManager.postAsyn(ApiUtil.billRealName_url, params, new OkHttpClientManager.ResultCallback<Group>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast("网络错误");
            }

            @Override
            public void onResponse(Group josnHeader) {
                dismissProgressDialog();
                // Success is a string compare with "true", so a null or other value takes the
                // failure branch.
                if (TextUtils.equals("true", josnHeader.getHeader().getSucceed())) {
                    // Header success alone is not enough: the body's mustValidate must also be
                    // "true" before the broadcast is sent and the screen closes.
                    if (TextUtils.equals("true", josnHeader.getBody().getMustValidate())) {
                        showToast("认证成功");
                        sendBoradcast();
                        finish();
                    } else {
                        // Header succeeded but mustValidate is not "true": the header's message is
                        // shown as a toast and the screen stays open.
                        showToast(josnHeader.getHeader().getErrMsg());
                        return;
                    }
                } else {
                    mCustomDialog = new CustomDialog(mContext);
                    mCustomDialog.setTitles("温馨提示");
                    mCustomDialog.setMessage(josnHeader.getHeader().getErrMsg(), getResources().getColor(com.albeza.albeza_shop.R.color.red));
                    mCustomDialog.setOneButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCustomDialog.dismiss();
                        }
                    });
                    mCustomDialog.show();
                }
            }

        }, ApiUtil.billRealName_url);
    }

    /**
     * Checks run in a fixed order: card format, card equals the swiped card, ID number, name
     * present, phone pattern, SMS code present. Each failure shows one toast and returns false.
     */
    private boolean checkWidget() {
        if (!CardTools.isBankCardNo(lrt_cardNo.getEditContent())) {
            showToast("请输入正确卡号");
            return false;
        }
        if (!TextUtils.equals(cardNoId, lrt_cardNo.getEditContent())) {
            showToast("请输入刷卡的银行卡号");
            return false;
        }
        if (CardTools.getInstance().isInvalidIdCard(lrt_idCardNo.getEditContent())) {
            showToast("请输入正确身份证号");
            return false;
        }
        if (TextUtils.isEmpty(lrt_name.getEditContent())) {
            showToast("请输入持卡人姓名");
            return false;
        }
        if (!ABRegUtil.isRegiest(lrt_phone.getEditContent(), "^[1][0-9]+\\d{9}")) {
            showToast("请输入正确手机号");
            return false;
        }
        // Only emptiness is checked here; the code itself is trimmed when the request is built.
        if (TextUtils.isEmpty(et_smsCode.getText().toString())) {
            showToast("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * Appends a sign, then encrypts the result in 117-character chunks and joins them. temp must
     * be non-empty and end in "&", because its last character is dropped before hashing.
     */
    private static String setReqParam(String temp, Map<String, String> reqParams) {
        List<String> reqData = new ArrayList<>();
        // The MD5 sign covers the pairs without the trailing "&": for "a=1&b=2&" it hashes
        // "a=1&b=2" and yields "a=1&b=2&sign=<md5>".
        String tempResult = temp + "sign=" + Md5.encode(temp.substring(0, temp.length() - 1));
        int allDataSize, forSize;
        allDataSize = tempResult.length();
        // 超出117字符就要分段加密
        forSize = allDataSize / 117;
        LogUtils.d("forSize=" + forSize);

        if (allDataSize % 117 > 0) {
            LogUtils.d("allDataSize % 117=" + allDataSize % 117);
            forSize++;// 有剩余代表字数超出117字，要多加密一次
        } else {
            LogUtils.d("allDataSize % 117=" + allDataSize % 117);
        }
        LogUtils.d("forSize2=" + forSize);

        String[] tempStrings = new String[forSize];
        String[] tempEncs = new String[forSize];
        String encResult = "";
        for (int i = 0; i < forSize; i++) {

            // The last chunk takes everything left: with 250 characters the chunks are 0–117,
            // 117–234 and 234–250.
            if (i == forSize - 1) {// 最后一次循环
                tempStrings[i] = tempResult
                        .substring(i * 117, allDataSize);
            } else {
                tempStrings[i] = tempResult.substring(i * 117, (i + 1) * 117);
            }
            try {
                // Each chunk is RSA-encrypted by EncRSA and then Base64-encoded; if encryption
                // throws, the stack trace is printed and that chunk's entry stays null.
                tempEncs[i] = Base64.encode(EncRSA.EncPass(tempStrings[i]));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (i == 0) {
                encResult = tempEncs[0];
            } else {
                // Chunks after the first are joined with "&data=", so three chunks come out as
                // "E0&data=E1&data=E2".
                encResult += "&data=" + tempEncs[i];
            }
            reqData.add(tempEncs[i]);
        }
        LogUtils.d("tempResult=" + encResult);
        return encResult;
    }

    /**
     * 生成随机数
     */
    public static String createRandom(int maxLength) {
        // Builds maxLength digits one at a time; each digit comes from nextInt(9), so it is 0
        // through 8.
        String allRandomStr = "";
        Random mRandom = new Random();
        for (int i = 0; i < maxLength; i++) {
            int temp = mRandom.nextInt(9);
            allRandomStr += temp;
        }
        return allRandomStr;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCountDownTimer.cancel();
        // Calling onFinish after cancel resets the button's label and re-enables it, so the screen
        // never comes back with a half-finished countdown.
        mCountDownTimer.onFinish();
    }
}
