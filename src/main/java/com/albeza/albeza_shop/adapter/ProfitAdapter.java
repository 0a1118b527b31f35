/*
 * Shows one ProfitInfo record per row: its profit source, creation time, and merchant profit
 * formatted by MathUtil.twoNumber with a leading plus sign.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ProfitInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ProfitAdapter extends ABBaseAdapter<ProfitInfo> {

    public ProfitAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_profit;
    }

    @Override
    public void convert(ABViewHolder holder, ProfitInfo itemInfo) {

        holder.setText(R.id.tv_sy_nmae, itemInfo.getProfit_source());
        holder.setText(R.id.tv_sy_time, itemInfo.getCreate_time());
        // The plus sign is fixed text placed before whatever MathUtil.twoNumber returns; it does
        // not depend on the value's own sign.
        holder.setText(R.id.tv_sy_p, "+"+ MathUtil.twoNumber(itemInfo.getMerchant_profit()));
    }
}
