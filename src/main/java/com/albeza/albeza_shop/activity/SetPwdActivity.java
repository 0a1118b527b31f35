/*
 * Sets a login password for either a new registration or a password reset, chosen by the
 * "intent_flag" bundle value. After local checks, it encrypts the password with the RSA public key
 * held by EncRSA. If no key is stored yet, getPubDataApi fetches it and then calls
 * registerSetPwdApi itself; otherwise registerSetPwdApi is called directly. registerSetPwdApi
 * picks the endpoint and extra parameters from the flag. On a successful registration it rewrites
 * the stored user data and forwards the encrypted password to RegSucceedActivity. R is imported
 * from a different package, so ids and layouts from the shop's R are written fully qualified.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Expected to be "reset_pwd" or "register"; with any other value the complete button validates
     * the input and then does nothing.
     */
    private String intentFlag;
    private String code;
    private String phone;
    private EditText et_pwd;
    private EditText et_pwdConfirm;
    private ImageView iv_showPwd;
    private ImageView iv_showPwdConfirm;
    private Button btn_complete;
    private String pwd;
    private String pwdConfirm;
    private TitleBar titleBar;
    private LinearLayout ll_pwd_confirm;
    private RelativeLayout layout_samename_err_container;
    /**
     * Kept as a field so the registration success handler can forward the same encrypted value.
     */
    private String encPwd;

    @Override
    protected void initView() {
        // Without a bundle all these stay null and mPhoneDealContent keeps its "" default.
        if (bundle != null) {
            intentFlag = bundle.getString("intent_flag");
            code = bundle.getString("code");
            phone = bundle.getString("phone");
            mPhoneDealContent = bundle.getString("phone_content_deal_value");
        }
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        et_pwd = (EditText) getViewById(com.albeza.albeza_shop.R.id.et_pwd);
        et_pwdConfirm = (EditText) getViewById(com.albeza.albeza_shop.R.id.et_pwd_confirm);
        ll_pwd_confirm = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.ll_pwd_confirm);
        iv_showPwd = (ImageView) getViewById(com.albeza.albeza_shop.R.id.iv_show_pwd);
        iv_showPwdConfirm = (ImageView) getViewById(com.albeza.albeza_shop.R.id.iv_show_pwd_confirm);
        btn_complete = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_complete);
        layout_samename_err_container = (RelativeLayout) getViewById(com.albeza.albeza_shop.R.id.layout_samename_err_container);

        // Reset keeps both password fields; register hides the confirm row, so only one entry is
        // checked.
        if ("reset_pwd".equals(intentFlag)) {
            titleBar.setTitleText("忘记密码");
            layout_samename_err_container.setVisibility(View.VISIBLE);
        } else if ("register".equals(intentFlag)) {
            ll_pwd_confirm.setVisibility(View.GONE);
            titleBar.setTitleText("设置密码");
            layout_samename_err_container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void eventOnClick() {
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenSwitch.finish(mContext);
            }
        });
        iv_showPwd.setOnClickListener(this);
        iv_showPwdConfirm.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.albeza.albeza_shop.R.id.btn_complete:
                pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入密码");
                    return;
                }
                // The lookahead demands a letter next to a digit, and in an all-alphanumeric
                // string that means at least one of each; the total length must be 4 to 20. "abc1"
                // passes, "abcdefg" and "1234" fail, and "ab1" fails on length.
                String RegPwd = "^(?=[a-zA-Z0-9]*(?:[a-zA-Z][0-9]|[0-9][a-zA-Z]))[a-zA-Z0-9]{4,20}$";
                if (!ABRegUtil.isRegiest(pwd, RegPwd)) {
                    showToast("请输入4到20位登陆密码，需包含数字和字母");
                    return;
                }
                // Read for both flags, but compared only in the reset path; in the register path
                // its row is hidden.
                pwdConfirm = et_pwdConfirm.getText().toString().trim();
                if ("reset_pwd".equals(intentFlag)) {
                    if (!pwd.equals(pwdConfirm)) {
                        showToast("两次输入的密码不一致");
                        return;
                    }
                    // With no RSA key stored, the key is fetched first and getPubDataApi continues
                    // into registerSetPwdApi on success.
                    if (TextUtils.isEmpty(EncRSA.getRSAKey())) {
                        getPubDataApi();
                    } else {
                        registerSetPwdApi();
                    }
                } else if ("register".equals(intentFlag)) {
                    if (TextUtils.isEmpty(EncRSA.getRSAKey())) {
                        getPubDataApi();
                    } else {
                        registerSetPwdApi();
                    }
                }
                break;
            case com.albeza.albeza_shop.R.id.iv_show_pwd:
                modifySelect(iv_showPwd, et_pwd);
                break;
            case com.albeza.albeza_shop.R.id.iv_show_pwd_confirm:
                modifySelect(iv_showPwdConfirm, et_pwdConfirm);
                break;
        }
    }

    /**
     * Set in registerSetPwdApi and reused as the request tag passed to postAsyn.
     */
    String url = null;
    private String mPhoneDealContent = "";

    private void registerSetPwdApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile", phone);
        params.put("code", code);
        // For registration, the plain "mobile" put above is replaced by Utils.EncPassData applied
        // to the phone content value from the bundle.
        if ("register".equals(intentFlag)) {
            url = ApiUtil.register_url;
            params.put("type", "100010");
            params.put("mobile", Utils.EncPassData(mPhoneDealContent));
            params.put("flag", "1");
        } else if ("reset_pwd".equals(intentFlag)) {
            url = ApiUtil.update_pwd_url;
            params.put("type", "100021");
        }
        try {
            // Encryption runs before the progress dialog is shown, so a failure returns without a
            // dialog to dismiss.
            encPwd = EncRSA.EncPass(this.pwd);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.exception_getdata));
            return;
        }
        params.put("password", encPwd);
        showProgressDialog();
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getPubData  onError : ");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : " + response);
                dismissProgressDialog();
                JsonHeader headerJson = new Gson().fromJson(response, JsonHeader.class);
                // On success the reset path just confirms and closes; the register path stores the
                // returned user before moving on.
                if (headerJson.getHeader().getSucceed()) {
                    if ("reset_pwd".equals(intentFlag)) {
                        showToast("修改成功");
                        finish();
                    } else if ("register".equals(intentFlag)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject body = jsonObject.getJSONObject("body");
                            // Stored user info is cleared, then a fresh object gets mobilephone
                            // and user_id from the response body and is saved.
                            UserData.removeUserInfo();
                            UserData userInfo = UserData.getUserDataInSP();
                            userInfo.setPhone(body.getString("mobilephone"));
                            userInfo.setUserId(body.getString("user_id"));
                            userInfo.saveUserInfo();

                            // The shared bundle field is replaced; "u_mm" carries the
                            // RSA-encrypted password, not the plain text.
                            bundle = new Bundle();
                            bundle.putString("u_mm", encPwd);
                            goActivity(RegSucceedActivity.class, bundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached on any success, so the screen closes after RegSucceedActivity is
                    // launched as well.
                    finish();
                } else {
                    showToast(headerJson.getHeader().getErrMsg());
                }
            }
        }, url);
    }

    /**
     * Fetches public configuration, including the login RSA key; the progress dialog stays open on
     * success because registerSetPwdApi takes over.
     */
    private void getPubDataApi() {
        Map<String, String> params = ApiUtil.getParams();
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getPubData  onError : ");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject header = jsonObject.getJSONObject("header");
                    boolean succeed = header.getBoolean("succeed");
                    if (succeed) {
                        // These fields use get*, so a missing field throws JSONException and ends
                        // in the catch without posting the password; loginPubkey uses optString
                        // and does not throw.
                        AppUpdateUtil.downFlag = String.valueOf(jsonObject.getInt("downFlag"));
                        AppUpdateUtil.downloadUrl = jsonObject.getString("downloadUrl");
                        AppUpdateUtil.verDesc = jsonObject.getString("verDesc");
                        EncRSA.setRSAKey(jsonObject.optString("loginPubkey"));
                        String lowestVersion = jsonObject.getString("lowestVersion");
                        String version = jsonObject.getString("version");

                        // Called only after setRSAKey, so the next tap on complete skips this
                        // fetch.
                        registerSetPwdApi();
                    } else {
                        showToast(header.getString("errMsg"));
                        dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        }, ApiUtil.get_pub_data);
    }

    /**
     * Each call flips the icon's selected state and the field's masking together, keeping them in
     * step; HideReturnsTransformationMethod shows plain text and PasswordTransformationMethod
     * masks it.
     */
    private void modifySelect(ImageView iv, EditText et) {
        // true为可见，false不可见
        if (iv.isSelected()) {
            iv.setSelected(false);
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            iv.setSelected(true);
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_register_set_pwd;
    }
}
