/*
 * Lists settlement records as date header rows and single record rows, chosen by each
 * AccountInfo's flag: 1 for a header with a date and a total, 2 for a record with a
 * settlement-type icon, a time and an amount. getView first creates a holder (inflating the
 * layout) or reads it from the tag of a recycled view, then binds data in a second switch on the
 * same type. Every mutator here calls notifyDataSetChanged after changing the list.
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
import com.albeza.albeza_shop.model.AccountInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class DZRecordAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * getDatas returns this same list instance, so changes made through it skip
     * notifyDataSetChanged.
     */
    private List<AccountInfo> list;

    public DZRecordAdapter(Context context) {
        super();
        this.mContext = context;
        list = new ArrayList<>();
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
    public int getViewTypeCount() {
        // ListView requires getItemViewType results in 0 to 2, so each flag must stay within that
        // range.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        AccountInfo data = list.get(position);
        return data.getFlag();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold vh_1 = null;
        ViewHoldTitle vh_2 = null;
        // After this block, only the holder matching the row type is non-null, and the binding
        // switch below relies on that.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 1:
                    vh_2 = new ViewHoldTitle();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_title, null);
                    vh_2.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                    // On header rows, the view tv_t0 is kept in the tv_money field and shows the
                    // day's total.
                    vh_2.tv_money = (TextView) convertView.findViewById(R.id.tv_t0);
                    vh_2.tv_t1 = (TextView) convertView.findViewById(R.id.tv_t1);
                    convertView.setTag(vh_2);
                    break;
                case 2:
                    vh_1 = new ViewHold();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record, null);
                    vh_1.iv = (ImageView) convertView.findViewById(R.id.iv_head);
                    vh_1.tv_name = (TextView) convertView.findViewById(R.id.tv_item_record_name);
                    vh_1.tv_date = (TextView) convertView.findViewById(R.id.tv_item_record_time);
                    vh_1.tv_money = (TextView) convertView.findViewById(R.id.tv_item_record_amount);
                    convertView.setTag(vh_1);
                    break;
                default:
                    break;
            }
        } else {
            switch (getItemViewType(position)) {
                case 1:
                    vh_2 = (ViewHoldTitle) convertView.getTag();
                    break;
                case 2:
                    vh_1 = (ViewHold) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        switch (getItemViewType(position)) {
            case 1:
                vh_2.tv_date.setText(list.get(position).getTrans_date());
                // tv_t1 is hidden on every header, and the total is formatted by
                // MathUtil.twoNumber after the currency prefix.
                vh_2.tv_t1.setVisibility(View.GONE);
                vh_2.tv_money.setText("共到账￥" + MathUtil.twoNumber(list.get(position).getMoney()));
                break;
            case 2:
                // settle_type "1" shows the T0 label and icon, and "2" the manual-withdrawal label
                // and icon. Any other value, including null, falls to T1. Calling equals on the
                // literal avoids a NullPointerException on a null settle_type.
                if ("1".equals(list.get(position).getSettle_type())) {//T0到账
                    vh_1.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.t0_big_img));
                    vh_1.tv_name.setText("T0到账");
                } else if ("2".equals(list.get(position).getSettle_type())) {//手工提现
                    vh_1.tv_name.setText("手工提现");
                    vh_1.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tx_big_img));
                } else {
                    vh_1.tv_name.setText("T1到账");
                    vh_1.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.t1_big_img));
                }
                // create_time is a long, formatted as yyyy-MM-dd HH:mm.
                vh_1.tv_date.setText(TimeUtil.longToString(list.get(position).getCreate_time(), "yyyy-MM-dd HH:mm"));
                vh_1.tv_money.setText("￥" + MathUtil.twoNumber(list.get(position).getOut_amount()));
                break;
            default:
                break;
        }
        return convertView;
    }

    public void add(AccountInfo data) {
        list.add(data);
        notifyDataSetChanged();
    }

    public void addAll(List<AccountInfo> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public List<AccountInfo> getDatas() {
        return list;
    }

    /**
     * Removes by index, so an index outside the list makes List.remove throw
     * IndexOutOfBoundsException.
     */
    public void remove(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    public void setList(List<AccountInfo> _list) {
        list.clear();
        list.addAll(_list);
        notifyDataSetChanged();
    }

    public void removeAll() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Holders cache the views of a record row and of a header row, so lookups run once per
     * inflation.
     */
    class ViewHold {
        private ImageView iv;
        private TextView tv_name;
        private TextView tv_date;
        private TextView tv_money;
    }

    class ViewHoldTitle {
        private TextView tv_date;
        private TextView tv_t1;
        private TextView tv_money;
    }

    /**
     * Prefixes status with a settlement label: endMethod "0" gives "T0-", "1" gives "T1-", and any
     * other value, including null, adds nothing. For example, ("1", "ok") returns "T1-ok".
     */
    private String getMethod(String endMethod, String status) {
        String end = "";
        final String t0 = "0";
        final String t1 = "1";
        if (t0.equals(endMethod)) {
            end = "T0-";
        } else if (t1.equals(endMethod)) {
            end = "T1-";
        }
        return end + status;

    }

}
