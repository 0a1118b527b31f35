/*
 * Binds quota records from ServerPhotoInfo to server_limit_item rows. Each row fills six
 * KeyValueView fields: service name, card type, holiday mark, per-transaction amount, daily amount
 * and the per-card daily count.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ServerLimitAdapter extends ABBaseAdapter<ServerPhotoInfo.BodyBean.QuotaListBean> {

    public ServerLimitAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, ServerPhotoInfo.BodyBean.QuotaListBean infos) {
        // Views are looked up through the holder on every bind, then written in a block below.
        KeyValueView limit_name = (KeyValueView) holder.getView(R.id.limit_name);
        KeyValueView limit_cardtype = (KeyValueView) holder.getView(R.id.limit_cardtype);
        KeyValueView limit_transtime = (KeyValueView) holder.getView(R.id.limit_transtime);
        KeyValueView limit_server_onemaxamount = (KeyValueView) holder.getView(R.id.limit_server_onemaxamount);
        KeyValueView limit_server_daymaxamount = (KeyValueView) holder.getView(R.id.limit_server_daymaxamount);

        KeyValueView limit_server_onedayonecardmaxamountno = (KeyValueView) holder.getView(R.id.limit_server_onedayonecardmaxamountno);

        limit_name.setTextValue(infos.getService_name());
        limit_cardtype.setTextValue(infos.getCard_type());
        limit_transtime.setTextValue(infos.getHolidays_mark());
        // Both money limits get the 元 suffix appended to whatever the getter returns.
        limit_server_onemaxamount.setTextValue(infos.getSingle_count_amount()+"元");
        limit_server_daymaxamount.setTextValue(infos.getSingle_day_amount()+"元");

        // Concatenating with an empty string turns the count into text before it is passed to
        // setTextValue.
        limit_server_onedayonecardmaxamountno.setTextValue(infos.getSingle_daycard_count()+"");

    }

    @Override
    public int getLayoutId() {
        return R.layout.server_limit_item;
    }
}
