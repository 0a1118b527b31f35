/*
 * Binds used-coupon records to item_usedetails rows. Status 4 is shown as points expiry with its
 * own icon, and every other status as a fee deduction. Both show the fee with a minus sign and the
 * create time.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UsedCoupons;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class UseCouponsAdapter extends ABBaseAdapter<UsedCoupons> {

    public UseCouponsAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, UsedCoupons model) {
        ImageView iv_head = (ImageView) holder.getView(R.id.iv_rebate_head);
        // The literal comes first, so a null status takes the deduction branch.
        if ("4".equals(model.getCouponStatus())) {
            iv_head.setImageResource(R.mipmap.icon_jfdkgq_bg);
            // The fee is shown as returned, prefixed with a minus sign and not reformatted.
            holder.setText(R.id.tv_rebate_date, "-" + model.getVerificationFee());
            holder.setText(R.id.tv_rebate_name, "积分过期");
            holder.setText(R.id.tv_rebate_price, model.getCreateTime());
        } else {
            holder.setText(R.id.tv_rebate_date, "-" + model.getVerificationFee());
            holder.setText(R.id.tv_rebate_name, "抵扣交易手续费");
            holder.setText(R.id.tv_rebate_price, model.getCreateTime());
            iv_head.setImageResource(R.mipmap.icon_symx_bg);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_usedetails;
    }

}
