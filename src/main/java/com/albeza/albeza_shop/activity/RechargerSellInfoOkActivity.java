/*
 * Shows one used coupon record passed under "tag" and, when the order row is tapped, fetches the
 * matching transaction detail and opens RecordDetailActivity. The detail response is turned into a
 * label-to-value map plus a separate list giving the order of those labels, with the middle rows
 * chosen by pay_method. Other fields of the response go into the bundle as separate strings for
 * the detail screen.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordDetailInfo;
import com.albeza.albeza_shop.model.UsedCoupons;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 金额方式使用记录
 */
public class RechargerSellInfoOkActivity extends BaseActivity {
	/**
	 * Record from RechargeSellActivity, sent for any status other than "4".
	 */
	UsedCoupons giveMoney;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_rechargebuyinfook;
	}

	@Override
	protected void initView() {
		giveMoney = (UsedCoupons) bundle.getSerializable("tag");
		// Appending "" turns a null order number or time into the text "null".
		setText(R.id.tv_jyddh, giveMoney.getOrderNo() + "");
		setText(R.id.tv_zc, giveMoney.getVerificationFee());
		setText(R.id.tv_sysj, giveMoney.getCreateTime() + "");

	}

	@Override
	protected void eventOnClick() {
		getViewById(R.id.ll_jydd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();
				selectCollectionRecordDetail();
			}
		});

	}

	/**
	 * 获取交易详情
	 */
	private void selectCollectionRecordDetail() {
		Map<String, String> params = ApiUtil.getParams();// 获取公共参数
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		// The detail is looked up by the record's tid, not by the order number shown on screen.
		params.put("orderNo", giveMoney.getTid());
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.collection_record_detail_url, params, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				try {
					// 拿到头部校验
					Gson gson = new Gson();
					JsonHeader volidate = gson.fromJson(response, JsonHeader.class);
					// The header is read first with Gson; the full RecordDetailInfo is parsed only
					// on success.
					if (volidate.getHeader().getSucceed()) {
						// 成功
						RecordDetailInfo info = new Gson().fromJson(response, RecordDetailInfo.class);
						// pay_method decides which middle rows are added; values other than "1",
						// "3" and "4" add none, leaving only the common rows.
						String pay_method = info.getBody().getPay_method();
						Map<String, String> datas = new HashMap<String, String>();
						// datas is a HashMap with no order, so keyDatas records the display order.
						// Example: pay_method "3" gives ten rows: 商户名称, 商户编号, 终端编号, the three rows
						// of that branch, then the four common rows from 交易时间 to 收款服务.
						List<String> keyDatas = new ArrayList<String>();// 为指定list集合中排序
						datas.put("商户名称", info.getBody().getMerchant_name());
						datas.put("商户编号", info.getBody().getMerchant_no());
						datas.put("终端编号", info.getBody().getDevice_sn());
						keyDatas.add("商户名称");
						keyDatas.add("商户编号");
						keyDatas.add("终端编号");
						if ("1".equals(pay_method)) {
							// Card numbers are masked with CardTools.hideCardNumWithStar before
							// display.
							datas.put("银行卡号", CardTools.hideCardNumWithStar(info.getBody().getAccount_no()));
							datas.put("发卡机构", info.getBody().getBank_name());
							datas.put("交易类型", info.getBody().getTrans_type_n());
							datas.put("交易流水号", info.getBody().getAcq_serial_no());
							datas.put("批次号", info.getBody().getAcq_batch_no());
							datas.put("参考号", info.getBody().getAcq_reference_no());
							datas.put("授权号", info.getBody().getAcq_auth_no());
							keyDatas.add("银行卡号");
							keyDatas.add("发卡机构");
							keyDatas.add("交易类型");
							keyDatas.add("交易流水号");
							keyDatas.add("批次号");
							keyDatas.add("参考号");
							keyDatas.add("授权号");
						} else if ("3".equals(pay_method)) {
							datas.put("确认码", info.getBody().getNonce_str());
							datas.put("订单号", info.getBody().getOrder_no());
							datas.put("订单状态", info.getBody().getTrans_status_n());
							keyDatas.add("确认码");
							keyDatas.add("订单号");
							keyDatas.add("订单状态");
						} else if ("4".equals(pay_method)) {
							datas.put("卡号", CardTools.hideCardNumWithStar(info.getBody().getAccount_no()));
							datas.put("订单号", info.getBody().getOrder_no());
							datas.put("订单状态", info.getBody().getTrans_status_n());
							keyDatas.add("卡号");
							keyDatas.add("订单号");
							keyDatas.add("订单状态");
						}
						datas.put("交易时间", TimeUtil.longToString(info.getBody().getTrans_time(), "yyyy-MM-dd HH:mm"));
						// Settlement method is shown with a "T" prefix, e.g. "1" becomes "T1".
						datas.put("结算方式", "T" + info.getBody().getSettlement_method());
						datas.put("结算状态", info.getBody().getSettle_status_n());
						datas.put("收款服务", info.getBody().getBp_name());
						keyDatas.add("交易时间");
						keyDatas.add("结算方式");
						keyDatas.add("结算状态");
						keyDatas.add("收款服务");
						// A new local bundle is built so the inherited one holding the record is
						// left as it is.
						Bundle bundle = new Bundle();
						bundle.putString("title", "交易详情");
						bundle.putString("pay_method", info.getBody().getPay_method());// 支付方式
						bundle.putString("settlement_method", info.getBody().getSettlement_method());// 结算方式
						bundle.putString("status", "");
						bundle.putString("money", "" + info.getBody().getTrans_amount());
						// The cast to HashMap holds because datas was created as one; keyDatas is
						// an ArrayList, which is Serializable.
						bundle.putSerializable("datas", (HashMap<String, String>) datas);
						bundle.putSerializable("keyDatas", (Serializable) keyDatas);
						bundle.putSerializable("sign_img", info.getBody().getSign_img());
						// Only merchant_fee goes through MathUtil.twoNumber; the other fee fields
						// are passed as the server gave them.
						bundle.putString("merchant_fee", MathUtil.twoNumber(info.getBody().getMerchant_fee()));
						bundle.putString("actual_fee", "" + info.getBody().getActual_fee());
						bundle.putString("deduction_fee", "" + info.getBody().getDeduction_fee());
						bundle.putString("merchant_price", info.getBody().getMerchant_price());
						bundle.putString("deduction_mer_fee", info.getBody().getDeduction_mer_fee());
						bundle.putString("mer_actual_fee", info.getBody().getMer_actual_fee());
						bundle.putString("acq_merchant_name", info.getBody().getAcq_merchant_name());
						bundle.putString("acq_merchant_no", info.getBody().getAcq_merchant_no());
						bundle.putString("acq_terminal_no", info.getBody().getAcq_terminal_no());
						goActivity(RecordDetailActivity.class, bundle);
					} else {
						showToast(volidate.getHeader().getErrMsg());
					}
				} catch (Exception e) {
					showToast(getString(R.string.exception_getdata));
					e.printStackTrace();
				}
			}
		}, ApiUtil.selectCollectionRecordDetail_url);
	}

}
