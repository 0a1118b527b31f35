/*
 * Shows coupon records in a list with three row styles, chosen by each item's own itemType: 0 for
 * a valid coupon, 1 for a used-up or expired one, and 2 for a plain divider row that cannot be
 * clicked. Callers fill the two staging lists with addEf_List and addIn_List, then call
 * setAllList. That method rebuilds the displayed list as the valid items, then one divider marker
 * if any invalid items exist, then the invalid items, and refreshes the view. getView picks a
 * layout and a holder class by item type and reuses recycled rows through their tags.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.CouponsMoney;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 返现记录
 * @ClassName: CouponsAdapter
 */
public class CouponsAdapter extends ABBaseAdapter<CouponsMoney> {

    private LayoutInflater inflater = null;
    /**
     * Staging lists that nothing displays until setAllList copies them into the base list.
     */
    private ArrayList<CouponsMoney> ef_list = new ArrayList<CouponsMoney>(); //有效
    private ArrayList<CouponsMoney> in_list = new ArrayList<CouponsMoney>(); //无效

    public CouponsAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the displayed list directly, skipping the staging lists and the divider insertion.
     */
    public void setList(List<CouponsMoney> _list) {
        this.list.clear();
        list.addAll(_list);
        notifyDataSetChanged();
    }

    public void addEf_List(List<CouponsMoney> _list) {
        ef_list.addAll(_list);
    }

    public void addIn_List(List<CouponsMoney> _list) {
        in_list.addAll(_list);
    }

    /**
     * Empties the staging lists and the displayed list but does not call notifyDataSetChanged, so
     * old rows stay on screen until a later refresh such as setAllList.
     */
    public void clearALL() {
        ef_list.clear();
        in_list.clear();
        list.clear();
    }

    /**
     * Example: with 2 valid and 3 invalid staged items, the list becomes 6 entries: positions 0-1
     * valid, 2 the divider marker, 3-5 invalid. With no invalid items, no marker is added.
     */
    public void setAllList() {
        list.clear();
        list.addAll(ef_list);
        if (in_list.size() > 0) {
            // The marker is a blank CouponsMoney whose only set field is itemType 2; the type-2
            // branch of getView reads nothing else from it.
            CouponsMoney mmm = new CouponsMoney();
            mmm.setItemType(2);
            list.add(mmm);
        }
        list.addAll(in_list);
        notifyDataSetChanged();
    }

    /**
     * Binding is done in the overridden getView below, so this base hook is left empty and
     * getLayoutId returns -1.
     */
    @Override
    public void convert(ABViewHolder helper, CouponsMoney model) {

    }

    @Override
    public int getLayoutId() {
        return -1;
    }


    /**
     * @return 有几种不同的样式 根据index返回类型即可
     */
    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to fall in 0 to count-1, so itemType
        // values must stay within 0, 1 and 2.
        return 3;
    }

    /**
     * @param position 根据position返回对应显示的样式
     */
    @Override
    public int getItemViewType(int position) {
        CouponsMoney data = getItem(position);
        return data.getItemType();
    }

    @Override
    public boolean isEnabled(int position) {
        // The divider marker row is disabled, so it cannot be clicked or selected.
        return getItem(position).getItemType() != 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponsMoney data = getItem(position);
        int type = getItemViewType(position);

        // ListView only hands back a recycled view of the same type, so each branch's tag cast
        // matches the holder it created for that type.
        switch (type) {
            case 0:
                Holder0 holder0;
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
                holder0.tv_rebate_name.setText(data.getCouponName());
                holder0.iv_rebate_head.setImageResource(R.mipmap.icon_jfjyx_bg);
                holder0.tv_rebate_price.setText(data.getBalance() + "");
                // substring(0,10) keeps the first ten characters, for example the "yyyy-MM-dd"
                // part of a "yyyy-MM-dd HH:mm:ss" value. Both times must be at least ten
                // characters long, or substring throws StringIndexOutOfBoundsException.
                String d0 = data.getStartTime().substring(0,10);
                String d1 = data.getEndTime().substring(0,10);
                String timed = d0+"-"+d1;
                holder0.tv_rebate_date.setText(timed);

                String xx;
                // When the balance still equals the face value, the note is hidden with INVISIBLE,
                // which keeps its space in the layout. Otherwise it shows the used count and the
                // remaining balance.
                if (data.getFaceValue() == data.getBalance())
                    holder0.tv_rebate_bz.setVisibility(View.INVISIBLE);
                else {
                    xx = "已用"+data.getUsedCount()+",剩余"+data.getBalance();
                    holder0.tv_rebate_bz.setText(xx);
                    holder0.tv_rebate_bz.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                Holder1 holder1;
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
                holder1.tv_rebate_name.setText(data.getCouponName());
                holder1.iv_rebate_head.setImageResource(R.mipmap.icon_ygqwyj_bg);
                holder1.tv_rebate_price.setText(data.getBalance() + "");
                String d0_1 = data.getStartTime().substring(0,10);
                String d1_1 = data.getEndTime().substring(0,10);
                String timed_1 = d0_1+"-"+d1_1;
                holder1.tv_rebate_date.setText(timed_1);

                // 已过期，已用完
                String xx_2 = "";
                // A zero balance shows the used-up label; any other balance on this row type shows
                // the expired label.
                if (data.getBalance() == 0)
                    xx_2 = "已用完";
                else
                    xx_2 = "已过期";
                holder1.tv_rebate_bz.setText(xx_2);
                holder1.tv_rebate_bz.setVisibility(View.VISIBLE);
                break;
            // The divider inflates a static layout; Holder2 holds no views, and the tag is set
            // only so recycling follows the same pattern as the other types.
            case 2:
                Holder2 holder2;
                if (convertView == null) {
                    holder2 = new Holder2();
                    convertView = inflater.inflate(R.layout.item_tebate_2, null);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (Holder2) convertView.getTag();
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only once, when the row is inflated.
     */
    public static class Holder0 {
        public ImageView iv_rebate_head;
        public TextView tv_rebate_name;
        public TextView tv_rebate_price;
        public TextView tv_rebate_bz;
        public TextView tv_rebate_date;
    }

    public static class Holder1 {
        public ImageView iv_rebate_head;
        public TextView tv_rebate_name;
        public TextView tv_rebate_price;
        public TextView tv_rebate_bz;
        public TextView tv_rebate_date;
    }

    public static class Holder2 {
    }




}
