/*
 * Adds a clerk or changes an existing clerk's password, depending on the integer extra "clerk"
 * that initView reads (1 for add, 2 for modify); in modify mode the clerk can also be deleted. The
 * user first asks for an SMS code, which disables the code button behind a 60-second countdown.
 * The user then fills the form and taps confirm, and onClick checks the fields in order before
 * calling addClerkApi or modifyPassWordApi. These request methods read the fields phone, smsCode,
 * pwd1, clerkName and uerId, which initView and onClick fill beforehand. Each server reply is
 * parsed for its header, its message is toasted, and the activity finishes on success.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增/修改店员页面
 */
public class ModifyClerkActivity extends BaseActivity implements View.OnClickListener, TitleBar.RightBtnOnClickListener {
    private TitleBar titleBar;
    private LeftRightText modifyNameLrt;
    private LabelEditText phoneLet, smsCodeLet, addNameLet, pwdLet, pwd2Let;
    private Button smsBtn, confirmBtn;
    private CountDownTimer mCountDownTimer;

    private final int ADD = 1;
    private final int MODIFY = 2;
    /**
     * Any other value of the extra, including the default 0, matches neither mode: the layout
     * keeps its default visibility, confirm sends nothing and the captcha request carries no type.
     */
    private int flag;// 标识 1新增店员，2修改店员

    /**
     * Shared between the click handler and the request methods; uerId is set only in modify mode,
     * from the "uerId" extra, and is what deleteClerkApi sends.
     */
    private String phone, smsCode, clerkName, pwd1, pwd2, uerId;

    private Intent intent;

    /**
     * Holds the most recent add, modify or delete request; each request method replaces it with a
     * fresh map from ApiUtil.getParams().
     */
    private Map<String, String> params;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_modify_clerk;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.titleBar);
        modifyNameLrt = (LeftRightText) getViewById(R.id.lrt_clerk_modify_name);
        phoneLet = (LabelEditText) getViewById(R.id.let_clerk_phone);
        smsBtn = (Button) getViewById(R.id.btn_clerk_sms_code);
        smsCodeLet = (LabelEditText) getViewById(R.id.let_clerk_input_code);
        // Limits the code field, presumably to 6 characters, as the filter's argument suggests.
        smsCodeLet.setFilter(6);
        addNameLet = (LabelEditText) getViewById(R.id.let_clerk_add_name);
        pwdLet = (LabelEditText) getViewById(R.id.let_clerk_password);
        pwd2Let = (LabelEditText) getViewById(R.id.let_clerk_password_confirm);
        confirmBtn = (Button) getViewById(R.id.btn_confirm);

        intent = getIntent();
        flag = intent.getIntExtra("clerk", 0);

        switch (flag) {
            case ADD:
                modifyNameLrt.setVisibility(View.GONE);
                addNameLet.setVisibility(View.VISIBLE);
                titleBar.setTitleText(getResources().getString(R.string.add_clerk));
                break;
            case MODIFY:
                modifyNameLrt.setVisibility(View.VISIBLE);
                addNameLet.setVisibility(View.GONE);
                titleBar.setTitleText(getResources().getString(R.string.modify_clerk_pwd));
                titleBar.setShowRight(View.VISIBLE);
                titleBar.setRightText(getResources().getString(R.string.delete_clerk));
                titleBar.setRightBtnOnClickListener(this);
                clerkName = intent.getStringExtra("name");
                uerId = intent.getStringExtra("uerId");
                if (!TextUtils.isEmpty(clerkName))
                    modifyNameLrt.setRightText(clerkName);
                phone = intent.getStringExtra("phone");
                // Strips every occurrence of "dy" from the passed phone before it is shown; the
                // field is then locked, so later reads of phoneLet in onClick return this same
                // number.
                phone = phone.replaceAll("dy", "");
                if (!TextUtils.isEmpty(phone)) {
                    phoneLet.setEditContent(phone);
                    phoneLet.setEnableEdit(false);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void eventOnClick() {
        smsBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // Counts down 60 seconds in 1-second ticks; the label shows whole seconds left by integer
        // division, e.g. 42300 ms remaining gives "获取验证码(42)".
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                smsBtn.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // Restores the plain label and re-enables the button; finishCountDownTimer calls
                // this directly so an early stop looks the same as a natural end.
                smsBtn.setText("获取验证码");
                smsBtn.setEnabled(true);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Re-read on every click so the captcha and confirm paths both use the field's current
        // text; in modify mode it is the locked, stripped number.
        phone = phoneLet.getEditContent();
        switch (v.getId()) {
            case R.id.btn_clerk_sms_code:
                // The pattern needs a leading 1 followed by at least ten more digits, so
                // "12345678901" passes. The button is disabled and the countdown started only
                // after the request is sent, which blocks repeat requests until the timer ends or
                // is finished early.
                if (ABRegUtil.isRegiest(phoneLet.getEditContent().trim(), "^[1][0-9]+\\d{9}")) {
                    getCaptchaApi();
                    smsBtn.setEnabled(false);
                    mCountDownTimer.start();
                } else {
                    showToast("手机号不正确");
                }
                break;
            case R.id.btn_confirm:
                // The same phone pattern is applied here to the untrimmed text, so surrounding
                // spaces can make the confirm check fail where the code-button check passed.
                if (!ABRegUtil.isRegiest(phone, "^[1][0-9]+\\d{9}")) {
                    showToast(getResources().getString(R.string.please_input_right_phone));
                    return;
                }
                smsCode = smsCodeLet.getEditContent();
                if (TextUtils.isEmpty(smsCode)) {
                    showToast(getResources().getString(R.string.input_captcha));
                    return;
                }
                pwd1 = pwdLet.getEditContent();
                pwd2 = pwd2Let.getEditContent();
                if (TextUtils.isEmpty(pwd1)) {
                    showToast(getResources().getString(R.string.please_input_pwd));
                    return;
                }
                if (TextUtils.isEmpty(pwd2)) {
                    showToast(getResources().getString(R.string.please_ensure_password));
                    return;
                }
                // Checks run in a fixed order (phone, code, password, confirmation, match, then
                // the name when adding), and the first failure toasts and stops.
                if (!pwd1.equals(pwd2)) {
                    showToast(getResources().getString(R.string.two_pwd_not_match));
                    return;
                }

                switch (flag) {
                    case ADD:
                        clerkName = addNameLet.getEditContent();
                        if (TextUtils.isEmpty(clerkName)) {
                            showToast(getResources().getString(R.string.input_clerk_name));
                            return;
                        }
                        // Confirm is disabled before the request and re-enabled in both callbacks,
                        // so a double tap cannot send a second request while one is in flight.
                        confirmBtn.setEnabled(false);
                        addClerkApi();
                        break;
                    case MODIFY:
                        confirmBtn.setEnabled(false);
                        modifyPassWordApi();
                        break;
                    default:
                        break;
                }
                break;
            // Reached when the tapped view's id is tv_right; the clerk is deleted only after the
            // dialog's positive button is pressed.
            case R.id.tv_right:
                final CustomDialog dialog = new CustomDialog(this, 0);
                dialog.setMessage("是否删除店员？").show();
                dialog.setTitles("温馨提示");
                dialog.setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deleteClerkApi();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 添加
     */
    public void addClerkApi() {
        showProgressDialog();
        params = ApiUtil.getParams();
        // newMobile is the new clerk's number, while mobile is the logged-in user's own phone from
        // stored user data; storeName carries the entered clerk name.
        params.put("newMobile", phone);
        params.put("code", smsCode);
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("storeName", clerkName);
        try {
            // The password goes to the server only in RSA-encrypted form.
            String pwd = EncRSA.EncPass(pwd1);
            params.put("pwd", pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.add_clerk, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                confirmBtn.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                confirmBtn.setEnabled(true);
                LogUtils.d(" addClerk :onResponse = " + response);
                // Any outcome with a parsed reply re-enables confirm and toasts the server's
                // errMsg, whether it reports success or not; only a succeed header closes the
                // screen.
                JsonHeader jsonHeader = new Gson().fromJson(
                        response, JsonHeader.class);
                showToast(jsonHeader.getHeader().getErrMsg());
                if (jsonHeader.getHeader().getSucceed()) {
                    finish();
                }
            }
        }, ApiUtil.add_clerk);
    }

    /**
     * 修改店员
     */
    public void modifyPassWordApi() {
        showProgressDialog();
        params = ApiUtil.getParams();
        // Unlike adding, only the clerk's phone, the encrypted password and the code are sent; the
        // clerk is identified by the phone alone.
        params.put("mobile", phone);
        try {
            String pwd = EncRSA.EncPass(pwd1);
            params.put("pwd", pwd);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("加密出错");
            return;
        }
        params.put("code", smsCode);
        OkHttpClientManager.postAsyn(ApiUtil.update_clerk_Info, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                confirmBtn.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                confirmBtn.setEnabled(true);
                LogUtils.d(" addClerk :onResponse = " + response);
                JsonHeader jsonHeader = new Gson().fromJson(
                        response, JsonHeader.class);
                showToast(jsonHeader.getHeader().getErrMsg());
                if (jsonHeader.getHeader().getSucceed()) {
                    finish();
                }
            }
        }, ApiUtil.update_clerk_Info);
    }

    /**
     * 删除店员
     */
    public void deleteClerkApi() {
        params = ApiUtil.getParams();
        // The id comes from the intent in initView; no progress dialog is shown for this request.
        params.put("userId", uerId);
        OkHttpClientManager.postAsyn(ApiUtil.delete_clerk, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                showToast(jsonHeader.getHeader().getErrMsg());
                if (jsonHeader.getHeader().getSucceed()) {
                    finish();
                }

            }
        }, ApiUtil.delete_clerk);
    }

    // 获取验证码
    public void getCaptchaApi() {
        // A local map, so a captcha request leaves the params field from an add, modify or delete
        // request untouched.
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", phone);
        // The type code depends on the mode, 100070 for add and 100080 for modify; no other value
        // of flag adds a type.
        switch (flag) {
            // 1新增店员，2修改店员
            case ADD:
                params.put("type", "100070");
                break;
            case MODIFY:
                params.put("type", "100080");
                break;
        }
        params.put("service_type", "1");
        // hmac is the MD5 of the phone number joined with a fixed suffix string.
        params.put("hmac", Md5.encode(phone + "YOUR_HMAC_SALT"));
        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String backCode, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                // Ends the countdown at once so a failed request does not lock the code button for
                // the full minute.
                finishCountDownTimer();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + response);
                try {
                    JSONObject jsonHeader = new JSONObject(response).getJSONObject("header");
                    // On success the countdown keeps running. A reply that cannot be parsed is
                    // only logged, and the timer also keeps running.
                    if (jsonHeader.getBoolean("succeed")) {
                        showToast("获取验证码成功");
                    } else {
                        showToast(jsonHeader.getString("errMsg"));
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
     * CountDownTimer.cancel does not call onFinish, so it is called by hand to reset the button
     * label and re-enable it.
     */
    private void finishCountDownTimer() {
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        finishCountDownTimer();
    }

}
