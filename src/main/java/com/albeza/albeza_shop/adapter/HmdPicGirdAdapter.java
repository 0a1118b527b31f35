/*
 * Shows grid images whose URLs are carried in each ShopInfo's name. Picasso loads every non-empty
 * URL into the cell's icon at 100×100 pixels.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.squareup.picasso.Picasso;

/**
 * 显示图片的适配器
 */

public class HmdPicGirdAdapter extends ABBaseAdapter<ShopInfo> {
    public HmdPicGirdAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_hmd_pic_girdview;
    }

    @Override
    public void convert(ABViewHolder holder,  ShopInfo model) {
        // Entries with an empty or null name skip the load, so no request is made for them.
        if(!TextUtils.isEmpty(model.getName())){
            Picasso.with(mContext).load(model.getName()).resize(100,100).into((ImageView)holder.getView(R.id.iv_icon));
        }
    }
}
