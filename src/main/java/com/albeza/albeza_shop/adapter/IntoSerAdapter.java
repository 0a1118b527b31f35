/*
 * Binds the services a merchant can apply for to rows. Each row shows the name and remark and
 * links to a details screen. The row's position picks a repeating red, blue or green accent, and a
 * matching tick image appears when the service has already been applied for.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.IntoDetailsActivity;
import com.albeza.albeza_shop.model.ServiceInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ScreenSwitch;

import java.util.HashMap;

/**
 * 申请界面的适配器
 */

public class IntoSerAdapter extends ABBaseAdapter<ServiceInfo.Body.Res.Content> {

    private HashMap<Integer, Boolean> states = new HashMap<>();

    public IntoSerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_into_service_listview;
    }

    @Override
    public void convert(ABViewHolder holder, final ServiceInfo.Body.Res.Content model) {
        holder.setText(R.id.tv_service_name,model.getBp_name());
        holder.setText(R.id.tv_service_remark,model.getRemark());
        // The details screen gets the link, bp_id and bp_type and is started with request code
        // 101.
        holder.setTvOnClick(R.id.tv_intoSer_details, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", model.getLink());
                bundle.putString("bp_id", model.getBp_id());
                bundle.putString("bp_type", model.getBp_type());
                ScreenSwitch.switchActivity(mContext, IntoDetailsActivity.class, bundle, 101);
            }
        });
        // Stays 0 unless the service is applied for, so unapplied rows pass 0 to setImageResource.
        int ivId = 0; //图片资源id
        int colorId = 0;//颜色资源id
        // The colour cycles every three rows; for example, position 4 gives 4 % 3 = 1, which is
        // blue.
        int rowIdx = holder.getPosition() % 3; //余数
        switch (rowIdx) {
            case 0:
                colorId = R.color.red_text_color;
                if (model.getIsApply()) {
                    ivId = R.drawable.red_tick_img;
                }
                break;
            case 1:
                colorId = R.color.blue_3;
                if (model.getIsApply()) {
                    ivId = R.drawable.blue_tick_img;
                }
                break;
            case 2:
                colorId = R.color.green_2;
                if (model.getIsApply()) {
                    ivId = R.drawable.green_tick_img;
                }
                break;
        }
        // colorId is 0 only if rowIdx falls outside 0 to 2.
        if (colorId != 0) {
            holder.setViewBackground(R.id.view_line, colorId);
            holder.setTextColor(R.id.tv_service_name, colorId);
        }
        holder.setImageResource(R.id.iv_service_tick, ivId);
    }
}
