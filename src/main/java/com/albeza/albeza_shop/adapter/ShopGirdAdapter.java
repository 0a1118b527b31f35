/*
 * Binds ShopInfo entries to grid cells of icon, name and an optional badge. The icon loads from a
 * URL through Glide when one is given, or else from a local resource. One of four badge styles is
 * chosen in priority order, and every branch sets all three badge views so a recycled cell keeps
 * nothing from its last item.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ABPixelUtil;

public class ShopGirdAdapter extends ABBaseAdapter<ShopInfo> {

    public ShopGirdAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, ShopInfo model) {
        ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
        ImageView iv_new = (ImageView) holder.getView(R.id.iv_new);
        TextView tv_new = (TextView) holder.getView(R.id.tv_new);
        ImageView iv_new_icon = (ImageView) holder.getView(R.id.iv_new_icon);

        // A URL icon is loaded at 40dp square and skips the disk cache, so it is fetched afresh
        // each time.
        if (!TextUtils.isEmpty(model.getImgUrl())) {
            Glide.with(mContext).load(model.getImgUrl())
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(ABPixelUtil.dp2px(40, mContext), ABPixelUtil.dp2px(40, mContext))
                    .into(iv_icon);
        } else {
            // Clearing first cancels any Glide load still bound to this reused view, so a late
            // image cannot replace the local resource.
            Glide.clear(iv_icon);
            iv_icon.setImageResource(model.getImg());
        }
        holder.setText(R.id.tv_name, model.getName());
        // Priority is new, then red point, then text, then image; e.g. an item with both isShowNew
        // and isShowRedPoint true shows only the new badge.
        if (model.isShowNew()) {
            iv_new.setVisibility(View.VISIBLE);
            iv_new.setImageResource(R.drawable.super_card_new);
            tv_new.setVisibility(View.GONE);
            iv_new_icon.setVisibility(View.GONE);
        } else if (model.isShowRedPoint()) {
            iv_new.setVisibility(View.VISIBLE);
            iv_new.setImageResource(R.drawable.wode_red_img);
            tv_new.setVisibility(View.GONE);
            iv_new_icon.setVisibility(View.GONE);
        } else if ("text".equals(model.getShowType())) {
            iv_new.setVisibility(View.GONE);
            tv_new.setVisibility(View.VISIBLE);
            tv_new.setText(model.getContent());
            iv_new_icon.setVisibility(View.GONE);
        } else if ("img".equals(model.getShowType())) {
            iv_new.setVisibility(View.GONE);
            tv_new.setVisibility(View.GONE);
            iv_new_icon.setVisibility(View.VISIBLE);
            // With an empty icon URL the badge view stays visible, and clearing drops any image
            // from a previous load.
            if (!TextUtils.isEmpty(model.getIconImgUrl())) {
                Glide.with(mContext).load(model.getIconImgUrl())
                        .fitCenter()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(iv_new_icon);
            } else {
                Glide.clear(iv_new_icon);
            }

        } else {
            iv_new.setVisibility(View.GONE);
            tv_new.setVisibility(View.GONE);
            iv_new_icon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_shop_girdview;
    }
}
