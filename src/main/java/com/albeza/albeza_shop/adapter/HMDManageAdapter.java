/*
 * Binds risk-management query answers to rows. Each row shows the risk message, a reply status
 * taken from the merchant status code, and the creation time.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.NewestanswerBean;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.view.LeftRightText;

/**
 * 风险管理查询适配器
 */

public class HMDManageAdapter extends ABBaseAdapter<NewestanswerBean.BodyBean.AnswersBean> {

    public HMDManageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_hmdmanage_layout;
    }

    @Override
    public void convert(ABViewHolder holder, final NewestanswerBean.BodyBean.AnswersBean model) {
        holder.setText(R.id.txt_content,model.getRiskDealMsg());
        LeftRightText lrtxt_status = (LeftRightText) holder.getView(R.id.lrtxt_status);
        LeftRightText lrtxt_date = (LeftRightText) holder.getView(R.id.lrtxt_date);
        //商户状态为 0 或 1 时显示未回复
        if(TextUtils.equals(model.getMerStatus(), "0") || TextUtils.equals(model.getMerStatus(), "1")){
            lrtxt_status.setRightText("未回复");
            lrtxt_status.setRightTextColor(R.color.red);
        }else {
            lrtxt_status.setRightText("已回复");
            lrtxt_status.setRightTextColor(R.color.right_text_color);
        }
        // Formats the creation time with DateUtils.FORMAT_YMDHMS2; the date's right text always
        // shows this value.
        lrtxt_date.setRightText(DateUtils.getFormatDate(model.getCreateTime(), DateUtils.FORMAT_YMDHMS2));
    }

}
