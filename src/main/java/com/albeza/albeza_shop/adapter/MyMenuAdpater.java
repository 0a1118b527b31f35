/*
 * Binds each menu entry into a grid cell: the name text, an icon drawable whose resource id comes
 * from the model, and a red-point badge.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class MyMenuAdpater extends ABBaseAdapter<ShopInfo> {

    public MyMenuAdpater(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_menu_girdview;
    }

    @Override
    public void convert(ABViewHolder viewHolder, ShopInfo model) {
        viewHolder.setText(R.id.tv_name,model.getName());
        viewHolder.setImageResource(R.id.iv_icon,model.getImg());
        // INVISIBLE rather than GONE keeps the badge's space, so the cell layout stays the same
        // whether or not the badge shows.
        viewHolder.setVisibility(R.id.iv_new,model.isShowRedPoint() ? View.VISIBLE : View.INVISIBLE);
    }
}
