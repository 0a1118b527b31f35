/*
 * Shows finance entries as grid cells with an icon and a title. Clicking a cell opens a page in
 * WebViewActivity, or shows a toast when the entry has no target.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.FinanceInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ScreenSwitch;

public class FinanceAdapter extends ABBaseAdapter<FinanceInfo> {
    public FinanceAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, final FinanceInfo info) {
        holder.setImageResource(R.id.iv_item,info.getResID());
        holder.setText(R.id.tv_item,info.getSys_value());
        // A new listener is set on every bind, replacing the one a recycled cell held for an
        // earlier item, and it captures this item's final info.
        holder.getView(R.id.rlayout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty remark means the feature is not open yet, so a toast is shown;
                // otherwise the remark is used as the page address.
                if (TextUtils.isEmpty(info.getRemark())) {
                    Toast.makeText(mContext, "该功能尚未开放，敬请期待", Toast.LENGTH_SHORT).show();
                } else {
                    Bundle b = new Bundle();
                    b.putString("title", info.getSys_value());
                    // One specific title gets a fixed address built from the stored user's
                    // merchant number instead of its remark.
                    if ("一号夺宝".equals(info.getSys_value())) {
                        b.putString("url", "https://m.yyyb.yibao88.com/index.html?uid=V2" + UserData.getUserDataInSP().getMerchantNo()+ "&publicKey=YOUR_PUBLIC_KEY");
                    } else {
                        b.putString("url", info.getRemark());
                    }
                    // The page title and address travel in the bundle under the keys "title" and
                    // "url".
                    ScreenSwitch.switchActivity(mContext, WebViewActivity.class, b, -1);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.finance_grid_item;
    }
}
