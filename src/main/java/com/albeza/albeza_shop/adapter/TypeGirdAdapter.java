/*
 * Binds AcqMerTypeEntity records to grid cells of text only. The cell at the selected position is
 * drawn in a highlight color and all others in dark gray.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.AcqMerTypeEntity;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class TypeGirdAdapter extends ABBaseAdapter<AcqMerTypeEntity> {

    public TypeGirdAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, AcqMerTypeEntity model) {
        TextView tv_gv_item = (TextView) holder.getView(R.id.tv_gv_item);
        tv_gv_item.setText(model.getSys_name());
        // Compares the row position with the selection index kept by ABBaseAdapter, and both
        // colors are set on every bind so reused cells lose a stale highlight.
        if (holder.getPosition() == getSelectItem()) {
            tv_gv_item.setTextColor(mContext.getResources().getColor(R.color.color_D40800));
        } else {
            tv_gv_item.setTextColor(mContext.getResources().getColor(R.color.gray_color_333333));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_gv_type;
    }
}
