/*
 * Lists swipe devices and marks with a tick the one matching the device saved in preferences for
 * the current user.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.SwipeDeviceInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.PreferenceUtils;

public class DeviceListAdapter extends ABBaseAdapter<SwipeDeviceInfo> {

    /**
     * Each key is the stored user's phone followed by a suffix; for a phone value P, the first key
     * is "Pdevice_name". All three values are read once, when the adapter is built, so later
     * preference changes only show in a new adapter.
     */
    private String deviceName = PreferenceUtils.getStringParam(UserData.getUserDataInSP().getPhone() + "device_name");
    private String ksn = PreferenceUtils.getStringParam(UserData.getUserDataInSP().getPhone() + "ksn");
    private String bpName = PreferenceUtils.getStringParam(UserData.getUserDataInSP().getPhone() + "bp_name");

    public DeviceListAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, SwipeDeviceInfo model) {
        holder.setText(R.id.tv_device_name, model.getType_name() + ": " + model.getSN());
        holder.setText(R.id.tv_serve_name, model.getBp_name());
        ImageView iv_tick = (ImageView) holder.getView(R.id.iv_tick);
        // The tick is set only when the type name, SN and bp name all match the saved values. It
        // is reset in the other branch, so a recycled row does not keep an earlier tick.
        if (model.getType_name().equals(deviceName) && model.getSN().equals(ksn) && model.getBp_name().equals(bpName)){
            iv_tick.setSelected(true);
        } else {
            iv_tick.setSelected(false);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_device_list;
    }
}
