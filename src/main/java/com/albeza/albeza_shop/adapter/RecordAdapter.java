/*
 * Lists RecordInfo entries. Each entry's flag picks its row type: 1 is a date header with T0 and
 * T1 totals, and 2 is a single transaction. Each type has its own layout and view holder, attached
 * to the row view as its tag so recycled rows skip inflation and lookups. Every mutator changes
 * the adapter-owned list and then calls notifyDataSetChanged. Transaction rows show a pay-method
 * icon, a settlement label, a formatted time, the amount, an optional remark, an insurance flag
 * and a signature button. A tap on that button is passed to ICallback with the record.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.hjq.shape.view.ShapeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的记录list adapter
 */
public class RecordAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The adapter owns this list. getDatas returns the live list itself, so changes made through
     * it need notifyDataSetChanged from the caller.
     */
    private List<RecordInfo> list;

    /**
     * The callback can be set directly or through setCallback. While it is null, signature taps do
     * nothing.
     */
    public ICallback callback;

    public interface ICallback {
        void clickCallback(RecordInfo record);
    }

    public RecordAdapter(Context context) {
        this.mContext = context;
        this.list = new ArrayList<RecordInfo>();
    }

    @Override
    public int getItemViewType(int position) {
        // The flag is used as the view type, so it must lie from 0 to getViewTypeCount() - 1.
        // ListView recycles a view only into positions of the same type.
        return list.get(position).getFlag();
    }

    @Override
    public int getViewTypeCount() {
        // Three types reserve values 0, 1 and 2, although only flags 1 and 2 get a layout in
        // getView.
        return 3;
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
        // The position serves as the id, so ids change whenever rows are added or removed before
        // it.
        return position;
    }

    public void add(RecordInfo object) {
        list.add(object);
        notifyDataSetChanged();
    }

    public void addAll(List<RecordInfo> collection) {
        list.addAll(collection);
        notifyDataSetChanged();
    }

    public List<RecordInfo> getDatas() {
        return list;
    }

    public void remove(int index) {
        list.remove(index);
        notifyDataSetChanged();
    }

    /**
     * The list is cleared before copying. Passing the list returned by getDatas would empty it
     * first and leave the adapter with no rows.
     */
    public void setList(List<RecordInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void removeAll() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Prefixes the settlement label with its cycle. Method "0" with keys "Done" gives "T0-Done",
     * and "1" gives "T1-Done". Any other method, including null, returns keys unchanged.
     */
    private String getMethod(String method, String keys) {
        if ("0".equals(method)) {
            return "T0-" + keys;
        } else {
            if ("1".equals(method)) {
                return "T1-" + keys;
            }
        }

        return keys;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHoldTitle holdTitle = null;
        ViewHold hold = null;
        // A fresh view is inflated for its type and its holder is stored as the tag. A recycled
        // view has the same type, so casting its tag to the matching holder class is sound.
        if (view == null) {
            int flag = getItemViewType(position);
            if (flag == 1) {
                holdTitle = new ViewHoldTitle();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_record_title, null);
                holdTitle.tv_date = (TextView) view.findViewById(R.id.tv_date);
                holdTitle.tv_t0 = (TextView) view.findViewById(R.id.tv_t0);
                holdTitle.tv_t1 = (TextView) view.findViewById(R.id.tv_t1);
                view.setTag(holdTitle);
            } else if (flag == 2) {
                hold = new ViewHold();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_record, null);
                hold.iv = (ImageView) view.findViewById(R.id.iv_head);
                hold.tv_name = (TextView) view.findViewById(R.id.tv_item_record_name);
                hold.tv_date = (TextView) view.findViewById(R.id.tv_item_record_time);
                hold.tv_money = (TextView) view.findViewById(R.id.tv_item_record_amount);
                hold.tv_remark = (TextView) view.findViewById(R.id.tv_item_record_dealsources);
                hold.iv_insurance_flag = (ImageView) view.findViewById(R.id.iv_insurance_flag);
                hold.tv_shape = (ShapeTextView) view.findViewById(R.id.stv_signature);
                view.setTag(hold);
            }
        } else {
            int flag = getItemViewType(position);
            if (flag == 1) {
                holdTitle = (ViewHoldTitle) view.getTag();
            } else if (flag == 2) {
                hold = (ViewHold) view.getTag();
            }
        }
        // The flag is read again to choose which holder to bind. Only one of the two holders is
        // non-null for a flag of 1 or 2.
        int flag = getItemViewType(position);
        if (flag == 1) {
            holdTitle.tv_date.setText(list.get(position).getTrans_date());
            // T1 money is parsed as a double, and a total of exactly zero hides the T1 label. A
            // null or non-numeric value throws NumberFormatException.
            if (Double.parseDouble(list.get(position).getT1Money()) == 0)
                holdTitle.tv_t1.setVisibility(View.GONE);
            else
                holdTitle.tv_t1.setVisibility(View.VISIBLE);

            // Both labels are set even when T1 is hidden, so showing it again later needs no extra
            // step.
            holdTitle.tv_t1.setText("T1收款￥" + MathUtil.twoNumber(list.get(position).getT1Money()));
            holdTitle.tv_t0.setText("T0收款￥" + MathUtil.twoNumber(list.get(position).getT0Money()));
        } else if (flag == 2) {
            // Pay-method codes "1" to "5" each pick their own icon. Any other code, including
            // null, gets the default image.
            if ("1".equals(list.get(position).getPay_method())) {
                hold.iv.setImageResource(R.drawable.shuaka_big_img);
            } else if ("3".equals(list.get(position).getPay_method())) {
                hold.iv.setImageResource(R.drawable.weixin_big_img);
            } else if ("4".equals(list.get(position).getPay_method())) {
                hold.iv.setImageResource(R.drawable.quick_img);
            } else if ("2".equals(list.get(position).getPay_method())) {
                hold.iv.setImageResource(R.drawable.alipay_120x120_icon);
            } else if ("5".equals(list.get(position).getPay_method())) {
                hold.iv.setImageResource(R.drawable.yl_big_img);
            } else {
                hold.iv.setImageResource(R.drawable.default_img);
            }

            hold.tv_name.setText(getMethod(list.get(position).getSettlement_method(), list.get(position).getSettle_status_n()));
            // trans_time must be a numeric string. Long.parseLong throws on null or on other text
            // before TimeUtil formats it as "yyyy-MM-dd HH:mm".
            hold.tv_date.setText(TimeUtil.longToString(Long.parseLong(list.get(position).getTrans_time()), "yyyy-MM-dd HH:mm"));
            hold.tv_money.setText("￥" + MathUtil.twoNumber(list.get(position).getTrans_amount()));
            if (!TextUtils.isEmpty(list.get(position).getRemark())) {
                hold.tv_remark.setVisibility(View.VISIBLE);
                hold.tv_remark.setText(list.get(position).getRemark());
            } else {
                hold.tv_remark.setVisibility(View.GONE);
            }
            // "1" shows the insurance flag; any other value hides it.
            if ("1".equals(list.get(position).getIsZJX())) {// 是否是保险 ：0：否。1：是
                hold.iv_insurance_flag.setVisibility(View.VISIBLE);
            } else {
                hold.iv_insurance_flag.setVisibility(View.GONE);
            }
            // 0 签名不显示，1 签名显示
            if ("1".equals(list.get(position).getSmallSign())) {
                hold.tv_shape.setVisibility(View.VISIBLE);
            } else {
                hold.tv_shape.setVisibility(View.GONE);
            }
            // A final copy of the position lets the listener capture it. A new listener is
            // attached on every bind, so a recycled row reports its current record.
            final int mPosition = position;
            hold.tv_shape.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback field is read when the tap happens, so a callback set after
                    // binding still receives the event.
                    if (callback != null)
                        callback.clickCallback(list.get(mPosition));
                }
            });
        }
        return view;
    }

    class ViewHold {
        private ImageView iv;
        private TextView tv_name;
        private TextView tv_date;
        private TextView tv_money;
        private TextView tv_remark;
        private ImageView iv_insurance_flag;
        private ShapeTextView tv_shape;
    }

    class ViewHoldTitle {
        private TextView tv_date;
        private TextView tv_t0;
        private TextView tv_t1;
    }

    public ICallback getCallback() {
        return callback;
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

}
