/*
 * Shows the merchant's account page: phone number, wallet balance, a credit-card warning dot and a
 * list of rows that each open another screen. initView binds the views from cached user data, and
 * eventOnClick routes every row to onClick. onResume refetches the phone number, the balance and
 * the warning flag each time the page returns to the front. reqBalance stores the fetched amount
 * in balance, which onClick hands to the wallet screen. Most rows first pass isStatusNormal, which
 * shows a dialog instead of navigating.
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ApplyDeviceActivity;
import com.albeza.albeza_shop.activity.ClerkManageActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.MoreActivity;
import com.albeza.albeza_shop.activity.MyCardActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.SetupActivity;
import com.albeza.albeza_shop.activity.WalletActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class My1Fragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Raw balance string from the last successful balance response. It is null until then, so
	 * tapping the balance row shows an error toast instead of opening the wallet.
	 */
	private String balance;
	private TextView tv_balance, tv_phone;
	private View balanceView;
	private HorizontalItemView hv_receiveNote, hv_clerk, hv_receiveService, hv_merchantNews, hv_helpCenter, hv_set, hv_more, hv_refundAlert;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_my;
	}

	@Override
	protected void initView() {
		balanceView = getViewById(R.id.rl_balance);
		tv_balance = (TextView) getViewById(R.id.tv_balance);
		tv_phone = (TextView) getViewById(R.id.tv_phone);
		hv_receiveNote = (HorizontalItemView) getViewById(R.id.hv_receive_note);
		hv_clerk = (HorizontalItemView) getViewById(R.id.hv_clerk_manage);
		hv_receiveService = (HorizontalItemView) getViewById(R.id.hv_receive_serve);
		hv_merchantNews = (HorizontalItemView) getViewById(R.id.hv_merchant_news);
		hv_helpCenter = (HorizontalItemView) getViewById(R.id.hv_help_center);
		hv_set = (HorizontalItemView) getViewById(R.id.hv_set);
		hv_more = (HorizontalItemView) getViewById(R.id.hv_more);
		hv_refundAlert = (HorizontalItemView) getViewById(R.id.hv_refund_alert);
		hv_refundAlert.showAlertIv(true);
		tv_phone.setText(UserData.getUserDataInSP().getPhone());
		// 信用卡预警不显示
		hv_refundAlert.showAlertIv(false);
		// The clerk management row is shown only when the cached bp_type equals "3". Otherwise it
		// is GONE, so it takes no space and cannot be tapped.
		if ("3".equals(UserData.getUserDataInSP().getBp_type())) {
			hv_clerk.setVisibility(View.VISIBLE);
		} else {
			hv_clerk.setVisibility(View.GONE);
		}
	}

	@Override
	protected void eventOnClick() {
		balanceView.setOnClickListener(this);
		hv_receiveNote.setOnClickListener(this);
		hv_receiveService.setOnClickListener(this);
		hv_clerk.setOnClickListener(this);
		// These two rows are bound by id rather than through a field; hv_refund_alert is the same
		// view held in hv_refundAlert.
		setViewOnclickListener(R.id.hv_apply_devices, this);
		setViewOnclickListener(R.id.hv_refund_alert, this);
		hv_merchantNews.setOnClickListener(this);
		hv_helpCenter.setOnClickListener(this);
		hv_set.setOnClickListener(this);
		hv_more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_balance:
				// An empty balance means no balance response has succeeded yet, so the wallet is
				// never opened without an amount.
				if (!TextUtils.isEmpty(balance)) {
					Bundle bundle1 = new Bundle();
					bundle1.putString("money_sum", balance); // balance
																// 使用的时候获取接口返回值
					goActivity(WalletActivity.class, bundle1);
				} else {
					showToast(getString(R.string.exception_getdata));
				}
				break;
			case R.id.hv_receive_note: // 收款记录
				// Gated rows open their screen only when isStatusNormal returns true; otherwise
				// that method has already shown a dialog.
				if (isStatusNormal()) {
					goActivity(RecordActivity.class);
				}
				break;
			case R.id.hv_clerk_manage: // 店员管理
				if (isStatusNormal()) {
					goActivity(ClerkManageActivity.class);
				}
				break;
			case R.id.hv_apply_devices: // 申请设备
				if (isStatusNormal()) {
					goActivity(ApplyDeviceActivity.class);
				}
				break;
			case R.id.hv_receive_serve: // 我的收单服务
				if (isStatusNormal()) {
					goActivity(CollectionServeActivity.class);
				}
				break;
			case R.id.hv_refund_alert: // 信用卡预警
				if (isStatusNormal()) {
					goActivity(MyCardActivity.class);
				}
				break;
			case R.id.hv_merchant_news: // 商家消息
				if (isStatusNormal()) {
					goActivity(MessageActivity.class);
				}
				break;
			case R.id.hv_help_center: // 帮助中心
				// Help, settings and more are not gated by merchant status. Help passes its URL
				// and title to a web view.
				bundle = new Bundle();
				bundle.putString("url", ApiUtil.help_center_url);
				bundle.putString("title", getString(R.string.help_center));
				goActivity(WebViewActivity.class, bundle);
				break;
			case R.id.hv_set: // 设置
				goActivity(SetupActivity.class);
				break;
			case R.id.hv_more: // 更多
				goActivity(MoreActivity.class);
				break;
			default:
				break;
		}
	}

	/**
	 * Posts a query with fixed account fields for the current merchant number, then stores and
	 * shows the balance. A header that reports failure returns silently, leaving the previous
	 * balance and text in place.
	 */
	private void reqBalance() {
		Map<String, String> params = ApiUtil.getParams();
		params.put("userId", UserData.getUserDataInSP().getMerchantNo());
		params.put("accountType", "M");
		params.put("selectType", "2");
		params.put("accountNo", "");
		params.put("accountOwner", "000001");// 值固定
		params.put("cardNo", "");
		params.put("subjectNo", "224101001");// 值固定
		params.put("currencyNo", "1");// 值固定
		OkHttpClientManager.postAsyn(ApiUtil.account_balance_url, params, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("reqBalance : onResponse = " + response);
				dismissProgressDialog();
				try {
					// The response is parsed twice: Gson reads only the header, then org.json
					// reads body.balance. For example, a body balance of "12.50" sets balance to
					// "12.50" and displays "￥12.50元".
					JsonHeader result = new Gson().fromJson(response, JsonHeader.class);
					if (!result.getHeader().getSucceed()) {
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
						balance = jsonObject.getString("balance");
						if (!TextUtils.isEmpty(balance)) {
							tv_balance.setText("￥" + balance + "元");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
					return;
				}
			}

		}, ApiUtil.account_balance_url);
	}

	/**
	 * <p>
	 * Description:信用卡预警
	 * </p>
	 */
	public void getWarnCreditCard() {
		// The response body is a single boolean that turns the alert icon on the refund-alert row
		// on or off. A failed header shows the server's error message.
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		OkHttpClientManager.postAsyn(ApiUtil.get_warn_credit_card, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override public void onError(Request request, Exception e) {
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				try {
					JsonHeader result = new Gson().fromJson(response, JsonHeader.class);
					if (!result.getHeader().getSucceed()) {
						showToast(result.getHeader().getErrMsg());
						return;
					}
					JSONObject jsonObject = new JSONObject(response);
					boolean showPoint = jsonObject.getBoolean("body");
					hv_refundAlert.showAlertIv(showPoint);
					LogUtils.d("showPoint : getWarn = " + showPoint);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override public void onResume() {
		super.onResume();
		// Read again on each resume, so changes to the cached phone number appear when the page
		// returns.
		tv_phone.setText(UserData.getUserDataInSP().getPhone());
		// 审核中和已审核就请求数据
		if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
			// Both requests run only when a merchant number is cached, and again on every resume,
			// so the balance and the warning dot follow the server.
			reqBalance();
			getWarnCreditCard();
		}
	}

	/**
	 * Returns true only when the cached merchant status is "4". Otherwise it returns false after
	 * one of two dialogs: the general dialog when no merchant number is cached, or the review
	 * dialog given the status.
	 */
	private boolean isStatusNormal() {
		if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
			if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
				AllUtils.showDialog(mContext);
			} else {
				AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
			}
			return false;
		} else {
			return true;
		}
	}
}
