/*
 * Shows a list of device applications, one row per ApplyRecordInfo, with device type, status,
 * remark and creation time. ABBaseAdapter calls convert for each visible row and inflates the
 * layout returned by getLayoutId.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ApplyRecordInfo;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ApplyRecordAdapter extends ABBaseAdapter<ApplyRecordInfo> {
    public ApplyRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, ApplyRecordInfo model) {
        // Name, remark and date fields with an empty value are cleared, so a recycled row does not
        // keep the text from an earlier item.
        if (!TextUtils.isEmpty(model.getHp_name())) {
            // The name is prefixed with a fixed label and its text size is set to 20 each time a
            // name is present.
            holder.setText(R.id.tv_item_record_name, "机具类型："+model.getHp_name());
            holder.setTextSize(R.id.tv_item_record_name,20);
        } else {
            holder.setText(R.id.tv_item_record_name, "");
        }
        if (!TextUtils.isEmpty(model.getStatus())) {
            // Maps the status code to a string resource: "0" is waiting, "1" is finished and "2"
            // is in progress.
            switch (model.getStatus()) {
                case "0":
                    status = mContext.getResources().getString(R.string.waitting_process);
                    break;
                case "1":
                    status = mContext.getResources().getString(R.string.finish_processing);
                    break;
                case "2":
                    status = mContext.getResources().getString(R.string.processing);
                    break;
            }
            // Every mapped status is drawn in the same share_tip_color.
            holder.setTextAndColor(R.id.tv_item_record_status, status, R.color.share_tip_color);
        }
        if (!TextUtils.isEmpty(model.getRemark())) {
            holder.setTextAndColor(R.id.tv_item_record_mark, model.getRemark(), R.color.gray_text_color_3);
        } else {
            holder.setText(R.id.tv_item_record_mark, "");
        }
        if (!TextUtils.isEmpty(model.getCreate_time())) {
            // create_time must hold a decimal long; Long.parseLong throws NumberFormatException on
            // any other text, and the exception leaves convert.
            holder.setTextAndColor(R.id.tv_item_record_date,
                    TimeUtil.longToString(Long.parseLong(model.getCreate_time()), "yyyy-MM-dd HH:mm:ss"),
                    R.color.gray_text_color_3);
        } else {
            holder.setText(R.id.tv_item_record_date, "");
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_apply_record;
    }
    /**
     * Holds the status text chosen by the switch in convert and starts as an empty string.
     */
    String status="";
}
