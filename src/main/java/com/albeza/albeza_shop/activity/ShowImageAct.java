/*
 * Displays one image, which Picasso loads at high priority from the URL passed under the bundle
 * key "text", and closes the screen when the image is tapped. A missing or empty URL leaves the
 * view unloaded.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.squareup.picasso.Picasso;

/**
 * Description : 显示图片
 */
public class ShowImageAct extends BaseActivity {

    ImageView ivewImage;
    String url;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_image;
    }

    @Override
    protected void initView() {
        ivewImage=(ImageView)getViewById(R.id.ivew_showimage);
        url=bundle.getString("text","");
        if(!TextUtils.isEmpty(url)){
            Picasso.with(mContext).load(url).priority(Picasso.Priority.HIGH).into(ivewImage);
        }
    }

    @Override
    protected void eventOnClick() {
        ivewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
