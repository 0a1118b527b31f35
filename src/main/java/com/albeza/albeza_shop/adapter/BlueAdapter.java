/*
 * Lists Bluetooth devices in a dialog, showing each one under the display name produced by
 * AllUtils.getShowDeviceName.
 */
package com.albeza.albeza_shop.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class BlueAdapter extends ABBaseAdapter<BluetoothDevice> {

    public BlueAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, BluetoothDevice model) {
        String name = AllUtils.getShowDeviceName(model.getName());
        // The item layout must contain a view with the platform id android.R.id.text1.
        holder.setText(android.R.id.text1, name);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_list_item_dialog;
    }
}
