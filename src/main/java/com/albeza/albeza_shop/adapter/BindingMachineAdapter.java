/*
 * Shows a bound device per row, with its image loaded from a URL and a label built from its type
 * name and serial number.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.TerListInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class BindingMachineAdapter extends ABBaseAdapter<TerListInfo.BodyBean.TerListBean> {

    public BindingMachineAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, TerListInfo.BodyBean.TerListBean model) {
        holder.setImageByUrl(R.id.binding_machine_item_iv,model.getImage_url());
        // For a type name "A" and an sn "123", the label reads "A-123".
        holder.setText(R.id.binding_machine_item_machine_number,model.getType_name() + "-" + model.getSn());
    }

    @Override
    public int getLayoutId() {
        return R.layout.binding_machine_item;
    }
}
