/*
 * Shows each Recharge item as a row: coupon name, amount to two decimals, validity days, and a
 * points hint worked out from the count and gift values. A sold-out item gets a grey background, a
 * visible tag and a disabled buy button. Tapping buy on an available item posts the merchant
 * number and the item id to the coupon-count check endpoint. If the response header reports
 * success, a RechargeBuyDialog opens for that item; otherwise the server's error message appears
 * as a toast. The adapter context must be a BaseActivity, because every callback casts mContext to
 * it.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.RechargeBuyDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * @Description:充值列表适配器
 */
public class RechargeAdapter extends ABBaseAdapter<Recharge> {

	public RechargeAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_recharge;
	}

	@Override
	public void convert(ABViewHolder holder, final Recharge model) {
		holder.setText(R.id.tv_coupon_name, model.getCoupon_name());
		holder.setText(R.id.tv_coupon_amount, MathUtil.twoNumber(model.getCoupon_amount()) + "");
		holder.setText(R.id.tv_effective_days, "有效期:" + model.getEffective_days() + "天");

		try {
			// Points are the base count plus the gift, and 100 points equal one yuan: for example
			// "500" and "50" give 550 points, shown as 5.50. A null or non-numeric value throws
			// here, and the catch shows placeholder dashes instead.
			int count = Integer.parseInt(model.getCount_recharge()) + Integer.parseInt(model.getGift_recharge());
			holder.setText(R.id.tv_alert, "得" + count + "分可抵" + MathUtil.twoNumber(count / 100f) + "元交易手续费");
		} catch (Exception e) {
			e.printStackTrace();
			holder.setText(R.id.tv_alert, "得--分可抵--元交易手续费");
		}

		final TextView tv_buy = holder.getView(R.id.tv_buy);
		LinearLayout layout_main = holder.getView(R.id.layout_main);
		ImageView iv_tag = holder.getView(R.id.iv_tag);

		// Only the exact string "0" means sold out. Any other value, including null, takes the
		// buyable branch.
		if ("0".equals(model.getCoupon_sellout())) {// 售罄（0表示售罄，1表示可买）
			tv_buy.setBackgroundResource(R.drawable.btn_recharge_buy_bg1);
			layout_main.setBackgroundResource(R.mipmap.icon_jifenuquan_bg1);
			iv_tag.setVisibility(View.VISIBLE);
			// Rows are recycled, so each branch resets the background, tag visibility and enabled
			// state. A disabled button also stops a listener left over from the row's earlier use
			// from firing.
			tv_buy.setEnabled(false);
		} else {
			tv_buy.setBackgroundResource(R.drawable.btn_recharge_buy_bg);
			layout_main.setBackgroundResource(R.mipmap.icon_jifenuquan_bg);
			iv_tag.setVisibility(View.INVISIBLE);
			tv_buy.setEnabled(true);
			tv_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getRechargeCount(model);
				}
			});
		}

	}

	/**
	 * 购买查询
	 */
	private void getRechargeCount(final Recharge model) {

		((BaseActivity) mContext).dismissProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("activityEntityId", model.getId() + "");
		// The check runs asynchronously. The dialog is built only after the server confirms, and
		// it gets the same model that was bound to the tapped row.
		OkHttpClientManager.postAsyn(ApiUtil.get_checkCouponNum, params, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				((BaseActivity) mContext).dismissProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				((BaseActivity) mContext).dismissProgressDialog();

				try {
					// If the JSON cannot be parsed or the header is missing, the catch swallows
					// the exception and nothing is shown.
					JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
					if (jsonHeader.getHeader().getSucceed()) {
						RechargeBuyDialog rechargeBuyDialog = new RechargeBuyDialog(mContext, model);
						rechargeBuyDialog.show();
					} else {
						((BaseActivity) mContext).showToast(jsonHeader.getHeader().getErrMsg());
					}
				} catch (Exception e) {

				}

			}
		});
	}
}
