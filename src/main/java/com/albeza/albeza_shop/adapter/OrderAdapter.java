/*
 * Binds each order into my_order_item: the labelled order number, the creation time formatted by
 * TimeUtil.longToString down to seconds, the payer's mobile number, and the amount prefixed with a
 * currency sign.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MyOrder;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class OrderAdapter extends ABBaseAdapter<MyOrder> {

    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, MyOrder model) {
        holder.setText(R.id.my_order_item_ordernumber,"订单号:"+model.getOrder_no());//订单号
        holder.setText(R.id.my_order_item_time, TimeUtil.longToString(model.getCreate_time(),"yyyy年MM月dd日 HH:mm:ss"));//创建时间
        holder.setText(R.id.order_item_payman,model.getMobile_no());//电话号码
        // The amount is concatenated as it is returned, with no rounding or formatting.
        holder.setText(R.id.order_item_total_order,"￥"+model.getTrans_amount());//支付金额
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_order_item;
    }
}
