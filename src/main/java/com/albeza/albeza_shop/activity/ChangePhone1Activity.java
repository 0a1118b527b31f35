/*
 * Checks the user's current login password before a phone-number change. An empty entry is
 * rejected locally. Otherwise the password is encrypted with EncRSA.EncPass and posted with the
 * stored phone number to the validation endpoint. On success the encrypted password is forwarded
 * to ChangePhone2Activity, and on failure the server's message or a generic toast is shown.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class ChangePhone1Activity extends BaseActivity implements View.OnClickListener{
	EditText et_pwd;
	Button btnConfirm;
	/**
	 * Kept as a field because the asynchronous response callback forwards this encrypted value to
	 * the next screen.
	 */
	private String encPwd;

	/** 登录密码 */
	private String pwd;

	@Override
	protected void initView() {
		et_pwd = (EditText)getViewById(R.id.et_pwd);

	}

	@Override
	protected void eventOnClick() {
		// btn_next is the only view wired to this listener, so onClick handles just that id.
		getViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_next://验证原密码
			pwd = et_pwd.getText().toString();
			// An empty field stops here with a prompt, before any encryption or request happens.
			if(TextUtils.isEmpty(pwd)){
				showToast("请输入原密码");
				return ;
			}else {
				reqValidationPwd();
			}


			break;
	}
}
	private void reqValidationPwd(){
		try {
			encPwd = EncRSA.EncPass(pwd);
		}catch (Exception e){
			e.printStackTrace();
		}
		Map<String, String> params = ApiUtil.getParams();
		params.put("mobile",UserData.getUserDataInSP().getPhone());
		params.put("password", encPwd);

		// The progress dialog is shown only after the parameters are built and is dismissed first
		// in both callbacks.
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.my_validation_pwd_url, params, new OkHttpClientManager.ResultCallback<String>() {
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
					JsonHeader jsheader = new Gson().fromJson(response, JsonHeader.class);
					if(jsheader.getHeader().getSucceed()){
						// A fresh Bundle replaces the inherited bundle field, so only encPwd is
						// carried to ChangePhone2Activity, already encrypted and never as plain
						// text.
						bundle = new Bundle();
						bundle.putString("encPwd",encPwd);
						goActivity(ChangePhone2Activity.class, bundle);
					}else{
						showToast(jsheader.getHeader().getErrMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}
			}
		},ApiUtil.my_update_pwd_url);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_changephone1;
	}
}
