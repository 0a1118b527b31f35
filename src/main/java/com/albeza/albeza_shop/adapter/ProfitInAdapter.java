/*
 * Shows each MerchantProfit record as a row of profit source, creation time and merchant profit,
 * inflated from the item_profitin layout.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MerchantProfit;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ProfitInAdapter extends ABBaseAdapter<MerchantProfit> {

    public ProfitInAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_profitin;
    }

    @Override
    public void convert(ABViewHolder holder, MerchantProfit itemInfo) {

        holder.setText(R.id.tv_sy_nmae, itemInfo.getProfit_source());
        holder.setText(R.id.tv_sy_time, itemInfo.getCreate_time());
        // Same display rule as ProfitAdapter: the amount goes through MathUtil.twoNumber and a
        // fixed plus sign is put in front.
        holder.setText(R.id.tv_sy_p, "+"+ MathUtil.twoNumber(itemInfo.getMerchant_profit()));
    }
}
