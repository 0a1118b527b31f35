/*
 * Handles the first step of changing the login password: checking the current one. The entered
 * password is encrypted with EncRSA.EncPass and posted, with the saved phone number, to
 * my_validation_pwd_url. If the response header reports success, the response's body string is
 * passed as code to ChangePass2Activity. Otherwise the server's message is shown and the user
 * stays on this screen.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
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
 * 登录密码修改
 */
public class ChangePass1Activity extends BaseActivity implements View.OnClickListener {
    EditText et_pwd;
    /**
     * Plain text entered by the user, read again on each click of the next button.
     */
    private String pwd;
    /**
     * RSA form of pwd, which is the form of the password placed in the request.
     */
    private String encPwd;

    @Override
    protected void eventOnClick() {
        getViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        et_pwd = (EditText) getViewById(R.id.et_pwd);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pass1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                pwd = et_pwd.getText().toString();
                // An empty field shows a prompt and sends nothing.
                if (!TextUtils.isEmpty(pwd)) {
                    reqValidationPwd();
                } else {
                    showToast("请输入原密码");
                }
                break;

            default:
                break;
        }
    }

    /***
     * 校验原密码
     */
    private void reqValidationPwd() {
        try {
            encPwd = EncRSA.EncPass(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = ApiUtil.getParams();
        // The account is identified by the phone number saved in UserData.
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        params.put("password", encPwd);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.my_validation_pwd_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("reqValidationPwd : onResponse = " + response);
                        dismissProgressDialog();
                        try {
                            JsonHeader lJsonHeader = new Gson().fromJson(response, JsonHeader.class);
                            // A failed header ends here with the server's message, before body is
                            // read.
                            if (!lJsonHeader.getHeader().getSucceed()) {
                                showToast(lJsonHeader.getHeader().getErrMsg());
                                return;
                            }
                            // body is read with org.json; if it is missing, getString throws and
                            // the generic data error toast below is shown.
                            String code = new JSONObject(response).getString("body");
                            // A new Bundle is used, so only code is passed on to the next step.
                            bundle = new Bundle();
                            bundle.putString("code", code);
                            goActivity(ChangePass2Activity.class, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.exception_getdata));
                        }
                    }
                }, ApiUtil.my_update_pwd_url);
    }

}
