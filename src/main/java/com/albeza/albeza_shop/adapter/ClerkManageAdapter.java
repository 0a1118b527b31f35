/*
 * Lists clerks with name and mobile phone, giving each row an icon whose colour repeats blue, red
 * and yellow by position.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ClerkInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ClerkManageAdapter extends ABBaseAdapter<ClerkInfo.Content> {

    public ClerkManageAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, ClerkInfo.Content model) {
        // For example, position 5 gives 5 % 3 = 2 and a yellow icon; the default branch only
        // covers a negative position.
        int pos = holder.getPosition() % 3; // 保持icon图标颜色顺序为：蓝、红、黄
        int imgId;
        switch (pos) {
			case 0:
				imgId = R.drawable.clerk_blue;
				break;
			case 1:
				imgId = R.drawable.clerk_red;
				break;
			case 2:
				imgId = R.drawable.clerk_yellow;
				break;
			default:
				imgId = R.drawable.clerk_blue;
		}
        holder.setImageResource(R.id.iv_clerk_icon, imgId);
        holder.setText(R.id.tv_clerk_name, model.getUser_name());
        holder.setText(R.id.tv_clerk_id, model.getMobilephone());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_clerk_manger_listview;
    }
}
