/*
 * Binds AcqMerTypeEntity records to selectable grid cells. The selected cell gets white text on an
 * orange shape and the rest gray text on a gray shape.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.AcqMerTypeEntity;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class TypeGirdSelectAdapter extends ABBaseAdapter<AcqMerTypeEntity> {

    public TypeGirdSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, AcqMerTypeEntity model) {
        TextView tv_gv_item = (TextView) holder.getView(R.id.tv_gv_item);
        tv_gv_item.setText(model.getSys_name());
        // Text color and background are set together in both branches, so a reused cell never
        // mixes selected and unselected styling.
        if (holder.getPosition() == getSelectItem()) {
            tv_gv_item.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_gv_item.setBackgroundResource(R.drawable.shape_orange_whole_bg);
        } else {
            tv_gv_item.setTextColor(mContext.getResources().getColor(R.color.gray_color_999999));
            tv_gv_item.setBackgroundResource(R.drawable.shape_gray_whole_bg);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_gv_type_select;
    }

}
