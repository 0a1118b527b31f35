/*
 * Lists reward-money coupons held in two groups until display: one filled by addEf_List and one by
 * addIn_List, commented as valid and invalid. setAllList copies both into the base adapter's list,
 * the first group first, with a separator item between them when the second group is not empty.
 * getView builds each row itself from the item's own type: 0 and 1 are coupon rows with separate
 * layouts and icons, 2 is the separator, and holders are cached in each row's tag so reused rows
 * skip the view lookups.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.GiveMoney;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RebateAdapter extends ABBaseAdapter<GiveMoney> {
    private ArrayList<GiveMoney> ef_list = new ArrayList<GiveMoney>();   //有效的
    private ArrayList<GiveMoney> in_list = new ArrayList<GiveMoney>(); //无效的
    /**
     * Created once from the base adapter's context in the constructor and used for every row
     * inflation in getView.
     */
    private LayoutInflater inflater = null;
    public RebateAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getLayoutId() {
        // getView below is overridden and never calls the base version, so this layout id and the
        // empty convert do not shape this adapter's rows.
        return -1;
    }

    @Override
    public void convert(ABViewHolder holder, GiveMoney model) {
    }

    @Override
    public void setList(List<GiveMoney> items) {
        list.clear();
        list.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends without refreshing; setAllList has to run afterwards for these items to be shown.
     */
    public void addEf_List(List<GiveMoney> items) {
        ef_list.addAll(items);
    }

    public void addIn_List(List<GiveMoney> items) {
        in_list.addAll(items);
    }


    /**
     * Empties both groups and the displayed list without notifying, so the screen keeps its old
     * rows until the next notify, such as from setAllList.
     */
    public void clearALL() {
        ef_list.clear();
        in_list.clear();
        list.clear();
    }


    public void setAllList() {
        list.clear();
        list.addAll(ef_list);
        // The separator is a new item whose type is set to 2, added only when the second group has
        // items; for example, three and zero items give three rows, while three and two give six.
        if (in_list.size() > 0) {
            GiveMoney g = new GiveMoney();
            g.setItemType(2);
            list.add(g);
        }
        list.addAll(in_list);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // getView handles types 0, 1 and 2, and a count of 3 lets the list recycle rows of each
        // type separately.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @Override
    public boolean isEnabled(int position) {
        // Type 2 separator rows cannot be clicked or selected; every other type is enabled.
        return getItem(position).getItemType() != 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder1 holder1 = null;
        Holder0 holder0 = null;
        Holder2 holder2 = null;
        GiveMoney g = getItem(position);
        // A non-null convertView was built for this same type, so its tag holds the matching
        // holder class for the cast below.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                if (convertView == null) {
                    holder0 = new Holder0();
                    convertView = inflater.inflate(R.layout.item_tebate_0, null);
                    holder0.iv_rebate_head = (ImageView) convertView.findViewById(R.id.iv_rebate_head);
                    holder0.tv_rebate_name = (TextView) convertView.findViewById(R.id.tv_rebate_name);
                    holder0.tv_rebate_price = (TextView) convertView.findViewById(R.id.tv_rebate_price);
                    holder0.tv_rebate_date = (TextView) convertView.findViewById(R.id.tv_rebate_date);
                    holder0.tv_rebate_bz = (TextView) convertView.findViewById(R.id.tv_rebate_bz);
                    convertView.setTag(holder0);
                } else {
                    holder0 = (Holder0) convertView.getTag();
                }
                // Coupon codes "1" and "2" get fixed names and icons; any other code, including
                // null, uses the coupon's own name, or an empty string when that is empty or null,
                // so a reused row never keeps an old name.
                if ("1".equals(g.getCoupon_code())) {
                    holder0.tv_rebate_name.setText("注册送鼓励金");
                    holder0.iv_rebate_head.setImageResource(R.mipmap.icon_zcglj_hold);
                } else if ("2".equals(g.getCoupon_code())) {
                    holder0.tv_rebate_name.setText("签到送鼓励金");
                    holder0.iv_rebate_head.setImageResource(R.mipmap.icon_qdglj_hold);
                } else {
                    String name = "";
                    if (!TextUtils.isEmpty(g.getCoupon_name())) {
                        name = g.getCoupon_name();
                    }
                    holder0.tv_rebate_name.setText(name);
                    holder0.iv_rebate_head.setImageResource(R.mipmap.topup);
                }
                // Type 0 rows show the balance here, while type 1 rows show the face value.
                holder0.tv_rebate_price.setText(MathUtil.twoNumber(g.getBalance()));
                // Keeps the first ten characters of each time, e.g. a time written as yyyy-MM-dd
                // HH:mm:ss shows as yyyy-MM-dd; both times must be at least ten characters long or
                // subSequence throws.
                String date_0_1 = (String) g.getStart_time().subSequence(0, 10);
                String date_0_2 = (String) g.getEnd_time().subSequence(0, 10);
                holder0.tv_rebate_date.setText(date_0_1 + "-" + date_0_2);
                // The note is hidden with INVISIBLE, keeping its space, only when getRem is
                // exactly 0.0; otherwise it shows getRem after the first label and getBalance
                // after the second.
                if (0.0 == g.getRem()) {
                    holder0.tv_rebate_bz.setVisibility(View.INVISIBLE);
                } else {
                    String t_0 = "已用" + MathUtil.twoNumber(g.getRem()) + ",剩余" + MathUtil.twoNumber(g.getBalance());
                    holder0.tv_rebate_bz.setText(t_0);
                    holder0.tv_rebate_bz.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (convertView == null) {
                    holder1 = new Holder1();
                    convertView = inflater.inflate(R.layout.item_tebate_1, null);
                    holder1.iv_rebate_head = (ImageView) convertView.findViewById(R.id.iv_rebate_head);
                    holder1.tv_rebate_name = (TextView) convertView.findViewById(R.id.tv_rebate_name);
                    holder1.tv_rebate_price = (TextView) convertView.findViewById(R.id.tv_rebate_price);
                    holder1.tv_rebate_date = (TextView) convertView.findViewById(R.id.tv_rebate_date);
                    holder1.tv_rebate_bz = (TextView) convertView.findViewById(R.id.tv_rebate_bz);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (Holder1) convertView.getTag();
                }
                // Same naming rule as type 0, but with a different fixed name for code "1" and
                // different icon resources for every case.
                if ("1".equals(g.getCoupon_code())) {
                    holder1.tv_rebate_name.setText("注册鼓励金");
                    holder1.iv_rebate_head.setImageResource(R.mipmap.icon_zzglj_bg);
                } else if ("2".equals(g.getCoupon_code())) {
                    holder1.tv_rebate_name.setText("签到送鼓励金");
                    holder1.iv_rebate_head.setImageResource(R.mipmap.icon_qdglj_bg);
                } else {
                    String name = "";
                    if (!TextUtils.isEmpty(g.getCoupon_name())) {
                        name = g.getCoupon_name();
                    }
                    holder1.tv_rebate_name.setText(name);
                    holder1.iv_rebate_head.setImageResource(R.mipmap.topupgray);
                }
                // Face value rather than balance is shown for type 1, while the note below still
                // reports the balance as the remaining amount.
                holder1.tv_rebate_price.setText(MathUtil.twoNumber(g.getFace_value()));
                String date_1_1 = (String) g.getStart_time().subSequence(0, 10);
                String date_1_2 = (String) g.getEnd_time().subSequence(0, 10);
                holder1.tv_rebate_date.setText(date_1_1 + "-" + date_1_2);
                if (0.0 == g.getRem()) {
                    holder1.tv_rebate_bz.setVisibility(View.INVISIBLE);
                } else {
                    String t_0 = "已用" + MathUtil.twoNumber(g.getRem()) + ",剩余" + MathUtil.twoNumber(g.getBalance());
                    holder1.tv_rebate_bz.setText(t_0);
                    holder1.tv_rebate_bz.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (convertView == null) {
                    holder2 = new Holder2();
                    convertView = inflater.inflate(R.layout.item_tebate_2, null);
                    // The separator layout has no fields to fill, so its empty holder is only
                    // stored as the tag.
                    convertView.setTag(holder2);
                } else {
                    holder2 = (Holder2) convertView.getTag();
                }
                break;
        }

        // A type outside 0 to 2 matches no case, so convertView is returned as it was passed in,
        // which may be null.
        return convertView;
    }

    public static class Holder0 {
        public ImageView iv_rebate_head;
        public TextView tv_rebate_name;
        public TextView tv_rebate_price;
        public TextView tv_rebate_date;
        public TextView tv_rebate_bz;
    }

    public static class Holder1 {
        public ImageView iv_rebate_head;
        public TextView tv_rebate_name;
        public TextView tv_rebate_price;
        public TextView tv_rebate_date;
        public TextView tv_rebate_bz;
    }

    public static class Holder2 {

    }
}
