/*
 * Binds withdrawal records to item_tx_record_new rows, showing the amount, a time and a status
 * line. The flag passed at construction picks how the create time is parsed. The settle status
 * code, and for code 3 a correction code, picks the status label and sometimes its color.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.TXInfo;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class TXRecordAdapter extends ABBaseAdapter<TXInfo> {


    public static final int MER_TX_RECORD_FLAG = 1;     // 商户提现

    /**
     * Any value other than MER_TX_RECORD_FLAG takes the numeric-timestamp path.
     */
    private int txRecordFlag = 0;

    public TXRecordAdapter(Context context, int txRecordFlag) {
        super(context);
        this.txRecordFlag = txRecordFlag;
    }

    /**
     * The label is kept in a field shared by all binds and is overwritten in each switch branch
     * before being shown.
     */
    String status = "";
    @Override
    public void convert(ABViewHolder holder, TXInfo model) {
        holder.setText(R.id.tv_item_record_amount, "提现金额：￥" + model.getSettle_amount());
        if (txRecordFlag == MER_TX_RECORD_FLAG) {
            // Merchant records carry create_time as a date string, reformatted to the same minute
            // pattern.
            holder.setText(R.id.tv_item_record_time, TimeUtil.dateStrToString(model.getCreate_time(), "yyyy-MM-dd HH:mm"));
        } else {
            // Other records carry create_time as a number in text, which Long.parseLong requires
            // or it throws NumberFormatException.
            holder.setText(R.id.tv_item_record_time, TimeUtil.longToString(Long.parseLong(model.getCreate_time()), "yyyy-MM-dd HH:mm"));
        }


        // Switching on a String requires a non-null settle status.
        switch (model.getSettle_status()) {
            case "0":
            // An empty status is treated the same as code 0 and shown in red.
            case "":
                status = "未结算";
                holder.setTextColor(R.id.tv_item_record_state, R.color.red);
                break;
            case "1":
                status = "已结算";
                break;
            case "2":
                status = "结算中";
                break;
            case "3":
                // Code 3 is split by the correction field when present; with no correction it
                // becomes a settlement-failed label.
                if (!TextUtils.isEmpty(model.getCorrection())) {
                    switch (model.getCorrection()) {
                        case "0":
                            status = "未冲正 ";
                            holder.setTextColor(R.id.tv_item_record_state, R.color.red);
                            break;
                        case "1":
                            status = "已冲正 ";
                            break;
                    }
                } else {
                    status = "结算失败";
                    holder.setTextColor(R.id.tv_item_record_state, R.color.red);
                }
                break;
            // A status already sent as display text is shown unchanged in green.
            case "提现成功":
                holder.setTextColor(R.id.tv_item_record_state, R.color.green);
                status = model.getSettle_status();
                break;
            default:
                // Any unknown status is shown unchanged, in red.
                holder.setTextColor(R.id.tv_item_record_state, R.color.red);
                status = model.getSettle_status();
                break;
        }

        holder.setText(R.id.tv_item_record_state, "状态：" + status);

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tx_record_new;
    }
}
