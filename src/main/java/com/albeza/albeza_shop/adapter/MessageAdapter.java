/*
 * Binds merchant messages into message_item rows: a title, an optional image, an optional HTML
 * body in a CommonWebView, an optional link that opens WebViewActivity, and a timestamp. Each
 * optional part is set to GONE when its field is empty and to VISIBLE otherwise. Both states are
 * set on every bind, so a recycled row never keeps the previous message's visibility.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.view.CommonWebView;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ImageLoaderUtils;

public class MessageAdapter extends ABBaseAdapter<MerMessage.Content> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_item;
    }

    @Override
    public void convert(ABViewHolder viewHolder, final MerMessage.Content model) {
        viewHolder.setText(R.id.message_key,model.getTitle());
        ImageView iv_img =  viewHolder.getView(R.id.iv_img);
        if(TextUtils.isEmpty(model.getMessage_img())){
            iv_img.setVisibility(View.GONE);
        }else{
            iv_img.setVisibility(View.VISIBLE);
            // The image is loaded by ImageLoaderUtils from the message's image address into the
            // row's ImageView.
            ImageLoaderUtils.loadBitmap(model.getMessage_img(),iv_img);
        }
        CommonWebView tv_content =  viewHolder.getView(R.id.tv_content);
        if(!TextUtils.isEmpty(model.getContent())){
            tv_content.setVisibility(View.VISIBLE);
            // The body is rendered as HTML in UTF-8 with a null base URL and no history URL.
            tv_content.loadDataWithBaseURL(null,model.getContent(),"text/html","utf-8",null);
        }else{
            tv_content.setVisibility(View.GONE);
        }
        TextView tv_next = viewHolder.getView(R.id.tv_next);
        TextView tv_right_arrow = viewHolder.getView(R.id.tv_right_arrow);
        if(TextUtils.isEmpty(model.getLink())){
            tv_next.setVisibility(View.GONE);
            tv_right_arrow.setVisibility(View.GONE);
        }else{
            tv_right_arrow.setVisibility(View.VISIBLE);
            tv_next.setVisibility(View.VISIBLE);
            // A new listener is attached on each bind, so a click opens this row's link; rows
            // without a link hide the button instead of clearing the listener.
            tv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // WebViewActivity receives the link under "url" and a fixed page title in the
                    // extras bundle.
                    bundle.putString("url",model.getLink());
                    bundle.putString("title","消息详情");
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
        // When the issued time is 0, the row shows the creation time instead; either value goes
        // through TimeUtil.longToString with minutes precision.
        if(model.getIssued_time() == 0){
            viewHolder.setText(R.id.tv_time,TimeUtil.longToString(model.getCreate_time(), "yyyy-MM-dd HH:mm"));
        } else {
            viewHolder.setText(R.id.tv_time,TimeUtil.longToString(model.getIssued_time(), "yyyy-MM-dd HH:mm"));
        }
    }
}
