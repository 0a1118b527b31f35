/*
 * Shows each MerchantOutProfit record as a row of profit source, creation time and amount,
 * inflated from the item_profitout layout.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MerchantOutProfit;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ProfitOutAdapter extends ABBaseAdapter<MerchantOutProfit> {

    public ProfitOutAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_profitout;
    }

    @Override
    public void convert(ABViewHolder holder, MerchantOutProfit itemInfo) {

        holder.setText(R.id.tv_sy_nmae, itemInfo.getProfit_source());
        holder.setText(R.id.tv_sy_time, itemInfo.getCreate_time());
        // Unlike the profit adapters, this reads getAmount rather than a merchant profit field,
        // and puts a fixed minus sign before whatever MathUtil.twoNumber returns.
        holder.setText(R.id.tv_sy_p, "-"+ MathUtil.twoNumber(itemInfo.getAmount()));
    }
}
