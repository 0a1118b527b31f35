/*
 * Renders each payment method row with its name, an icon picked from the method value, and a check
 * mark on the row whose position equals the adapter's selected item.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.HLFPayMethodRsBean;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

/**
 * hlfpayType
 */
public class PopupPayTypeAdapter extends ABBaseAdapter<HLFPayMethodRsBean.BodyBean> {


    public PopupPayTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_paytype_item;
    }

    @Override
    public void convert(ABViewHolder holder, HLFPayMethodRsBean.BodyBean itemInfo) {
        ImageView iv_pay = (ImageView) holder.getView(R.id.iv_pay);
        ImageView iv_paytype_check = (ImageView) holder.getView(R.id.iv_paytype_check);
        RelativeLayout layout_item_container = (RelativeLayout) holder.getView(R.id.layout_item_container);

        // INVISIBLE rather than GONE keeps the check mark's space on unselected rows, so every row
        // keeps the same layout whatever the selection.
        if(holder.getPosition() == getSelectItem()){
            iv_paytype_check.setVisibility(View.VISIBLE);
        }else {
            iv_paytype_check.setVisibility(View.INVISIBLE);
        }

        holder.setText(R.id.tv_paytype,itemInfo.getPayMethodName());
        // Only three method values have their own icon; any other value, including null, falls
        // back to the launcher icon. Comparing from the constant side means a null value never
        // throws here.
        if("weixin".equals(itemInfo.getPayMethodValue())){
            iv_pay.setBackgroundResource(R.drawable.icon_paymethod_weixin);
        }else if ("alipay".equals(itemInfo.getPayMethodValue())){
            iv_pay.setBackgroundResource(R.drawable.icon_paymethod_alipay);
        }else if("pos".equals(itemInfo.getPayMethodValue())){
            iv_pay.setBackgroundResource(R.drawable.icon_paymetchod_pos);
        }
        else {
            iv_pay.setBackgroundResource(R.drawable.ic_launcher);
        }

    }
}
