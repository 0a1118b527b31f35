/*
 * Runs the phone-verification screen used for both sign-up and password reset: the user types a
 * phone number on a secure keypad, enters a picture code and an SMS code, then moves on to
 * SetPwdActivity. initView reads the entry flag, adapts the title and agreement row, builds a
 * 60-second countdown and loads the first picture code, and eventOnClick wires the clicks and the
 * keypad listener. Each keypad key press is recorded as its character code in a list, and the
 * encoded number sent to the server is built from that list. Requesting an SMS code sends the
 * picture code with its uuid key. Pressing next validates the fields, posts the SMS code and, on
 * success, hands the flag, number, server body and encoded value to the next screen.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.SpanUtils;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.view.keyboard.SecurityEditText;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "RegisterActivity";
    private TitleBar titleBar;
    private EditText et_phone;
    private SecurityEditText et_security_phone;
    private EditText etImagecode;
    private EditText et_captcha;
    private ImageView ivewCode;
    private View view_line;
    private LinearLayout ll_agreement;
    private TextView tv_agreement;
    private TextView tv_agreement2;
    private TextView tv_changeimage;
    private TextView tv_getCaptcha;
    private CheckedTextView checked_agreement;
    private Button btn_next;

    /**
     * Compared only against "reset_pwd" and "register"; any other value, or a missing bundle,
     * leaves the default title and sends no "type" parameter.
     */
    private String intentFlag;//注册页 入口 ： 1.忘记密码 2.注册
    /**
     * Built once in initView; it also keeps the get-code button disabled while it runs.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Set only when the get-code button passes validation, so registerApi sends the number
     * captured at the last SMS request.
     */
    private String phone;
    /**
     * Starts true and flips on every checkbox click; the checkbox itself is then set to match.
     */
    private boolean isAgree = true; // 是否同意用户协议

    /**
     * Regenerated by refreshImagecode; the same value names the picture in the image URL and is
     * sent as "key" with the typed picture code.
     */
    private String uuid = "";

    // 解决难点：通过记录输入的ascii 码替换输入的数字；
    private ArrayList<String> mContentPhonesDealLists;// 电话号码加密list
    /**
     * Rebuilt from the code list each time getPhoneBySecuEtContent runs, so it always reflects the
     * keys recorded at the last validation.
     */
    private String mContentPhonesDealValue = "";//获取到的电话密文数据


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        // Stored user info is cleared before anything else, so this screen always starts logged
        // out.
        UserData.removeUserInfo();
        if (bundle != null) {
            intentFlag = bundle.getString("intent_flag");
        }
        titleBar = getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);
        et_phone = getViewById(R.id.et_phone);
        etImagecode = getViewById(R.id.etxt_imagecode);
        et_captcha = getViewById(R.id.et_captcha);
        ivewCode = getViewById(R.id.ivew_code);
        view_line = getViewById(R.id.view_line);
        ll_agreement = getViewById(R.id.ll_xy);
        tv_agreement = getViewById(R.id.tv_xy);
        tv_agreement2 = getViewById(R.id.tv_xy2);
        tv_changeimage = getViewById(R.id.txt_changeimage);
        tv_getCaptcha = getViewById(R.id.tv_get_captcha);
        checked_agreement = getViewById(R.id.cb_xy);
        btn_next = getViewById(R.id.btn_next_step);
        et_security_phone = getViewById(R.id.et_security_phone);
        // Reset mode hides the agreement row; checkWidget only requires the agreement in register
        // mode, so nothing asks for it here.
        if ("reset_pwd".equals(intentFlag)) {
            titleBar.setTitleText("忘记密码");
            ll_agreement.setVisibility(View.GONE);
            view_line.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if ("register".equals(intentFlag)) {
            titleBar.setTitleText("注册");
        }
        tv_agreement.setText(getString(R.string.agreement_text));
        /** 设置倒计时 */
        //第一个参数表示总时间，第二个参数表示间隔时间。
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_getCaptcha.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // Restores the enabled blue label that the get-code click greys out and disables.
                tv_getCaptcha.setTextColor(getResources().getColor(R.color.blue));
                tv_getCaptcha.setText("获取验证码");
                tv_getCaptcha.setEnabled(true);
            }

        };
        // Loads the first picture code so uuid is set before any SMS request uses it as "key".
        refreshImagecode();
    }

    @Override
    protected void eventOnClick() {
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_getCaptcha.setOnClickListener(this);
        tv_changeimage.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        tv_agreement2.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        checked_agreement.setOnClickListener(this);

        // Must run after the views are bound, since it attaches to et_security_phone and creates
        // the list that onClick reads.
        initSecurityData();//安全键盘事件监听处理
    }

    /**
     * 电话安全键盘输入监听：记录输入字符的ascii码
     * */
    private void initSecurityData() {
        mContentPhonesDealLists = new ArrayList<>();
        et_security_phone.setOnSecuKeyEventListener(new SecurityEditText.OnSecuKeyEventListener() {
            @Override
            public void onKeyRelValue(int primaryCode, char mchar) {
                // Stores the decimal character code, e.g. key '5' adds "53"; entries stay in
                // typing order so the list mirrors the field.
                mContentPhonesDealLists.add("" + (int) mchar);
            }

            @Override
            public void onDeleteClick(int primaryCode, int mStartPos) {
                // Removes the entry just before the cursor (mStartPos - 1); at position 0 the
                // first entry is removed instead. Nothing happens on an empty list.
                if (mContentPhonesDealLists != null && mContentPhonesDealLists.size() > 0) {
                    if (mStartPos >= 1) {
                        mContentPhonesDealLists.remove(mStartPos - 1);
                    } else {
                        mContentPhonesDealLists.remove(mStartPos);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next_step://下一步
                // checkWidget(2) shows every validation message; the phone it reads also refreshes
                // mContentPhonesDealValue before registerApi uses it.
                if (checkWidget(2)) {//注册
                    registerApi();
                }
                break;
            case R.id.cb_xy://同意协议
                isAgree = !isAgree;
                checked_agreement.setChecked(isAgree);
                break;
            case R.id.tv_get_captcha://获取验证码
                // Also rebuilds the encoded value from the recorded key codes as a side effect.
                phone = getPhoneBySecuEtContent();
                // The pattern requires a leading 1 followed by at least ten more digits.
                if (!ABRegUtil.isRegiest(phone, "^[1][0-9]+\\d{9}")) {
                    showToast(getString(R.string.reg_input_phone_hint));
                    return;
                }
                if (TextUtils.isEmpty(etImagecode.getText().toString())) {
                    showToast(getString(R.string.please_input_iamgecode));
                    return;
                }
                tv_getCaptcha.setTextColor(getResources().getColor(R.color.gray_text_color_3));
                // The button stays disabled until onFinish runs, either when the 60 seconds end or
                // through finishCountDownTimer after a failed request.
                tv_getCaptcha.setEnabled(false);
                mCountDownTimer.start();
                getCaptchaApi();
                break;
            case R.id.tv_xy://用户协议
                Bundle bundle = new Bundle();
                bundle.putString("url", mContext.getString(R.string.useragreement));
                bundle.putString("title", "用户服务协议");
                goActivity(WebViewActivity.class, bundle);
                break;
            case R.id.tv_xy2://隐私政策
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", mContext.getString(R.string.privacyagreement));
                bundle2.putString("title", "隐私政策");
                goActivity(WebViewActivity.class, bundle2);
                break;
            case R.id.txt_changeimage:
                refreshImagecode();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCaptchaApi() {
        /** 调用接口 */
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", phone);
        params.put("pic_code", etImagecode.getText().toString());
        params.put("key", uuid);

        // The two flag checks are independent; with any other flag, "type" is left out of the
        // request.
        if ("reset_pwd".equals(intentFlag))
            params.put("type", "100021");

        if ("register".equals(intentFlag))
            params.put("type", "100010");
        params.put("service_type", 0 + "");

        // The hmac is an MD5 of the phone number followed by a fixed string, so it changes only
        // when the number does.
        String hmac1 = Md5.encode(phone + "HMAC_SALT_PLACEHOLDER");
        params.put("hmac", hmac1);
        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String msg, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                // Re-enables the get-code button at once so the user can retry without waiting out
                // the countdown.
                finishCountDownTimer();
            }

            @Override
            public void onResponse(String result) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + result);
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject header = json.getJSONObject("header");
                    boolean succeed = header.getBoolean("succeed");
                    if (succeed) {
                        showToast("获取验证码成功");
                    } else {
                        // A failed request gets a fresh picture and uuid, so the next attempt must
                        // use the new picture code.
                        refreshImagecode();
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

    /**
     * 刷新验证码
     */
    private void refreshImagecode() {
        // A new uuid each time makes the URL unique, so a different picture loads and the old key
        // is no longer the one sent.
        uuid = Utils.getUUID();
        String httpUrl = ApiUtil.card_createpiccode_url + uuid;
        ImageLoaderUtils.loadBackground(httpUrl, ivewCode, 0, 0);
    }

    private void finishCountDownTimer() {
        // cancel() does not call onFinish, so it is invoked by hand to restore the button's label,
        // colour and enabled state.
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    /**
     * 下一步 ： 注册
     */
    private void registerApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // "mobile" is first set to the plain number and then replaced by the encrypted form of the
        // recorded key codes, so only the latter is sent.
        params.put("mobile", phone);
        params.put("code", et_captcha.getText().toString());
        params.put("mobile", Utils.EncPassData(mContentPhonesDealValue));
        params.put("flag", "1");

        // Same type values as the SMS request, chosen by the same flag.
        if ("reset_pwd".equals(intentFlag))
            params.put("type", "100021");
        else if ("register".equals(intentFlag))
            params.put("type", "100010");

        NetUtil.getInstance().registerApiHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String msg, Exception e) {
                // Only the progress dialog is closed and a log line written; the user gets no
                // message.
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
            }

            @Override
            public void onResponse(String result) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + result);
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(result, JsonHeader.class);//Gson解析
                    // The Gson pass checks the success flag; the raw JSONObject is then used only
                    // to read "body" as a string.
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject json = new JSONObject(result);
                        String body = json.getString("body");
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_flag", intentFlag);
                        bundle.putString("phone", phone);
                        // The server's body string is passed on under the key "code" together with
                        // the flag, number and encoded value, and this screen finishes.
                        bundle.putString("code", body);
                        bundle.putString("phone_content_deal_value", mContentPhonesDealValue);
                        goActivity(SetPwdActivity.class, bundle);
                        finish();
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (JSONException e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the screen cancels the countdown and resets the button, so on return the user
        // can request a code again at once.
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A type of 1 suppresses the phone, SMS-code and agreement messages; the picture-code message
     * is always shown. Checks run in order and stop at the first failure.
     */
    private boolean checkWidget(int type) {
        if (!ABRegUtil.isRegiest(getPhoneBySecuEtContent(), "^[1][0-9]+\\d{9}")) {
            if (1 != type)
                showToast(getString(R.string.reg_input_phone_hint));
            return false;
        }
        if (TextUtils.isEmpty(etImagecode.getText().toString())) {
            showToast(getString(R.string.please_input_iamgecode));
            return false;
        }
        /** 验证是否输入了验证码 */
        if (TextUtils.isEmpty(et_captcha.getText().toString().trim())) {
            if (1 != type)
                showToast(getString(R.string.input_captcha));
            return false;
        }
        // Only in register mode does an unticked agreement block the request; it opens the consent
        // dialog rather than a toast.
        if (!checked_agreement.isChecked() && "register".equals(intentFlag)) {
            if (1 != type)
                showPerDialog();
            return false;
        }
        return true;
    }

    //注册-授权-安全窗口弹框
    private void showPerDialog() {
        // The app name is filled in from resources; the two agreement titles that follow are
        // separate clickable spans, each opening its document in WebViewActivity.
        String txt1 = String.format("感谢您使用%s，我们依据最新的法律要求，注册前请阅读并同意", getResources().getString(R.string.lib_app_name));
        SpannableStringBuilder cs = new SpanUtils()
                .append(txt1)
                .setForegroundColor(getResources().getColor(R.color.huise))
                .setFontSize(13, true)
                .append(getString(R.string.agreement_text))
                .setSpans(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mContext.getString(R.string.useragreement));
                        bundle.putString("title", getString(R.string.useragreementtitle));
                        goActivity(WebViewActivity.class, bundle);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Link colour with no underline, so both titles look like plain blue text.
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                })
                .setForegroundColor(getResources().getColor(R.color.blue))
                .setFontSize(13, true)
                .append("和")
                .setForegroundColor(getResources().getColor(R.color.huise))
                .setFontSize(13, true)
                .append(getString(R.string.agreement_text2))
                .setSpans(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mContext.getString(R.string.privacyagreement));
                        bundle.putString("title", mContext.getString(R.string.agreement_text_title2));
                        goActivity(WebViewActivity.class, bundle);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                })
                .setForegroundColor(getResources().getColor(R.color.blue))
                .setFontSize(13, true)
                .create();


        // The first button's listener has an empty body, so registration does not proceed from it.
        DialogUtil.getDoubleCustomDialog(mContext, R.string.permisstitle2, cs,
                R.string.nodisagree, R.string.registeragreetxt2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }, new View.OnClickListener() {//第二个操作
                    @Override
                    public void onClick(View view) {
                        // Sets the checkbox to the current isAgree value and calls registerApi
                        // directly, without running checkWidget again.
                        checked_agreement.setChecked(isAgree);
                        registerApi();
                    }
                }).setMsgGravity(Gravity.LEFT).show();
    }

    /**
     * 获取电话号码，并记录电话密文数据
     */
    private String getPhoneBySecuEtContent() {
        // Refreshes the encoded value from the recorded key codes before reading the visible text,
        // so both describe the same input.
        mContentPhonesDealValue = getPhoneDealData();
        return et_security_phone.getText().toString().trim();
    }

    private String getPhoneDealData() {
        // The encoded form is built by Utils.asciiDataList from the list filled by the keypad
        // listener.
        return Utils.asciiDataList(mContentPhonesDealLists);
    }
}
