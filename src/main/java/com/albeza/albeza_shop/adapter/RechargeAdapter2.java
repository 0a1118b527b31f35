/*
 * Shows each Recharge item in the item_recharge2 layout. The amount is split into an integer part
 * and a two-digit decimal part in separate views, and the explanation line comes straight from the
 * item's coupon_explain. Sold-out rows are greyed through text colours and a background, not a tag
 * image. Available rows are coloured red and dark grey, and their buy button accepts a tap only
 * when ClickUtils allows it. An accepted tap runs the same coupon-count check as the other
 * recharge list. On success it opens a RechargeBuyDialog2, and on failure it toasts the server
 * message. The context must be a BaseActivity, because the callbacks cast mContext to it.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.RechargeBuyDialog2;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

public class RechargeAdapter2 extends ABBaseAdapter<Recharge> {

	public RechargeAdapter2(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_recharge2;
	}

	@Override
	public void convert(ABViewHolder holder, final Recharge model) {

		holder.setText(R.id.tv_coupon_name, model.getCoupon_name()); 

		// 计算两位数
		if (!TextUtils.isEmpty(model.getCoupon_amount())) {
			// twoNumber formats the amount, and the text is split on a literal dot. For example,
			// if "12.5" is formatted as "12.50", the parts are "12" and "50", shown as "12." and
			// "50". value[1] exists only if the formatted text contains a dot.
			String[] value = MathUtil.twoNumber(model.getCoupon_amount() + "").split("\\.");
			holder.setText(R.id.tv_coupon_amount, value[0] + ".");
			holder.setText(R.id.tv_coupon_amount2, value[1]);
		}

		holder.setText(R.id.tv_effective_days, "有效期:" + model.getEffective_days() + "天");
		// The hint text is shown exactly as the server sends it. No points are computed here.
		holder.setText(R.id.tv_alert, model.getCoupon_explain());

		final TextView tv_buy = holder.getView(R.id.tv_buy);
		LinearLayout layout_main = holder.getView(R.id.layout_main);
		ImageView iv_tag = holder.getView(R.id.iv_tag);

		TextView tv_sign = holder.getView(R.id.tv_sign);
		TextView tv_coupon_amount = holder.getView(R.id.tv_coupon_amount);
		TextView tv_coupon_amount2 = holder.getView(R.id.tv_coupon_amount2);
		TextView tv_coupon_name = holder.getView(R.id.tv_coupon_name);
		TextView tv_alert = holder.getView(R.id.tv_alert);
		TextView tv_effective_days = holder.getView(R.id.tv_effective_days);

		// Only the exact string "0" means sold out. Null or any other value is treated as buyable.
		if ("0".equals(model.getCoupon_sellout())) {// 售罄（0表示售罄，1表示可买）

			layout_main.setBackgroundResource(R.drawable.icon_jifenuquan_bg1);

			// Sold-out rows turn every text view the same grey, so the row keeps no colour from an
			// earlier bind when recycled.
			tv_sign.setTextColor(mContext.getResources().getColor(R.color.color_969696));
			tv_coupon_amount.setTextColor(mContext.getResources().getColor(R.color.color_969696));
			tv_coupon_amount2.setTextColor(mContext.getResources().getColor(R.color.color_969696));

			tv_coupon_name.setTextColor(mContext.getResources().getColor(R.color.color_969696));
			tv_alert.setTextColor(mContext.getResources().getColor(R.color.color_969696));
			tv_effective_days.setTextColor(mContext.getResources().getColor(R.color.color_969696));

			tv_buy.setEnabled(false);
		} else {

			layout_main.setBackgroundResource(R.drawable.ticket_bounty);

			// The sign and both amount parts use the accent red. Name and hint are dark, and
			// validity days a lighter grey, overwriting any grey left from a sold-out bind.
			tv_sign.setTextColor(mContext.getResources().getColor(R.color.color_D40800));
			tv_coupon_amount.setTextColor(mContext.getResources().getColor(R.color.color_D40800));
			tv_coupon_amount2.setTextColor(mContext.getResources().getColor(R.color.color_D40800));

			tv_coupon_name.setTextColor(mContext.getResources().getColor(R.color.color_323232));
			tv_alert.setTextColor(mContext.getResources().getColor(R.color.color_323232));
			tv_effective_days.setTextColor(mContext.getResources().getColor(R.color.color_646464));

			tv_buy.setEnabled(true);
			tv_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The request goes out only when isFastClick returns true. A false result
					// drops the tap, so repeated taps do not start several checks.
					if (!ClickUtils.isFastClick()) {
						return;
					}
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
		OkHttpClientManager.postAsyn(ApiUtil.get_checkCouponNum, params, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				((BaseActivity) mContext).dismissProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				((BaseActivity) mContext).dismissProgressDialog();

				try {
					JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
					// A successful header opens the purchase dialog for the tapped model. A
					// failure shows the server's errMsg, and parse errors are swallowed silently.
					if (jsonHeader.getHeader().getSucceed()) {
						RechargeBuyDialog2 rechargeBuyDialog = new RechargeBuyDialog2(mContext, model);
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
