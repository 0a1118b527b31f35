/*
 * Shows coupon records in two sections of a plain ListView: records passed to addEf_List come
 * first, then, if any were passed to addIn_List, a divider row of item type 2 followed by those
 * records. Callers fill the two staging lists and then call setAllList, which rebuilds the visible
 * list and refreshes it; the staging lists keep growing until clearALL. getView inflates and binds
 * every row itself, choosing the layout by item type, with one holder class per type so recycled
 * views match their row. A private helper asks the server to check the coupon count before it
 * opens the purchase dialog.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.RechargeBuyDialog2;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ManyijinGetAdapter extends ABBaseAdapter<RecordInfo> {
	/**
	 * Staging list for the first section; nothing in it shows until setAllList copies it into the
	 * base list.
	 */
	private ArrayList<RecordInfo> ef_list = new ArrayList<>();
	/**
	 * Staging list for the section shown after the divider row.
	 */
	private ArrayList<RecordInfo> in_list = new ArrayList<>();
	private LayoutInflater inflater = null;

	public ManyijinGetAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends without clearing, so repeated calls add up; call clearALL first to replace the
	 * contents.
	 */
	public void addEf_List(List<RecordInfo> list) {
		ef_list.addAll(list);
	}

	public void addIn_List(List<RecordInfo> list) {
		in_list.addAll(list);
	}

	public void clearALL() {
		ef_list.clear();
		in_list.clear();
		this.list.clear();
	}

	/**
	 * Rebuilds the visible list from scratch. Example: 3 records in ef_list and 2 in in_list give
	 * 6 rows, with the divider at position 3; with in_list empty no divider is added and only 3
	 * rows show.
	 */
	public void setAllList() {
		this.list.clear();
		this.list.addAll(ef_list);
		if (in_list.size() > 0) {
			// A blank record whose only set field is item type 2 serves as the divider; getView
			// reads no other field from it.
			RecordInfo recordInfo = new RecordInfo();
			recordInfo.setItemType(2);
			list.add(recordInfo);
		}
		this.list.addAll(in_list);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// The type comes straight from each record, so every record must carry 0, 1 or 2 to stay
		// below getViewTypeCount.
		return getItem(position).getItemType();
	}

	@Override
	public boolean isEnabled(int position) {
		// Makes the divider row unclickable while both coupon row types stay enabled.
		return getItem(position).getItemType() != 2;
	}

    @Override
	public int getViewTypeCount() {
		// Must cover the types 0, 1 and 2 that getView handles, because ListView keeps recycled
		// views per type index.
		return 3;
	}

	@Override
	public void convert(ABViewHolder holder, RecordInfo model) {
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RecordInfo model = getItem(position);
		Holder0 holder0 = null;
		Holder1 holder1 = null;
		Holder2 holder2 = null;
		// ListView only hands back a convertView inflated for the same view type, so the tag cast
		// in each branch matches its holder.
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			if (convertView == null) {
				holder0 = new Holder0();
				convertView = inflater.inflate(R.layout.item_manyijin, null);
				holder0.layout = (LinearLayout) convertView.findViewById(R.id.layout_main);
				holder0.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
				holder0.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
				holder0.tv_date = (TextView) convertView.findViewById(R.id.tv_effective_days);
				convertView.setTag(holder0);
			} else {
				holder0 = (Holder0) convertView.getTag();
			}
			// The background is set on every bind, not only at inflation, so each type 0 row looks
			// the same whichever view it reuses.
			holder0.layout.setBackgroundResource(R.mipmap.manyijin_item_new);
			holder0.tv_name.setText(model.getCoupon_name());
			// Any status other than "1" shows the returned and remaining amounts, each formatted
			// by MathUtil.twoNumber.
			if (TextUtils.equals(model.getStatus_enname(), "1"))//可用状态
				holder0.tv_desc.setText(model.getCoupon_explain());
			else
				holder0.tv_desc.setText("已返" + MathUtil.twoNumber(model.getCash_returned()) + "元," + "剩余" + MathUtil.twoNumber(model.getBalance()) + "元");
			holder0.tv_date.setText("有效期" + model.getStart_time() + "-" + model.getEnd_time());

			break;
		case 1:
			if (convertView == null) {
				holder1 = new Holder1();
				convertView = inflater.inflate(R.layout.item_manyijin, null);
				holder1.layout = (LinearLayout) convertView.findViewById(R.id.layout_main);
				holder1.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
				holder1.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
				holder1.tv_date = (TextView) convertView.findViewById(R.id.tv_effective_days);
				convertView.setTag(holder1);
			} else {
				holder1 = (Holder1) convertView.getTag();
			}
			holder1.layout.setBackgroundResource(R.mipmap.manyijin_item_beused_new);
			holder1.tv_name.setText(model.getCoupon_name());
			// Only type 1 rows change the title colour; type 0 rows never receive a type 1 view,
			// so the colour cannot carry over.
			holder1.tv_name.setTextColor(mContext.getResources().getColor(R.color.anhei));
			holder1.tv_desc.setText(model.getStatus_cnname());
			holder1.tv_date.setText("有效期" + model.getStart_time() + "-" + model.getEnd_time());
			break;
		case 2:
			if (convertView == null) {
				holder2 = new Holder2();
				convertView = inflater.inflate(R.layout.item_tebate_2, null);
				holder2.layoutParent = (LinearLayout) convertView.findViewById(R.id.layout_parent);
				holder2.txtMsg = (TextView) convertView.findViewById(R.id.tv_rebate_price);
				convertView.setTag(holder2);
			} else {
				holder2 = (Holder2) convertView.getTag();
			}
			// The divider shows fixed text, because its record holds no data.
			holder2.layoutParent.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder2.txtMsg.setText("以下为无效券");
			break;
		}
		return convertView;
	}

	/**
	 * Keeps the view lookups for type 0 rows so that findViewById runs only once per inflated
	 * view.
	 */
	public static class Holder0 {
		public LinearLayout layout;
		public TextView tv_name, tv_desc, tv_date;
	}

	public static class Holder1 {
		public LinearLayout layout;
		public TextView tv_name, tv_desc, tv_date;
	}

	public static class Holder2 {
		public LinearLayout layoutParent;
		public TextView txtMsg;
	}

	/**
	 * 检查券数量，成功后弹出购买对话框
	 */
	private void getRechargeCount(final Recharge recharge) {
		((BaseActivity) mContext).dismissProgressDialog();
		// Parameters start from the shared ApiUtil set, then add the merchant number from stored
		// user data and the recharge id as a string.
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("activityEntityId", recharge.getId() + "");
		// The request runs asynchronously and the callbacks cast mContext to BaseActivity, so the
		// adapter must be built with a BaseActivity. The dialog opens only when the response
		// header reports success; otherwise the server's error message is shown as a toast.
		OkHttpClientManager.postAsyn(ApiUtil.get_checkCouponNum, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				((BaseActivity) mContext).showProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				((BaseActivity) mContext).dismissProgressDialog();
				// If the response fails to parse, neither a toast nor the dialog appears.
				try {
					Gson gson = new Gson();
					JsonHeader json = gson.fromJson(response, JsonHeader.class);
					if (!json.getHeader().getSucceed()) {
						((BaseActivity) mContext).showToast(json.getHeader().getErrMsg());
						return;
					}
					new RechargeBuyDialog2(mContext, recharge).show();

				} catch (Exception ex) {
				}
			}
		});
	}
}
