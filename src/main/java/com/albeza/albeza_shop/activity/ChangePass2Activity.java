/*
 * Second step of a password change: it checks a new password typed twice, sends it RSA-encrypted
 * to the server with the stored user's phone and a code taken from the launching bundle, and on
 * success saves a locally encrypted copy and goes back to SetupActivity. initView binds the
 * fields, eventOnClick reads the code and wires the button to run the checks and then
 * reqUpdatePwd, and the async callback handles the server's answer.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.AESUtils;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

public class ChangePass2Activity extends BaseActivity{

	private EditText etxtPwd;
	private EditText etxtRePwd;
	private Button btnConfirm;


	/**
	 * Holds the RSA-encrypted password sent as the "password" parameter.
	 */
	String encPwd="";
	String code = "";

	@Override
	protected void initView() {

		etxtPwd = (EditText)getViewById(R.id.et_pwd1);
		etxtRePwd = (EditText)getViewById(R.id.et_pwd2);
		btnConfirm = (Button) getViewById(R.id.btn_next);

	}

	@Override
	protected void eventOnClick() {
		// Missing "code" key yields an empty string, which is still sent.
		code = bundle.getString("code","");
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 4-20 letters and digits, containing at least one of each
				if(!ABRegUtil.isRegiest(etxtPwd.getText().toString().trim(), "^(?=[a-zA-Z0-9]*(?:[a-zA-Z][0-9]|[0-9][a-zA-Z]))[a-zA-Z0-9]{4,20}$")){
					showToast(getString(R.string.pwd_check_hint));
					return ;
				}

				// Both fields are compared after trimming, so surrounding spaces never cause a
				// mismatch.
				if(!etxtPwd.getText().toString().trim().equals(etxtRePwd.getText().toString().trim())){
					showToast(getString(R.string.pwd_diff_hint));
					return ;
				}
				reqUpdatePwd();

			}
		});
	}

	private void reqUpdatePwd(){
		try {
			// An encryption failure aborts before any request or progress dialog.
			encPwd = EncRSA.EncPass(etxtPwd.getText().toString().trim());
		}catch (Exception e){
			e.printStackTrace();
			showToast(getString(R.string.exception_getdata));
			return;
		}
		Map<String, String> params = ApiUtil.getParams();
		params.put("mobile", UserData.getUserDataInSP().getPhone());
		params.put("password", encPwd);
		params.put("code",code);
		// Every callback path dismisses this dialog before showing a toast.
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.my_update_pwd_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("reqUpdatePwd : onResponse = " + response);
				dismissProgressDialog();
				try {
					JsonHeader jsheader = new Gson().fromJson(response, JsonHeader.class);
					// A non-JSON body or missing header throws and lands in the outer catch.
					if(jsheader.getHeader().getSucceed()){
						try {
							encPwd = EncRSA.EncPass(etxtPwd.getText().toString().trim());
						}catch (Exception e){
							e.printStackTrace();
						}
						// The key is the MD5 of a fixed string, so it matches across devices and
						// runs.
						String l_password = Md5.encode("YOUR_AES_KEY");
						String l_password_new = AESUtils.encrypt(l_password, etxtPwd.getText().toString().trim());

						PreferenceUtils.saveParam("l_a_p", l_password);
						// Stores the AES-encrypted plaintext password, not the RSA form sent to
						// the server.
						PreferenceUtils.saveParam("l_p_new", l_password_new);


						Intent intent = new Intent(mContext, SetupActivity.class);
						// CLEAR_TOP reuses an existing SetupActivity and finishes the screens
						// above it.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						showToast("修改密码成功");

					}else{
						// Shows the server's own error message unchanged.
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
		return R.layout.activity_changepass2;
	}

}
