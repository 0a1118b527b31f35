/*
 * Shows one image with a delete icon over it. The image is set from a bitmap directly or loaded by
 * Picasso from a file or Uri. Tapping the delete icon reports this view's tag to the listener as a
 * path string.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 图片和删除按钮布局
 */

public class DeleteImageView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;

    private ImageView imageView; // 要显示的图片
    private ImageView iv_delete; //删除图片

    private DeleteImageView.OnDeleteClickListener listener;

    public DeleteImageView(Context context) {
        super(context);
        this.mContext = context;
        init();
        setWidget();
    }

    private void init() {

        LayoutInflater.from(mContext).inflate(R.layout.layout_image_view, this, true);
        imageView = (ImageView) findViewById(R.id.iv_image);
        // Cropping fills the frame, which suits the 100 by 100 pixel images Picasso produces
        // below.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        iv_delete = (ImageView) findViewById(R.id.iv_image_delete);
    }

    private void setWidget() {
        iv_delete.setOnClickListener(this);
    }

    // 获取要显示图片的View
    public ImageView getImageView(){
        return imageView;
    }

    public void setImageViewBitmap(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
    }

    public void setImageBackground(File file) {
        // A null file is ignored and the current image stays; otherwise Picasso loads it scaled to
        // 100x100 px.
        if (file != null) {
            Picasso.with(mContext).load(file).resize(100, 100).into(imageView);
        }
    }

    public void setImageViewUri(Uri uri){
        if (null!=uri){
            Picasso.with(mContext).load(uri).resize(100, 100).into(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null){
            // The tag must be a String or null, set by the caller; any other type makes this cast
            // throw ClassCastException. Only the delete icon has this listener.
            listener.onDelete((String) getTag());
        }
    }

    public void setOnDeleteClickListener(DeleteImageView.OnDeleteClickListener listener) {
        this.listener = listener;
    }

    public interface OnDeleteClickListener {
        void onDelete(String path);
    }
}
