/*
 * Shows the screen reached after registration, where either of two buttons starts an automatic
 * login and then a customer-service check. A click sets iscomeing and calls loginApi, which fills
 * the UserData singleton from the response, saves it, and then calls isShowCustomerApi. That
 * second request stores the customerkey preference and only then reads iscomeing to choose the
 * next screen and close this one. Both requests are asynchronous; each failure shows a toast and
 * leaves the user here to retry.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.LoginModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

public class RegSucceedActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar titleBar;
	private Button btn_go, btn_perfect;
	private boolean iscomeing = false;//true 去首页 false 去完善资料
	/**
	 * Starts empty and is replaced in initView from the "u_mm" bundle entry; Bundle.getString
	 * yields null when that entry is absent. It is later sent as the password parameter.
	 */
	private String u_mm = "";

	@Override
	protected int getLayoutId() {
		return com.albeza.albeza_shop.R.layout.activity_register_succeed;
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) getViewById(R.id.title_bar);
		btn_go = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_go);
		btn_perfect = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_perfect);
		u_mm = bundle.getString("u_mm");
	}

	@Override
	protected void eventOnClick() {
		titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenSwitch.finish(mContext);
			}
		});
		btn_go.setOnClickListener(this);
		btn_perfect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons trigger the same login and differ only in the flag, which isShowCustomerApi
		// reads after both requests finish.
		switch (v.getId()) {
			case com.albeza.albeza_shop.R.id.btn_go:
				iscomeing = true;
				loginApi();
				break;
			case com.albeza.albeza_shop.R.id.btn_perfect:
				iscomeing = false;
				loginApi();
				break;
		}
	}

	/**
	 * 登录接口
	 */
	private void loginApi() {
		Map<String, String> _params = ApiUtil.getParams();
		// The phone comes from the copy of UserData kept in preferences, not from the in-memory
		// instance that the response fills below.
		_params.put("mobile", UserData.getUserDataInSP().getPhone());
		_params.put("password", u_mm);
		_params.put("device_id", JPushInterface.getRegistrationID(mContext));
		_params.put("device_type", "1");
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.login_url, _params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				LogUtils.d("login  onError : ");
				showToast(getString(com.albeza.albeza_shop.R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("login : onResponse = " + response);
				dismissProgressDialog();
				LoginModel loginModel = new Gson().fromJson(response, LoginModel.class);
				// On failure nothing in UserData changes and the server's errMsg is shown as the
				// toast.
				if (loginModel.getHeader().getSucceed()) {
					LoginModel.BodyEntity bodyEntity = loginModel.getBody();
					UserData userData = UserData.getInstance();
					userData.setUserId(bodyEntity.getUser_id());
					userData.setUserName(bodyEntity.getUser_name());
					userData.setMerchantName(bodyEntity.getMerchantName());
					userData.setPhone(bodyEntity.getMobilephone());
					userData.setMerStatus(bodyEntity.getMerStatus());
					userData.setMerchantNo(bodyEntity.getEntity_id());
					userData.setManage(bodyEntity.getManage());
					userData.setBp_type(bodyEntity.getBp_type());
					userData.setPay_pwd(bodyEntity.isPay_pwd());
					userData.setShowSuperPush(bodyEntity.getShowSuperPush());
					userData.setRecommendedSource(bodyEntity.getRecommendedSource());
					userData.setSuperPushBpId(bodyEntity.getSuperPushBpId());
					userData.setAgentNo(bodyEntity.getAgentNo());
					userData.setParentNode(bodyEntity.getParentNode());
					userData.setSuperPushMsg(bodyEntity.getSuperPushMsg());
					userData.setShowMyCard(bodyEntity.getShowMyCard());
					userData.setAgentControl(bodyEntity.getAgentControl());
					userData.setNewFlag(bodyEntity.getNewFlag());
					userData.setPerAgent(bodyEntity.getPerAgent());
					userData.setHpId(bodyEntity.getHpId());
					userData.setUserCode(bodyEntity.getUserCode());
					userData.setAlly(bodyEntity.getAlly());
					userData.setRiskControl(bodyEntity.getRiskControl());  //风控进件
					userData.setAnswerControl(bodyEntity.getAnswerControl()); //回答config 标志
					// On success the header's errMsg field carries the token, so the same field
					// serves as error text or token depending on succeed.
					userData.setToken(loginModel.getHeader().getErrMsg());
					userData.setAuthCode(loginModel.getBody().getAuthCode());
					PreferenceUtils.saveParam("phone", userData.getPhone());
					//是否展示调查问卷
					userData.setShowSurveyMenu(bodyEntity.isShowSurveyMenu());
					userData.setShowSurveyRedDot(bodyEntity.isShowSurveyRedDot());
					//是否支持客服功能
					userData.setShowService(bodyEntity.getShowService());
					//业务员业务编号
					userData.setBusinessNo(bodyEntity.getBusinessNo());
					//福卡
					userData.setVipScoreKey(bodyEntity.getVipScoreKey());
					userData.setShowVipScore(bodyEntity.getShowVipScore());
					//渠道溢出
					userData.setSpillOverStatus(bodyEntity.getSpillOverStatus());
					//获取合快用的代理商编号
					userData.setHkAgentNo(bodyEntity.getHkAgentNo());
					// Persist after every setter so the saved copy holds all fields; the
					// merchantNo set above is what isShowCustomerApi sends next.
					userData.saveUserInfo();
					//客服功能是否显示接口
					isShowCustomerApi();
				} else {
					showToast(loginModel.getHeader().getErrMsg());
				}
			}
		}, ApiUtil.login_url);
	}


	/**
	 * 客服功能是否显示接口
	 */
	private void isShowCustomerApi() {
		Map<String, String> map = ApiUtil.getParams();
		// Relies on loginApi having stored merchantNo in the singleton first, which is why this
		// method is only called after a successful login.
		map.put("merchantNo", UserData.getInstance().getMerchantNo());
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.show_customer_url, map, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(com.albeza.albeza_shop.R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject header = jsonObject.getJSONObject("header");
					String hstr = header.getString("succeed");
					// Only the exact text "true" enables the key; any other value stores false,
					// while a missing header or succeed field throws and falls to the catch below
					// without navigating.
					if ("true".equals(hstr)) {
						PreferenceUtils.saveParam("customerkey", true);
					} else {
						PreferenceUtils.saveParam("customerkey", false);
					}
					// Example: tapping btn_go sets iscomeing true, so after both requests
					// HomeActivity opens; btn_perfect leads to IntoRegActivity instead.
					if (iscomeing) {
						goActivity(HomeActivity.class);
					} else {
						goActivity(IntoRegActivity.class);
					}
					// Finishing removes this screen so pressing back on the next screen does not
					// return here.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata));
				}
			}
		}, ApiUtil.show_customer_url);
	}

}
