/*
 * Shows one deduction-voucher usage record passed in the bundle: voucher number, used amount,
 * time, and an icon and label for how it was used. Tapping the order row fetches the linked
 * collection transaction from the server. The transaction's fields are arranged into a
 * label-to-value map plus an ordered key list, and together with other raw fields they are handed
 * to RecordDetailActivity.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordDetailInfo;
import com.albeza.albeza_shop.model.UseDetails;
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
 * Description : 代扣交易详情界面
 */

public class UseDetailsInfoActivity extends BaseActivity {

	/**
	 * Record read from the bundle's "tag"; its tid is the order number sent when the order row is
	 * tapped.
	 */
	UseDetails giveMoney;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_detailsinfo;
	}
	ImageView imageViewHead;
	@Override
	protected void initView() {
		// The bundle must carry a UseDetails under "tag"; another type fails the cast, and a
		// missing one fails at the first getter below.
		giveMoney = (UseDetails) bundle.getSerializable("tag");
		imageViewHead = (ImageView) getViewById(R.id.ivew_headimage);
		setText(R.id.tv_jyddh , ""+giveMoney.getCouponNo());
		setText(R.id.tv_zc , MathUtil.twoNumber(giveMoney.getUsedbalance()));
		setText(R.id.tv_sysj , ""+giveMoney.getUsedTime());
		// TextUtils.equals tolerates null, so type "4" shows the merchant-fee icon and label, and
		// every other type, including null, shows the withdrawal-fee pair.
		if (TextUtils.equals("4" , giveMoney.getType())) {
			imageViewHead.setImageResource(R.mipmap.deduct_optionalmerchant_fee_big);
			setText(R.id.tv_syfs , mContext.getString(R.string.dk_chosemerchantfee));
		}else{
			imageViewHead.setImageResource(R.mipmap.deduction_tocash_img_big);
			setText(R.id.tv_syfs , mContext.getString(R.string.dk_withdrawfee));
		}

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


	//查询交易详情
	private void selectCollectionRecordDetail(){
		Map<String, String> params = ApiUtil.getParams();

		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		// The server is queried by the voucher record's tid, not by its coupon number.
		params.put("orderNo", giveMoney.getTid());
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.collection_record_detail_url, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						dismissProgressDialog();
						showToast(getString(R.string.network_err));
					}

					@Override
					public void onResponse(String response) {
						dismissProgressDialog();
						JsonHeader mJsonHeader;
						try {
							// The response is parsed twice: first as a JsonHeader only to check
							// success, then in full as RecordDetailInfo.
							mJsonHeader= new Gson().fromJson(response, JsonHeader.class);
							if (!mJsonHeader.getHeader().getSucceed()) {
								showToast(mJsonHeader.getHeader().getErrMsg());
								return;
							}
							RecordDetailInfo mRRecordDetailInfo = new Gson().fromJson(response, RecordDetailInfo.class);
							String pay_method = mRRecordDetailInfo.getBody().getPay_method();
							// HashMap keeps no order, so keyList records the display order of the
							// labels; every put must be paired with a keyList.add of the same
							// label, or that row is lost or shown out of place.
							Map<String, Object> map = new HashMap<>();
							List<String> keyList = new ArrayList<>();
							map.put("商户名称", mRRecordDetailInfo.getBody().getMerchant_name());
							map.put("商户编号", mRRecordDetailInfo.getBody().getMerchant_no());
							map.put("终端编号", mRRecordDetailInfo.getBody().getDevice_sn());
							keyList.add("商户名称");
							keyList.add("商户编号");
							keyList.add("终端编号");

							// pay_method picks the middle rows: "1" adds the masked card number,
							// issuer, transaction type and acquirer references; "3" adds
							// confirmation code, order number and status; "4" adds masked card
							// number, order number and status. Any other value gets only the
							// common rows before and after.
							if ("1".equals(pay_method)) {
								map.put("银行卡号", CardTools.hideCardNumWithStar(mRRecordDetailInfo.getBody().getAccount_no()));
								map.put("发卡机构", mRRecordDetailInfo.getBody().getBank_name());
								map.put("交易类型", mRRecordDetailInfo.getBody().getTrans_type_n());
								map.put("交易流水号", mRRecordDetailInfo.getBody().getAcq_serial_no());
								map.put("批次号", mRRecordDetailInfo.getBody().getAcq_batch_no());
								map.put("参考号", mRRecordDetailInfo.getBody().getAcq_reference_no());
								map.put("授权号", mRRecordDetailInfo.getBody().getAcq_auth_no());

								keyList.add("银行卡号");
								keyList.add("发卡机构");
								keyList.add("交易类型");
								keyList.add("交易流水号");
								keyList.add("批次号");
								keyList.add("参考号");
								keyList.add("授权号");
							} else if ("3".equals(pay_method)) {
								map.put("确认码", mRRecordDetailInfo.getBody().getNonce_str());
								map.put("订单号", mRRecordDetailInfo.getBody().getOrder_no());
								map.put("订单状态", mRRecordDetailInfo.getBody().getTrans_status_n());

								keyList.add("确认码");
								keyList.add("订单号");
								keyList.add("订单状态");
							} else if ("4".equals(pay_method)) {
								map.put("卡号", CardTools.hideCardNumWithStar(mRRecordDetailInfo.getBody().getAccount_no()));
								map.put("订单号", mRRecordDetailInfo.getBody().getOrder_no());
								map.put("订单状态", mRRecordDetailInfo.getBody().getTrans_status_n());

								keyList.add("卡号");
								keyList.add("订单号");
								keyList.add("订单状态");
							}
							// The transaction time is rendered with the pattern yyyy-MM-dd
							// HH:mm:ss via TimeUtil.longToString.
							map.put("交易时间", TimeUtil.longToString(mRRecordDetailInfo.getBody().getTrans_time(), "yyyy-MM-dd HH:mm:ss"));
							// The settlement method is shown with a "T" prefix, e.g. "1" becomes
							// "T1".
							map.put("结算方式", "T" + mRRecordDetailInfo.getBody().getSettlement_method());
							map.put("结算状态", mRRecordDetailInfo.getBody().getSettle_status_n());
							map.put("收款服务", mRRecordDetailInfo.getBody().getBp_name());

							keyList.add("交易时间");
							keyList.add("结算方式");
							keyList.add("结算状态");
							keyList.add("收款服务");
							// This local Bundle shadows the activity's bundle field, so the record
							// read in initView is not affected.
							Bundle bundle = new Bundle();
							bundle.putString("title", "交易详情");
							bundle.putString("pay_method", mRRecordDetailInfo.getBody().getPay_method());
							bundle.putString("settlement_method", mRRecordDetailInfo.getBody().getSettlement_method());
							bundle.putString("status", "");
							bundle.putString("money", mRRecordDetailInfo.getBody().getTrans_amount() + "");
							// The map and list are built as HashMap and ArrayList, both
							// Serializable, which makes these casts succeed.
							bundle.putSerializable("datas", (Serializable) map);
							bundle.putSerializable("keyDatas", (Serializable) keyList);
							bundle.putSerializable("sign_img", mRRecordDetailInfo.getBody().getSign_img());
							bundle.putString("merchant_fee", MathUtil.twoNumber(mRRecordDetailInfo.getBody().getMerchant_fee()));
							bundle.putString("actual_fee", mRRecordDetailInfo.getBody().getActual_fee() + "");
							bundle.putString("deduction_fee", mRRecordDetailInfo.getBody().getDeduction_fee() + "");
							bundle.putString("merchant_price", mRRecordDetailInfo.getBody().getMerchant_price());
							bundle.putString("deduction_mer_fee", mRRecordDetailInfo.getBody().getDeduction_mer_fee());
							bundle.putString("mer_actual_fee", mRRecordDetailInfo.getBody().getMer_actual_fee());
							bundle.putString("acq_merchant_name", mRRecordDetailInfo.getBody().getAcq_merchant_name());
							bundle.putString("acq_merchant_no", mRRecordDetailInfo.getBody().getAcq_merchant_no());
							bundle.putString("acq_terminal_no", mRRecordDetailInfo.getBody().getAcq_terminal_no());
							bundle.putString("ZJX_ORDER_DETAIL_FLAG", mRRecordDetailInfo.getBody().getIsZJX());
							bundle.putString("ZJX_ORDER_NO_FLAG", mRRecordDetailInfo.getBody().getOrder_no());
							bundle.putString("zjxOrder_bxType_Key", mRRecordDetailInfo.getBody().getBx_type());


							goActivity(RecordDetailActivity.class, bundle);
						} catch (Exception e) {
							showToast(getString(R.string.exception_getdata));
							e.printStackTrace();
						}
					}
				},ApiUtil.selectCollectionRecordDetail_url);
	}
}
