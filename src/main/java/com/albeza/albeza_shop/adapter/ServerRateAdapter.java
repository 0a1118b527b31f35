/*
 * Binds rate records from ServerPhotoInfo to server_rate_item rows, filling service name, card
 * type and holiday mark as plain values and the rate itself in red.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ServerRateAdapter extends ABBaseAdapter<ServerPhotoInfo.BodyBean.RateListBean> {

    public ServerRateAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, ServerPhotoInfo.BodyBean.RateListBean infos) {
        KeyValueView rate_name = (KeyValueView) holder.getView(R.id.rate_name);
        KeyValueView rate_cardtype = (KeyValueView) holder.getView(R.id.rate_cardtype);
        KeyValueView rate_transtime = (KeyValueView) holder.getView(R.id.rate_transtime);
        KeyValueView rate_server_rate = (KeyValueView) holder.getView(R.id.rate_server_rate);
        rate_name.setTextValue(infos.getService_name());
        rate_cardtype.setTextValue(infos.getCard_type());
        rate_transtime.setTextValue(infos.getHolidays_mark());

        // The color is set on every bind, so a recycled row always shows the rate in red.
        rate_server_rate.setTextValueColor(mContext.getResources().getColor(R.color.red));
        // The rate string is shown as returned, with no unit or formatting added.
        rate_server_rate.setTextValue(infos.getRate());
    }

    @Override
    public int getLayoutId() {
        return R.layout.server_rate_item;
    }
}
