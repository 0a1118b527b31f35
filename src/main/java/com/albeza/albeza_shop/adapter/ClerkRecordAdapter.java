/*
 * Shows a clerk's payment records as a mixed list of day header rows (flag 1) and transaction rows
 * (flag 2) in one RecordInfo list. getView inflates the layout for the row's type, caches its
 * views in a holder stored as the view tag, and reuses that holder when the list recycles the
 * view. add, addAll, setList, remove and removeAll change the list and then call
 * notifyDataSetChanged so the list redraws.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工收款记录
 */
public class ClerkRecordAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Owned by the adapter; getDatas hands out this same instance.
	 */
	private List<RecordInfo> list;

	public ClerkRecordAdapter(Context con) {
        mContext = con;
        list = new ArrayList<RecordInfo>();
    }
	
	/**
	 * The ListView keeps a separate pool of recycled views per type, so each flag returned below
	 * must lie in 0 to 2.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// A row's flag is its view type: 1 is a day header and 2 is a transaction.
		return list.get(position).getFlag();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;
		ViewHoldTitle titleholder = null;
        // A recycled view is only passed back for a row of the same type, so the tag cast in the
        // else branch matches the holder class.
        if (convertView == null) {
            int type = getItemViewType(position);
			if (type == 1) {
				titleholder = new ViewHoldTitle();
				// Inflating with a null parent means the root's layout_* attributes are not
				// applied.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_record_title, null);
				titleholder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				titleholder.tv_t0 = (TextView) convertView
						.findViewById(R.id.tv_t0);
				titleholder.tv_t1 = (TextView) convertView
						.findViewById(R.id.tv_t1);
				convertView.setTag(titleholder);
			}else if (type == 2) {
                holder = new ViewHold();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_record, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_item_record_name);
                holder.tv_date = (TextView) convertView
                        .findViewById(R.id.tv_item_record_time);
                holder.tv_money = (TextView) convertView
                        .findViewById(R.id.tv_item_record_amount);
                convertView.setTag(holder);
            }
        } else {
			int type = getItemViewType(position);
			if (type == 1) {
				titleholder = (ViewHoldTitle) convertView.getTag();
			}else if (type == 2) {
                holder = (ViewHold) convertView.getTag();
            }
        }
    	
		int type = getItemViewType(position);
		switch (type) {
		case 1:
			// The header shows the date and the day's total from getT0Money, formatted to two
			// decimals; the second total field is hidden.
			titleholder.tv_date.setText(list.get(position).getTrans_date());
			titleholder.tv_t1.setVisibility(View.GONE);
			titleholder.tv_t0.setText("总收款： ￥" + MathUtil.twoNumber(list.get(position).getT0Money()));
			break;
		case 2:
			// Pay method "1" shows the card icon, "3" the WeChat icon and "4" the quick-pay icon.
			if ("1".equals(list.get(position).getPay_method())) {
				holder.iv.setImageResource(R.drawable.shuaka_big_img);
			} else if ("3".equals(list.get(position).getPay_method())) {
				holder.iv.setImageResource(R.drawable.weixin_big_img);
			} else if ("4".equals(list.get(position).getPay_method())) {
				holder.iv.setImageResource(R.drawable.quick_img);
			}
			// The title joins the pay method name with the record's confirmation code from
			// getNonce_str.
			holder.tv_name.setText(list.get(position).getPay_method_n()+" - 确认码:"+list.get(position).getNonce_str());
			// trans_time must be a decimal long; otherwise Long.parseLong throws
			// NumberFormatException out of getView.
			holder.tv_date.setText(TimeUtil.longToString(Long.parseLong(list.get(position).getTrans_time()), "yyyy-MM-dd HH:mm"));
			holder.tv_money.setText("￥" + MathUtil.twoNumber(list.get(position).getTrans_amount()));
			break;
		default:
			break;
		}
		
		return convertView;
	}

	/**
	 * 添加数据
	 */
	public void add(RecordInfo e) {
		list.add(e);
		notifyDataSetChanged();
	}

	/**
	 * The parameter shadows the field, so this.list is the adapter's own list.
	 */
	public void addAll(List<RecordInfo> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Changes made through this reference skip notifyDataSetChanged until one of the mutating
	 * methods runs.
	 */
	public List<RecordInfo> getDatas() {
		return list;
	}

	/**
	 * 删除某一项
	 */
	public void remove(int position) {
		this.list.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Copies the entries into the adapter's own list, so the caller's list can change later
	 * without affecting the display.
	 */
	public void setList(List<RecordInfo> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 删除所有数据
	 */
	public void removeAll() {
		this.list.clear();
		notifyDataSetChanged();
	}

	/**
	 * Caches the four views of a transaction row.
	 */
	class ViewHold {
		private ImageView iv;
		private TextView tv_name;
		private TextView tv_date;
		private TextView tv_money;
	}

	/**
	 * Caches the three views of a day header row.
	 */
	class ViewHoldTitle {
		private TextView tv_date;
		private TextView tv_t0;
		private TextView tv_t1;
	}

	/**
	 * Prefixes the status with "T0-" for method "0" or "T1-" for "1", and with nothing otherwise;
	 * for example ("1", "ok") gives "T1-ok".
	 */
	private String getMethod(String endMethod, String status) {
		String end = "";
		if ("0".equals(endMethod)) {
			end = "T0-";
		} else if ("1".equals(endMethod)) {
			end = "T1-";
		}
		return end + status;
	}
}
