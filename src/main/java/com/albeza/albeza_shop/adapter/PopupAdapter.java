/*
 * Fills a popup list row with a name and, when the item has one, an icon whose drawable resource
 * id is the item's ID.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class PopupAdapter extends ABBaseAdapter<PopupItemInfo> {


    public PopupAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_wechat_item;
    }

    @Override
    public void convert(ABViewHolder holder, PopupItemInfo itemInfo) {
        ImageView iv_item = (ImageView) holder.getView(R.id.iv_item);
        // An ID of -1 marks an item without an icon: the icon view is removed from the layout with
        // GONE, and the name is still shown in both branches.
        if(itemInfo.getID() == -1){
            iv_item.setVisibility(View.GONE);
            holder.setText(R.id.tv_item, itemInfo.getName());
        }else {
            iv_item.setBackgroundResource(itemInfo.getID());
            holder.setText(R.id.tv_item, itemInfo.getName());
        }

    }
}
