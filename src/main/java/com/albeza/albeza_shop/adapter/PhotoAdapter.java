/*
 * Binds upload photo slots into a grid. Each slot shows its name, a sample image chosen by item
 * id, and, once a file path is set, a downscaled copy of that file in place of the sample. The
 * switch runs before the file check, so a chosen file always wins over the sample.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.Bimp;

public class PhotoAdapter extends ABBaseAdapter<PhotoInfo.Body> {

    public PhotoAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_upload_photos_gv;
    }

    @Override
    public void convert(ABViewHolder viewHolder, PhotoInfo.Body model) {
        // The name text is set only when the model has one.
        if(model.getItem_name() != null){
            viewHolder.setText(R.id.tv_photo_name,model.getItem_name());
        }

        // 按照片类型显示示例图
        switch (model.getItem_id()) {
            case 9:
                viewHolder.setImageResource(R.id.iv_demand,R.drawable.sfzzm);
                break;
            case 10:
                viewHolder.setImageResource(R.id.iv_demand,R.drawable.sfzfm);
                break;
            case 8:
                viewHolder.setImageResource(R.id.iv_demand,R.drawable.scsfz);
                break;
            case 11:
                viewHolder.setImageResource(R.id.iv_demand,R.drawable.yhkzm);
                break;
            case 12:
                viewHolder.setImageResource(R.id.iv_demand,R.drawable.yyzz);
                break;
            case 13:
                viewHolder.setImageResource(R.id.iv_demand,R.drawable.mtz);
                break;
            case 14:
                viewHolder.setImageResource(R.id.iv_demand,R.drawable.dnz);
                break;
            case 16:
                viewHolder.setImageResource(R.id.iv_demand,R.drawable.icon_auth_shoushi0);
                break;
            // Ids without a sample pass resource 0 rather than leave the image from the previous
            // cell.
            default:
                viewHolder.setImageResource(R.id.iv_demand,0);
                break;
        }
        // The file is decoded through Bimp.compressBitmap with 140 and 140 as its size arguments,
        // and the result replaces the sample in the same image view.
        if(model.getFilaPath() != null){
            viewHolder.setBitmap(R.id.iv_demand, Bimp.compressBitmap(model.getFilaPath(),140,140));
        }
    }
}
