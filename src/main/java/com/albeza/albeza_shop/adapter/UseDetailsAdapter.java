/*
 * Binds usage records to item_usedetails rows, the same layout UseCouponsAdapter uses. Type 4
 * picks the merchant-fee icon and label, and any other type the withdrawal-fee ones. The used
 * balance is shown negated and formatted by MathUtil.twoNumber.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UseDetails;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class UseDetailsAdapter extends ABBaseAdapter<UseDetails> {

    public UseDetailsAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, UseDetails model) {
        // TextUtils.equals accepts a null type, which then takes the withdrawal-fee branch.
        if (TextUtils.equals("4", model.getType())) {
            holder.setImageResource(R.id.iv_rebate_head, R.mipmap.deduct_optionalmerchant_fee);
            holder.setText(R.id.tv_rebate_name, mContext.getString(R.string.dk_chosemerchantfee));
        } else {
            holder.setImageResource(R.id.iv_rebate_head, R.mipmap.deduction_tocash_img);
            holder.setText(R.id.tv_rebate_name, mContext.getString(R.string.dk_withdrawfee));
        }
        // The minus sign is text added before the formatted balance; the value itself is not
        // negated.
        holder.setText(R.id.tv_rebate_date, "-" + MathUtil.twoNumber(model.getUsedbalance()));
        holder.setText(R.id.tv_rebate_price, model.getUsedTime());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_usedetails;
    }
}
