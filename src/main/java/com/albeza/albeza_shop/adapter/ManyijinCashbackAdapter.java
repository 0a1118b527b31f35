/*
 * Binds cashback records to rows, showing the return type, the creation time and the verification
 * fee with a yuan sign and two decimals.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

/**
 *  满一金返还记录适配器
 *
 */
public class ManyijinCashbackAdapter extends ABBaseAdapter<RecordInfo> {
    public ManyijinCashbackAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_manyijin_cashback_record;
    }

    @Override
    public void convert(ABViewHolder holder, RecordInfo model) {
        holder.setText(R.id.tv_rebate_name, model.getCash_returned_type());
        holder.setText(R.id.tv_rebate_date, model.getCreate_time());
        // MathUtil.twoNumber formats the fee before "¥" is put in front of it.
        holder.setText(R.id.tv_rebate_price,"¥"+ MathUtil.twoNumber(model.getVerification_fee()));
    }
}
