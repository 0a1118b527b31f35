/*
 * Binds goods-management entries to list rows, showing each entry's name, its price turned into
 * text, and its image loaded from a URL.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.GoodsManage;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

/**
 * 商品管理的adapter
 */
public class GoodsManageAdapter extends ABBaseAdapter<GoodsManage>{
    public GoodsManageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.goods_manage_item;
    }

    @Override
    public void convert(ABViewHolder holder, GoodsManage model) {
        holder.setText(R.id.goods_manage_item_goodsname,model.getName());
        // Appending "" turns the price into a string whatever its type.
        holder.setText(R.id.goods_manage_item_money,model.getShop_price()+"");
        holder.setImageByUrl(R.id.goods_manage_item_iv,model.getGoods_img());
    }

}
