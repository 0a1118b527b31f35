/*
 * Filter screen for the record lists: it shows either the collection filters or the settlement
 * filters, chosen by the "tag" extra, and returns the chosen values to its caller. Each filter
 * group is an array of TextViews acting as a single-choice set where a second tap clears the
 * choice, and the code sent back for a group is the tag of its selected view. Two checkboxes form
 * a yes/no choice that yields "0", "1" or "2". On confirm the time fields are parsed and checked,
 * then the selections go into an Intent returned with RESULT_OK; clear resets every group, both
 * times and both checkboxes.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.view.TextPopupWindow;
import com.albeza.shop_library.view.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordDateActivity extends BaseActivity implements View.OnClickListener {
	TitleBar titleBar;
	String type_id = "0"; // 需要查询的支付方式ID
	TextView tv_startTime, tv_endTime;
	private LinearLayout ll_trans, ll_dz;
	private TextView[] tv_payMents;
	private TextView[] tv_transMethod;
	private TextView[] tv_jsStatus;
	private TextView[] tv_dzMethod;
	// 跳到筛选界面是哪个viewpage下的
	int TAG;

	// 查询的时间段
	long longStartTime;
	/**
	 * Set by checkDate from the end-time text, 0 when the field is empty; longStartTime follows
	 * the same rule for the start field.
	 */
	long longEndTime;
	String initDateTime;
	private CheckBox cb_insurance_yes;
	private CheckBox cb_insurance_no;
	private LinearLayout ll_zjx_filter;
	@Override
	protected int getLayoutId() {
		return com.albeza.albeza_shop.R.layout.activity_record_date;
	}

	@Override
	protected void initView() {
		// Page index passed by RecordActivity, 0 when missing; 0 shows the collection filters
		// (ll_trans and the yes/no checkboxes) and 1 shows the settlement filters (ll_dz).
		TAG = getIntent().getIntExtra("tag", 0);
		titleBar = (TitleBar) getViewById(R.id.title_bar);
		titleBar.setShowRight(0);
		titleBar.setRightTextView("收起");
		ll_trans = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.ll_trans);
		ll_dz = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.ll_dz);
		tv_startTime = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_start_time);
		tv_endTime = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_end_time);
		
		cb_insurance_yes = (CheckBox) getViewById(com.albeza.albeza_shop.R.id.cb_insurance_yes);
		cb_insurance_no = (CheckBox) getViewById(com.albeza.albeza_shop.R.id.cb_insurance_no);
		ll_zjx_filter = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.ll_zjx_filter);
		// The tag on each view is the code sent back for that choice, not its array index; onClick
		// selects by index, so both must be kept in step when adding or reordering options.
		tv_payMents = new TextView[2];
		tv_payMents[0] = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_t0);
		tv_payMents[0].setTag(0);
		tv_payMents[1] = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_t1);
		tv_payMents[1].setTag(1);
		tv_transMethod = new TextView[5];
		// Example: tapping the WeChat view selects index 1, whose tag 3 is returned as trans_type
		// "3".
		tv_transMethod[0] = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_swipe);
		tv_transMethod[0].setTag(1);
		tv_transMethod[1] = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_wechat);
		tv_transMethod[1].setTag(3);
		tv_transMethod[2] = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_alipay);
		tv_transMethod[2].setTag(2);
		tv_transMethod[3] = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_yl_qrcode);
		tv_transMethod[3].setTag(5);
		tv_transMethod[4] = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_quick);
		tv_transMethod[4].setTag(4);

		tv_jsStatus = new TextView[4];
		tv_jsStatus[0] = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_js_ing);
		tv_jsStatus[0].setTag(2);
		tv_jsStatus[1] = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_no_js);
		tv_jsStatus[1].setTag(0);
		tv_jsStatus[2] = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_t1_js);
		tv_jsStatus[2].setTag(4);
		tv_jsStatus[3] = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_js_succ);
		tv_jsStatus[3].setTag(1);

		tv_dzMethod = new TextView[3];
		tv_dzMethod[0] = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_t0_dz);
		tv_dzMethod[0].setTag(1);
		tv_dzMethod[1] = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_t1_dz);
		tv_dzMethod[1].setTag(3);
		tv_dzMethod[2] = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_tx);
		tv_dzMethod[2].setTag(2);

		// Any other tag value leaves all three sections at their layout defaults.
		if (TAG == 0) {
			this.ll_trans.setVisibility(View.VISIBLE);
			this.ll_dz.setVisibility(View.GONE);
			this.ll_zjx_filter.setVisibility(View.VISIBLE);
		} else if (TAG == 1) {
			this.ll_trans.setVisibility(View.GONE);
			this.ll_dz.setVisibility(View.VISIBLE);
			this.ll_zjx_filter.setVisibility(View.GONE);
		}
	}

	@Override
	protected void eventOnClick() {
		tv_startTime.setOnClickListener(this);
		tv_endTime.setOnClickListener(this);
		titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setOnclick(tv_payMents);
		setOnclick(tv_transMethod);
		setOnclick(tv_jsStatus);
		setOnclick(tv_dzMethod);
		setViewOnclickListener(com.albeza.albeza_shop.R.id.btn_confirm, this);
		setViewOnclickListener(com.albeza.albeza_shop.R.id.btn_clear_all, this);
		// checkDate parses the text of these two fields with the pattern yyyy-MM-dd HH:mm.
		DateUtils.newDateTimePicker(mContext, tv_startTime, 2);
		DateUtils.newDateTimePicker(mContext, tv_endTime, 2);
		
		cb_insurance_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking one box unchecks the other, so at most one is checked; unchecking
				// leaves isZjxQueryTypeValue as it was, but getIsZjxQueryTypeValue recomputes it
				// from the boxes anyway.
				if (isChecked) {
					cb_insurance_no.setChecked(false);
					isZjxQueryTypeValue = "1";
				}
			}
		});
		cb_insurance_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_insurance_yes.setChecked(false);
					isZjxQueryTypeValue = "0";
				}
			}
		});

	}

	/**
	 * 当前时间
	 */
	private void initDate() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		initDateTime = year + "年" + month + "月" + day + "日" + " " + hour + ":" + minute;
	}

	/** 支付类型 */
	private void showPayMethodPopup(View v) {
		final List<PopupItemInfo> popupItemInfos = new ArrayList<PopupItemInfo>();
		PopupItemInfo info = new PopupItemInfo();
		info.setName("全部");
		info.setType_id("0");
		popupItemInfos.add(info);
		PopupItemInfo info2 = new PopupItemInfo();
		info2.setType_id("1,0");
		info2.setName("刷卡即时出款");
		popupItemInfos.add(info2);
		PopupItemInfo info3 = new PopupItemInfo();
		info3.setType_id("1,1");
		info3.setName("刷卡普通出款");
		popupItemInfos.add(info3);
		PopupItemInfo info4 = new PopupItemInfo();
		info4.setType_id("3,0");
		info4.setName("微信即时出款");
		popupItemInfos.add(info4);
		PopupItemInfo info5 = new PopupItemInfo();
		info5.setType_id("3,1");
		info5.setName("微信普通出款");
		popupItemInfos.add(info5);

		final TextPopupWindow pop = new TextPopupWindow(mContext, popupItemInfos);
		pop.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pop.dismiss();
				type_id = popupItemInfos.get(position).getType_id();
			}
		});
		pop.showView(v, 1);
	}

	/** 结算方式 */
	private void showSettleMethodPopup(View v) {
		final List<PopupItemInfo> popupItemInfos = new ArrayList<PopupItemInfo>();
		PopupItemInfo info = new PopupItemInfo();
		info.setName("全部");
		info.setType_id("0");
		popupItemInfos.add(info);
		PopupItemInfo info2 = new PopupItemInfo();
		info2.setType_id("1,0");
		info2.setName("刷卡即时出款");
		popupItemInfos.add(info2);
		PopupItemInfo info3 = new PopupItemInfo();
		info3.setType_id("3,0");
		info3.setName("微信即时出款");
		popupItemInfos.add(info3);

		final TextPopupWindow pop = new TextPopupWindow(mContext, popupItemInfos);
		pop.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pop.dismiss();
				type_id = popupItemInfos.get(position).getType_id();
			}
		});
		pop.showView(v, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.albeza.albeza_shop.R.id.btn_clear_all:
				//	清空日期，状态框
				tv_startTime.setText("");
				tv_endTime.setText("");
				// -1 matches no index, so changeTXStatus deselects every view in the group and
				// getTextViewTag then returns an empty string for it.
				changeTXStatus(tv_jsStatus, -1);
				changeTXStatus(tv_payMents, -1);
				changeTXStatus(tv_transMethod, -1);
				changeTXStatus(tv_dzMethod, -1);
				ClearCheckBox();

				break;
			case com.albeza.albeza_shop.R.id.btn_confirm:
				// checkDate also fills longStartTime and longEndTime, which the extras below read,
				// so it must run first.
				if (checkDate()) {
					Intent intent = new Intent();
					// The keys sent depend on the page: payment_type, trans_type, payment_status
					// and the yes/no flag for page 0, dz_type for page 1; a group with nothing
					// selected is sent as an empty string.
					if (TAG == 0) {
						intent.putExtra("payment_type", getTextViewTag(tv_payMents));
						intent.putExtra("trans_type", getTextViewTag(tv_transMethod));
						intent.putExtra("payment_status", getTextViewTag(tv_jsStatus));
						intent.putExtra("ZJX_QUERY_FLAG_KEY",getIsZjxQueryTypeValue());
					} else if (TAG == 1) {
						intent.putExtra("dz_type", getTextViewTag(tv_dzMethod));
					}
					String startTime = tv_startTime.getText().toString();
					String endTime = tv_endTime.getText().toString();
					// An empty field is sent as an empty string, not as the 0 that checkDate
					// stored for it.
					if (TextUtils.isEmpty(startTime)) {
						intent.putExtra("startDate", "");
					} else {
						intent.putExtra("startDate", "" + longStartTime);
					}
					if (TextUtils.isEmpty(endTime)) {
						intent.putExtra("endDate", "");
					} else {
						intent.putExtra("endDate", "" + longEndTime);
					}
					intent.putExtra("ZJX_QUERY_FLAG_KEY",getIsZjxQueryTypeValue());
					this.setResult(RESULT_OK, intent);
					this.finish();
					break;
				} else {
					showToast("开始时间不能大于结束时间");
					return;
				}
			case com.albeza.albeza_shop.R.id.tv_swipe:
				changeTXStatus(tv_transMethod, 0);
				break;
			case com.albeza.albeza_shop.R.id.tv_wechat:
				changeTXStatus(tv_transMethod, 1);
				break;
			case com.albeza.albeza_shop.R.id.tv_alipay:
				changeTXStatus(tv_transMethod, 2);
				break;
			case com.albeza.albeza_shop.R.id.tv_yl_qrcode:
				changeTXStatus(tv_transMethod, 3);
				break;
			case com.albeza.albeza_shop.R.id.tv_quick:
				changeTXStatus(tv_transMethod, 4);
				break;
			// The number passed is the view's position in tv_jsStatus, not its tag: tv_js_ing is
			// index 0 but sends 2.
			case com.albeza.albeza_shop.R.id.tv_js_ing:
				changeTXStatus(tv_jsStatus, 0);
				break;
			case com.albeza.albeza_shop.R.id.tv_js_succ:
				changeTXStatus(tv_jsStatus, 3);
				break;
			case com.albeza.albeza_shop.R.id.tv_no_js:
				changeTXStatus(tv_jsStatus, 1);
				break;
			case com.albeza.albeza_shop.R.id.tv_t0:
				changeTXStatus(tv_payMents, 0);
				break;
			case com.albeza.albeza_shop.R.id.tv_t1:
				changeTXStatus(tv_payMents, 1);
				break;
			case com.albeza.albeza_shop.R.id.tv_t1_js:
				changeTXStatus(tv_jsStatus, 2);
				break;

			case com.albeza.albeza_shop.R.id.tv_t0_dz:
				changeTXStatus(tv_dzMethod, 0);
				break;
			case com.albeza.albeza_shop.R.id.tv_t1_dz:
				changeTXStatus(tv_dzMethod, 1);
				break;
			case com.albeza.albeza_shop.R.id.tv_tx:
				changeTXStatus(tv_dzMethod, 2);
				break;
			default:
				break;
		}

	}

	private boolean checkDate() {
		String startTime = tv_startTime.getText().toString().trim();
		String endTime = tv_endTime.getText().toString().trim();
		if (TextUtils.isEmpty(startTime)) {
			longStartTime = 0;
		} else {
			longStartTime = TimeUtil.stringToLong(startTime, "yyyy-MM-dd HH:mm");

		}
		if (TextUtils.isEmpty(endTime)) {
			longEndTime = 0;
		} else {
			longEndTime = TimeUtil.stringToLong(endTime, "yyyy-MM-dd HH:mm");
		}
		// Empty fields become 0 before comparing: with both empty the check passes; with only the
		// end empty, a start parsed to any value above 0 fails; with only the start empty, it
		// passes for any end of 0 or more.
		if (longStartTime > longEndTime) {
			return false;
		}
		return true;
	}

	/** 和选择项目绑定 */
	private void setOnclick(TextView... tvs) {
		for (TextView tv : tvs) {
			tv.setOnClickListener(this);
		}
	}

	/**
	 * 改变TextView的状态(位置,-1表示所有都不选中)
	 * 
	 * @param tv_sels
	 * @param pos
	 */
	private void changeTXStatus(TextView[] tv_sels, int pos) {
		// Only the view at pos can end up selected, and it toggles: a tap on the selected view
		// clears the whole group, a tap on another moves the selection. Example: tv_t0 selected,
		// tap tv_t1, pos 1: index 0 is cleared, index 1 selected.
		for (int i = 0; i < tv_sels.length; i++) {
			if (i == pos) {
				if (tv_sels[i].isSelected()) {
					tv_sels[i].setSelected(false);
					unSetDrawableLeft(tv_sels[i]);
				} else {
					tv_sels[i].setSelected(true);
					setDrawableLeft(tv_sels[i]);
				}
			} else {
				tv_sels[i].setSelected(false);
				unSetDrawableLeft(tv_sels[i]);
			}
		}
	}

	/**
	 * 设置TextView的选中样式
	 * 
	 * @param tv
	 */
	@SuppressWarnings("deprecation")
	private void setDrawableLeft(final TextView tv) {
		Drawable drawable = mContext.getResources().getDrawable(com.albeza.albeza_shop.R.drawable.tick);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; without this the tick would not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
		tv.setTextColor(getResources().getColor(com.albeza.albeza_shop.R.color.white));
	}

	/**
	 * 设置TextView的取消选中样式
	 * 
	 * @param tv
	 */
	private void unSetDrawableLeft(final TextView tv) {
		// Undoes setDrawableLeft by removing the tick and restoring the text style and background
		// from resources, since setDrawableLeft changed the text colour.
		tv.setCompoundDrawables(null, null, null, null);
		tv.setTextAppearance(mContext, com.albeza.albeza_shop.R.style.status_style);
		tv.setBackgroundResource(com.albeza.albeza_shop.R.drawable.tx_status_selector);
	}

	/**
	 * 获得被选中TextView的tag
	 * 
	 * @param tvs
	 * @return
	 */
	private String getTextViewTag(TextView... tvs) {
		String data = "";
		for (TextView tv : tvs) {
			// The last selected view in order wins; changeTXStatus keeps at most one selected, so
			// this is the tag of the single choice, or an empty string if none.
			if (tv.isSelected())
				data = tv.getTag() + "";
		}
		return data;
	}

	@Override
	public void finish() {
		super.finish();
		// Same animation pair RecordActivity used to open this screen, applied on every close,
		// including the right title button and confirm.
		this.overridePendingTransition(com.albeza.albeza_shop.R.anim.activity_top_in,
				com.albeza.albeza_shop.R.anim.activity_top_out);
	}
	private String isZjxQueryTypeValue = "2";

	protected String getIsZjxQueryTypeValue() {
		// Recomputed from the boxes on each call: "0" when no is checked, "1" when yes is checked,
		// "2" when neither; the no box is tested first.
		if (cb_insurance_no.isChecked()) {
			isZjxQueryTypeValue = "0";
		} else if (cb_insurance_yes.isChecked()) {
			isZjxQueryTypeValue = "1";
		} else {
			isZjxQueryTypeValue = "2";
		}
		return isZjxQueryTypeValue;
	}
	
	protected void ClearCheckBox() {
		// Each setChecked(false) fires its listener with isChecked false, which changes nothing
		// there.
		cb_insurance_yes.setChecked(false);
		cb_insurance_no.setChecked(false);
	}
}
