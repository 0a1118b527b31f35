/*
 * Binds each photo item of a server response to a grid cell: the item name, a status-dependent
 * text color and upload label, an optional rejected-status icon, and a thumbnail. The type string
 * given at construction is kept for the adapter's life and only decides whether rejected items
 * show the status icon. The thumbnail source is chosen per item: a local file path first, then a
 * remote content value, then the item's example photo resource.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.Bimp;

public class PhotoServerAdapter extends ABBaseAdapter<ServerPhotoInfo.BodyBean.ItemPhotoBean>{

    /**
     * Compared only against "fail" in convert; any other value, including this empty default,
     * keeps the rejected icon hidden.
     */
    private String type = "";

    public PhotoServerAdapter(Context context,String type) {
        super(context);
        this.type=type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_upload_photos_gv;
    }

    @Override
    public void convert(ABViewHolder holder, ServerPhotoInfo.BodyBean.ItemPhotoBean uploadPhotoInfo) {
        //文件名称
        if(uploadPhotoInfo.getItem_name()!=null){
            holder.setText(R.id.tv_photo_name,uploadPhotoInfo.getItem_name());
        }

        TextView textename = (TextView) holder.getView(R.id.tv_upload);
        TextView textview = (TextView) holder.getView(R.id.tv_photo_name);
        // Hiding the icon before the status checks gives every status a known starting state; only
        // the rejected branch can turn it back on.
        holder.getView(R.id.ivew_status).setVisibility(View.GONE);
        //0：未上传，1：已上传未审核，2：审核被拒，3：审核通过
        if("0".equals(uploadPhotoInfo.getStatus())){
            //未上传
            textename.setVisibility(View.GONE);
            textview.setTextColor(mContext.getResources().getColor(R.color.black));
        }else if("1".equals(uploadPhotoInfo.getStatus())){
            //已上传未审核
            textename.setVisibility(View.GONE);
            textview.setTextColor(mContext.getResources().getColor(R.color.black));
        }else if("2".equals(uploadPhotoInfo.getStatus())){
            //审核被拒
            ImageView statusView = (ImageView) holder.getView(R.id.ivew_status);
            // The rejected-status icon appears only when the adapter is built with type "fail"; it
            // is hidden above for every other case, so a recycled cell does not keep it visible.
            if ("fail".equals(type)){
                statusView.setVisibility(View.VISIBLE);
            }
            textename.setVisibility(View.VISIBLE);
            textview.setTextColor(mContext.getResources().getColor(R.color.red_text_color));
        }else {
            //审核通过
            textename.setVisibility(View.GONE);
            textview.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // A local file path wins over everything else; for example, an item with both a file path
        // and a content value shows the local file.
        if(TextUtils.isEmpty(uploadPhotoInfo.getFilaPath())){
            if(TextUtils.isEmpty(uploadPhotoInfo.getContent())){
                holder.setImageResource(R.id.iv_demand,uploadPhotoInfo.getExample_photo());
            }else {
                // The example photo resource is passed along with the content value to
                // setImageByUrl.
                holder.setImageByUrl(R.id.iv_demand,uploadPhotoInfo.getContent(),uploadPhotoInfo.getExample_photo());
            }
        }else{
            // The file is decoded through Bimp.compressBitmap with 140 and 140 as its size
            // arguments.
            Bitmap bm = Bimp.compressBitmap(uploadPhotoInfo.getFilaPath(), 140, 140);
            holder.setBitmap(R.id.iv_demand,bm);
        }
    }
}
