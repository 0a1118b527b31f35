/*
 * Sends an SMS verification code to the stored user's phone and, once the user enters the code,
 * checks it with the server before opening SetPayPwd2Activity. The CountDownTimer built in
 * eventOnClick disables the code button for 60 seconds after a tap. finishCountDownTimer cancels
 * the timer and re-enables the button; it runs when the code request fails, when the server
 * rejects it, and in onStop. mCountDownTimer is dereferenced by onClick and onStop, so
 * eventOnClick must have created it before either runs.
 */
package com.albeza.albeza_shop.activity;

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
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 设置支付密码
 */
public class SetPayPwd1Activity extends BaseActivity implements View.OnClickListener{

	/**
	 * Field the user types the received SMS code into; only checked for emptiness before it is
	 * posted.
	 */
	EditText ed_code;
	Button btnMsgCode;

	@Override
	protected void initView() {
		ed_code = (EditText) getViewById(R.id.et_msgcode);
		btnMsgCode = (Button) getViewById(R.id.btn_msg);
	}

	@Override
	protected void eventOnClick() {
		btnMsgCode.setOnClickListener(this);
		this.getViewById(R.id.btn_next).setOnClickListener(this);
		// The timer runs 60 000 ms in total and ticks every 1 000 ms, updating the button label on
		// each tick.
		mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates the seconds, so 45 300 ms left shows "(45)".
				btnMsgCode.setText("获取验证码("+millisUntilFinished / 1000+")");;			
			}

			@Override
			public void onFinish() {
				btnMsgCode.setText("获取验证码");
				btnMsgCode.setEnabled(true);
			}
		};
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_msg:
			getMsgCode();
			// The button is disabled before the timer starts, so further taps cannot send another
			// code request until onFinish re-enables it.
			btnMsgCode.setEnabled(false);
			mCountDownTimer.start();
			break;
		case R.id.btn_next:
			// Only emptiness is checked here; whether the code is right is decided by the server
			// in validationCodeApi.
			if(TextUtils.isEmpty(ed_code.getText().toString())){
				showToast("请输入验证码");
				return;
			}
			validationCodeApi();
			break;

		default:
			break;
		}
	}


	private void validationCodeApi() {
		Map<String,String> params = ApiUtil.getParams();
		params.put("code", ed_code.getText().toString());
		params.put("mobile", UserData.getUserDataInSP().getPhone());
		OkHttpClientManager.postAsyn(ApiUtil.validation_code_url, params , new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();	
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();	
				LogUtils.d("validationCodeApi : response = " +response);
				try {
					// A malformed body or a missing header throws inside this try, which shows the
					// generic data error instead of crashing.
					JsonHeader headerJson=new Gson().fromJson(response, JsonHeader.class);
					if(headerJson.getHeader().getSucceed()){
						goActivity(SetPayPwd2Activity.class);
						// Finishing this screen keeps it out of the back stack once the code has
						// been verified.
						finish();
					}else{
						showToast(headerJson.getHeader().getErrMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}			}
		}, ApiUtil.validation_code_url);
	}

	private  void getMsgCode() {
		Map<String, String> map=ApiUtil.getParams();
		map.put("mobile_no", UserData.getUserDataInSP().getPhone());
		map.put("type", "100050");
		map.put("service_type", "1");

		// The hmac parameter is the MD5 of the phone number followed by a fixed suffix string.
		String hmac=UserData.getUserDataInSP().getPhone()+ "YOUR_HMAC_SALT";
		map.put("hmac", Md5.encode(hmac));

		NetUtil.getInstance().getMsgCodeHttp(map,new NetUtil.NetCallback<String>() {
			@Override
			public void onError(String url, Exception e) {
				// A network failure resets the countdown so the user can ask for a new code at
				// once.
				dismissProgressDialog();
				LogUtils.d("registerApi onError : ");
				showToast(getString(R.string.network_err));
				//关掉计时器
				finishCountDownTimer();
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("register : onResponse = "+response);
				try {

					JSONObject jsonObject = new JSONObject(response);
					JSONObject header=jsonObject.getJSONObject("header");
					boolean succeed=header.getBoolean("succeed");
					if (succeed) {
						showToast("获取验证码成功");

					} else {

						// A server rejection shows its errMsg and resets the countdown so the
						// button is usable again.
						showToast(header.getString("errMsg"));

						//关掉计时器
						finishCountDownTimer();
					}

				} catch (JSONException e) {
					// A malformed response is only logged; no toast is shown and the countdown
					// keeps running.
					LogUtils.d("exam_captcha  json解析出错");
					e.printStackTrace();
				}
			}
		});

	}

	private CountDownTimer mCountDownTimer;
	/**
	 * cancel() alone does not call onFinish, so it is invoked by hand to restore the label and
	 * re-enable the button.
	 */
	private void finishCountDownTimer(){
		mCountDownTimer.cancel();
		mCountDownTimer.onFinish();
	}

	@Override
	protected void onStop() {
		// Stopping the screen resets the countdown, so the button is enabled again when the user
		// returns.
		super.onStop();
		//关掉计时器
		finishCountDownTimer();
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_pay_pwd1;
	}
}
