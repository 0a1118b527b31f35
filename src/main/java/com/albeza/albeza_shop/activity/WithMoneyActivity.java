/*
 * Lets a merchant withdraw part of their balance. initView takes the balance from the bundle as
 * the upper limit. eventOnClick fetches the bank card, the min and max limits and the rate, then
 * recalculates the fee and net amount on each keystroke. The submit button checks the amount
 * against the balance, the net amount and the limits before posting the request. On success, the
 * stored profit is updated, a broadcast is sent, and the screen closes. The limits and rate come
 * back asynchronously, so they stay at their defaults until that response arrives.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TXRateInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.utils.RateUtils;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现页
 */
public class WithMoneyActivity extends BaseActivity implements
		View.OnClickListener {
	@Override
	protected int getLayoutId() {
		return R.layout.activity_withmoney;
	}

	String balance;
	EditText et_tx;
	double max;
	String money;
	@Override
	protected void initView() {
		balance = bundle.getString("balance");
		// balance must be a numeric string; Double.valueOf throws for a null or non-numeric value.
		max = Double.valueOf(balance);
		et_tx = (EditText) getViewById(R.id.et_tx);
		getViewById(R.id.tv_tx).setOnClickListener(this);
		getViewById(R.id.btn_tx).setOnClickListener(this);
	}

	@Override
	protected void eventOnClick() {
		et_tx.setHint("可提现" + MathUtil.twoNumber(balance) + "元");
		// Until this request answers, both limits stay 0.00. Submitting 50 then passes the min
		// check (0 > 50 is false) but fails the max check (0 < 50), so it shows "超出服务限额".
		getWithdrawalsApi();
		et_tx.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String moneyStr = s.toString();
				// Each change recomputes fee, which the submit check reads.
				setRate(moneyStr);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tx:
			et_tx.setText(MathUtil.twoNumber(balance));
			// Moves the cursor to the end of the filled-in full balance.
			et_tx.setSelection(et_tx.getText().toString().trim().length());
			break;
		case R.id.btn_tx:
			try {
				String str = et_tx.getText().toString().trim();
				if (TextUtils.isEmpty(str)) {
					showToast(getString(R.string.withmoney_msg));
					return;
				}
				// Input such as "001" is rejected before parsing.
				if (str.startsWith("00")) {
					showToast(getString(R.string.withmoney_msg));
					return;
				}
				// Input that does not parse, such as "1.2.3", throws here and reaches the catch
				// below.
				double d = Double.valueOf(str);
				// fee holds the net amount after the service charge, not the charge itself.
				double fee_c= Double.valueOf(fee);
				if (d > max) {
					showToast("余额不足");
					return;
				}else if(fee_c<=0){
					showToast("提现到账金额需大于0元");
					return;
				}else if(singleMinAmount>d){
					showToast("最小提现金额为"+MathUtil.twoNumber(singleMinAmount)+"元");
					return;
				}else if(singleCountAmount<d){
					showToast("超出服务限额");
					return;
				}
				getProfitWithMoney();
			} catch (Exception e) {
				showToast("请输入正确的提现金额");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交申请提现
	 */
	private void getProfitWithMoney() {
		showProgressDialog();
		Map<String, String> param = ApiUtil.getParams();
		param.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		// money is kept so the success callback can pass the submitted amount to
		// ProfitUtil.change.
		param.put("settleAmount", money=et_tx.getText().toString().trim());
		OkHttpClientManager.postAsyn(ApiUtil.cloudCash, param,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						dismissProgressDialog();
						showToast(getString(R.string.network_err));
					}

					@Override
					public void onResponse(String response) {
						LogUtils.d("onResponse = " + response);
						dismissProgressDialog();
						try {
							Gson gson=new Gson();
							JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
							// The server message is shown whether or not the request succeeded.
							showToast(jsonHeader.getHeader().getErrMsg());
							if(jsonHeader.getHeader().getSucceed()){
								// 修改sp文件
								ProfitUtil.change(money);
								//改变其它值
								LocalBroadcastManager.getInstance(mContext)
										.sendBroadcast(new Intent("com.cn.albeza.profit"));
								// The screen closes only on success; on failure the user stays to
								// retry.
								finish();
							}
						} catch (Exception e) {
							showToast(getString(R.string.exception_getdata));
							e.printStackTrace();
						}
					}
				}, ApiUtil.cloudCash);
	}
	double singleMinAmount = 0.00; //最小提现金额
	double singleCountAmount = 0.00;//最大提现金额
	/**
	 * 查询提现银行卡、提现限额及费率
	 */
	private void getWithdrawalsApi() {
		showProgressDialog();
		Map<String, String> param = ApiUtil.getParams();
		param.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		OkHttpClientManager.postAsyn(ApiUtil.happySendWithdrawals, param, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("TAG", "profitListApi : response = " + response);
				try {
					Gson gson = new Gson();
					JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
					if(jsonHeader.getHeader().getSucceed()){
						JSONObject body = new JSONObject(response).getJSONObject("body");
						String bankName = body.optString("bankName");
						String bankNo = body.optString("bankNo");
						// getDouble throws JSONException when a limit is missing. The catch then
						// skips the card text and the rate.
						singleMinAmount = body.getDouble("singleMinAmount");
						singleCountAmount = body.getDouble("singleCountAmount");
						// Shows the bank name with the last four digits; a bankNo shorter than
						// four characters is shown whole.
						String bankNoStr = bankName + "(" + bankNo.substring(Math.max(0, bankNo.length() - 4), bankNo.length()) + ")";
						setText(R.id.tv_txyhk, bankNoStr);
						// The nested serviceRate object is parsed again with Gson into the rate
						// info that setRate uses.
						String servicRate = body.getJSONObject("serviceRate").toString();
						txRateInfo = gson.fromJson(servicRate, TXRateInfo.class);
					}else{
						showToast(jsonHeader.getHeader().getErrMsg());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Stays null until the limits request succeeds.
	 */
	private TXRateInfo txRateInfo;// 提现费率对象
	/**
	 * Net amount as a two-decimal string; it is reset to "0.00" whenever no valid net amount can
	 * be computed.
	 */
	private String fee="0.00";
	private void setRate(String moneyStr){

		if(TextUtils.isEmpty(moneyStr)){
			fee="0.00";
			setText(R.id.tv_sxf, MathUtil.twoNumber("0.00")+"元");
			setText(R.id.tv_sjdzje, MathUtil.twoNumber("0.00")+"元");
		}else{
			//如果到账金额为"."直接return
			if(moneyStr.equals(".")){
				fee="0.00";
				setText(R.id.tv_sxf, MathUtil.twoNumber("0.00")+"元");
				setText(R.id.tv_sjdzje, MathUtil.twoNumber("0.00")+"元");
				return;
			}

			// Example: typing 100 with a returned fee of 0.60 gives a net of 99.40, shown as the
			// credited amount.
			BigDecimal bigDecimalMoney=new BigDecimal(Double.parseDouble(moneyStr));
			BigDecimal bigDecimalFee= RateUtils.txRate(txRateInfo,bigDecimalMoney);
			if(bigDecimalFee!=null){
				fee= MathUtil.twoNumber(bigDecimalMoney.subtract(bigDecimalFee).toString());
				setText(R.id.tv_sxf, MathUtil.twoNumber(bigDecimalFee.toString())+"元");
				// If the fee exceeds the amount, 0.00 is displayed but fee keeps the negative
				// value, so submitting shows "提现到账金额需大于0元".
				if(Double.parseDouble(fee)<0){
					setText(R.id.tv_sjdzje, "0.00元");
				}else{
					setText(R.id.tv_sjdzje, fee+"元");
				}


			}else{
				// A null fee from RateUtils.txRate leaves the net at 0.00, which also blocks
				// submitting.
				fee="0.00";
				setText(R.id.tv_sxf, MathUtil.twoNumber("0.00")+"元");
				setText(R.id.tv_sjdzje, MathUtil.twoNumber("0.00")+"元");
			}
		}
	}
}
