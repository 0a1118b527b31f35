/*
 * Shows the recharge card passed in under "tag", lets the merchant connect a card reader, and then
 * places the card order and hands off to the swipe screen. The reader's ksn comes back through
 * onActivityResult into sn, and the pay button will not proceed while sn is empty. Paying runs
 * shopOrderApi, whose success calls initPayment and so billNoApi. Each step adds keys to the
 * inherited bundle, which billNoApi finally passes to SwipeHintActivity before closing this
 * screen. One progress dialog spans both requests.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import bean.InitPayInfo;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.ShopOrderModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.MoneyTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充卡订单确认界面
 */
public class RechargeOrderActivity2 extends BaseActivity {
	TextView tv_state;

	/**
	 * Reader ksn, empty until a reader has been connected; it is sent as terminalSn with the order
	 * and later as deviceName to the swipe screen.
	 */
	private String sn = "";

	Recharge mRecharge;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_recharge_order2;
	}

	@Override
	protected void initView() {
		// The caller must put a Recharge under "tag"; the getters below read it at once, and the
		// order request later reads its amount and id.
		mRecharge = (Recharge) bundle.getSerializable("tag");
		tv_state = (TextView) getViewById(R.id.tv_state);
		setText(R.id.tv_wpmc, mRecharge.getCoupon_name());

		// Both price fields show the same coupon amount, so the total equals the unit price of the
		// one card.
		setText(R.id.tv_cjdj, "\uffe5" + MathUtil.twoNumber(mRecharge.getCoupon_amount()));
		setText(R.id.tv_total, "\uffe5" + MathUtil.twoNumber(mRecharge.getCoupon_amount()));

		setText(R.id.tv_wpsm, mRecharge.getCoupon_explain());
		setText(R.id.tv_bz, "鼓励金有效期" + mRecharge.getEffective_days() + "天从购买当天算起");
	}

	@Override
	protected void eventOnClick() {
		getViewById(R.id.layout_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connectDev();
			}
		});
		getViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(sn)) {
					showToast("机具未连接");
				} else {

					shopOrderApi();
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, as when the connect screen is closed without a result, leaves any earlier
		// sn in place; resultCode is not checked.
		if (data != null) {
			if (requestCode == 10001) {
				sn = data.getStringExtra("_ksn");
				tv_state.setText(sn);
			}
		}
	}

	private void connectDev() {
		Bundle bundle = new Bundle();
		bundle.putString("intent_flag", "connect_swipe");
		// Request code 10001 is the one onActivityResult reads the reader's ksn from.
		goActivityForResult(ConnectDeviceActivity.class, bundle, 10001);
	}

	/**
	 * 充卡提交订单
	 */
	private void shopOrderApi() {
		// The dialog opened here stays up on success until billNoApi gets its response; each
		// failure path below dismisses it.
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		// 设置实际支付金额
		params.put("amount", mRecharge.getCoupon_amount() + "");
		params.put("terminalSn", sn);
		params.put("activityEntityId", mRecharge.getId() + "");
		// These four keys carry the same fixed values for every card order.
		params.put("tradeSource", "8");
		params.put("activity_merchant", "0");
		params.put("activity_type", "");
		params.put("settle_method", "0");
		OkHttpClientManager.postAsyn(ApiUtil.shop_order_url, params, new OkHttpClientManager.ResultCallback<ShopOrderModel>() {

			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(ShopOrderModel response) {
				LogUtils.d("TAG", "response = " + response);
				try {
					// A null header or body throws inside the try and ends in the data-exception
					// toast.
					JsonHeader.HeaderEntity head = response.getHeader();
					if (!head.getSucceed()) {// 返回失败
						showToast(head.getErrMsg());
						dismissProgressDialog();
					} else {
						ShopOrderModel.BodyEntity body = response.getBody();
						Map<String, String> datas = new HashMap<String, String>(); // 将有用的数据放到map中去
						// The amount goes through MoneyTools.changeY2F for datas, while
						// transAmount below keeps the server's string unchanged.
						datas.put("amount", MoneyTools.changeY2F(body.getAmount()));
						datas.put("merchName", body.getMerchantName());
						datas.put("orderId", body.getOrderId());
						datas.put("mobile", body.getMobile());
						datas.put("merchantId", body.getMerchantId());
						datas.put("terminalId", body.getTerminalId());
						// devKsn is copied from the incoming bundle, not from sn.
						datas.put("devKsn", bundle.getString("devKsn"));
						// These keys go into the inherited bundle, which billNoApi extends and
						// passes on to SwipeHintActivity.
						bundle.putString("activityEntityId", mRecharge.getId() + "");// 充卡订单号id
						bundle.putString("transAmount", body.getAmount());
						initPayment(datas);
					}
				} catch (Exception e) {
					dismissProgressDialog();
					e.printStackTrace();
					showToast(getString(R.string.data_exception));
				}
			}
		});
	}

	private void initPayment(final Map<String, String> params) {
		// As the points purchase does: the bill number, then the swipe on the connected reader.
		billNoApi();
	}

	private void startPayment(InitPayInfo dataBean) {

	}

	/**
	 * 充卡提交订单--获取订单号
	 */
	private void billNoApi() {
		Map<String, String> params = ApiUtil.getParams();// 获取公共参数
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("userName", UserData.getUserDataInSP().getPhone());
		OkHttpClientManager.postAsyn(ApiUtil.bill_no_url, params, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				// Dismissing first ends the wait begun in shopOrderApi, whatever the outcome
				// below.
				dismissProgressDialog();
				LogUtils.d("TAG", "response = " + response);
				try {
					Gson gson = new Gson();
					// The header is checked through Gson, then the body is read with JSONObject; a
					// missing orderId key throws JSONException.
					JsonHeader volidate = gson.fromJson(response, JsonHeader.class);
					if (volidate.getHeader().getSucceed()) {// 成功

						JSONObject json = new JSONObject(response);
						JSONObject body = json.getJSONObject("body");
						String value = body.getString("orderId");
						// An empty orderId leaves the merchant on this screen with the dialog
						// already closed.
						if (TextUtils.isEmpty(value)) {
							showToast("获取数据异常");
						} else {
							bundle.putString("billno", value);
							bundle.putString("receive_flag", "receive");
							bundle.putString("intent_flag", "flag_encourage_gold_returns");// 鼓励金归还
							bundle.putString("deviceName", sn);
							bundle.putString("receiveType", "1");
							goActivity(SwipeHintActivity.class, bundle);
							// finish removes this screen, so going back from the swipe screen does
							// not return to the order.
							finish();
						}
					} else {
						showToast(volidate.getHeader().getErrMsg());// 错误信息
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
}
