/*
 * Shows the recognized photo and the platform's review result from the incoming bundle. The next
 * button passes the same bundle on to SelfServiceSubmitAct and closes this screen.
 */
package com.albeza.albeza_shop.act;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.picasso.Picasso;

/**
 * 冻结事件-已识别: 显示识别的照片和平台的审核结果, 下一步进入提交资料页.
 */
public class SelfServicePhotoAct extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_self_service_photo;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.titleBar);
        titleBar.setTitleText(getString(R.string.self_service_title));
        // Without a bundle, the texts and the image keep their layout defaults.
        if (bundle == null) {
            return;
        }
        setText(R.id.tv_template_content, bundle.getString("templateContent"));
        setText(R.id.tv_platform, bundle.getString("platform"));
        setText(R.id.tv_platform_result, bundle.getString("platformResult"));
        setText(R.id.tv_platform_examine_msg, bundle.getString("platformExamineMsg"));
        setText(R.id.tv_platform_operate_time, bundle.getString("platformOperateTime"));
        String path = bundle.getString("facePhotoPath");
        // An empty path skips loading; a failed load shows ic_launcher instead.
        if (!TextUtils.isEmpty(path)) {
            Picasso.with(this).load(path).error(R.drawable.ic_launcher).into((ImageView) getViewById(R.id.iv_face_photo));
        }
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_next, v -> {
            // The whole bundle goes on, so the next screen can still read freezeEventNo from it.
            goActivity(SelfServiceSubmitAct.class, bundle);
            finish();
        });
    }
}
