/*
 * Collects a merchant photo, a shop photo and a remark, then submits them for review. Tapping
 * either image records in takingFace which one is being taken and opens the camera. The result is
 * shown in that image and uploaded with SelfServiceActivity.uploadPhoto, and the server name goes
 * into facePhotoName or merPhotoName. Submit needs both names; it sends AddExamineInfoAPI and on
 * success hands the reply to LayoutParametUtil.goFreezeEventPage.
 */
package com.albeza.albeza_shop.act;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ABPhotoActivity;
import com.albeza.albeza_shop.api.AddExamineInfoAPI;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.LayoutParametUtil;
import com.albeza.shop_library.view.TitleBar;

import java.io.File;

import kotlin.Unit;

/**
 * 冻结事件-提交资料: 拍商户照和店铺照, 填备注, 提交审核(freezeEvent/addExamineInfo).
 */
public class SelfServiceSubmitAct extends ABPhotoActivity implements View.OnClickListener {

    private ImageView ivFace, ivShop;
    /**
     * Each is set only when its upload succeeds; a retake keeps the previous name until the new
     * upload succeeds.
     */
    private String facePhotoName, merPhotoName;
    /** 正在拍的是商户照(true)还是店铺照 */
    private boolean takingFace;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_self_service_submit;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.titleBar);
        titleBar.setTitleText(getString(R.string.self_service_title));
        ivFace = getViewById(R.id.iv_face_photo);
        ivShop = getViewById(R.id.iv_mer_photo);
    }

    @Override
    protected void eventOnClick() {
        ivFace.setOnClickListener(this);
        ivShop.setOnClickListener(this);
        setViewOnclickListener(R.id.btn_submit, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_face_photo || v.getId() == R.id.iv_mer_photo) {
            // Set before the camera opens, because selectPhotoPathResult reads it to choose the
            // target slot.
            takingFace = v.getId() == R.id.iv_face_photo;
            selectCamera();
        } else if (v.getId() == R.id.btn_submit) {
            // Both photos must have uploaded; one alone is refused with the same prompt.
            if (TextUtils.isEmpty(facePhotoName) || TextUtils.isEmpty(merPhotoName)) {
                showToast(getString(R.string.self_service_photo_first));
                return;
            }
            // The bundle's event number wins; otherwise the one saved in UserData is used, and an
            // empty string is sent if neither exists.
            String freezeEventNo = bundle == null ? null : bundle.getString("freezeEventNo");
            if (TextUtils.isEmpty(freezeEventNo)) {
                freezeEventNo = UserData.getUserDataInSP().getFreezeEventNo();
            }
            // A final copy, so the success lambda can capture it.
            final String eventNo = freezeEventNo == null ? "" : freezeEventNo;
            // The trimmed remark may be empty; it is sent as it is.
            String remark = ((EditText) getViewById(R.id.et_remark)).getText().toString().trim();
            String merchantNo = UserData.getUserDataInSP().getMerchantNo();
            showProgressDialog();
            new AddExamineInfoAPI(eventNo, merchantNo == null ? "" : merchantNo, facePhotoName, merPhotoName, remark)
                    .reqAddExamineInfoAPI((postType, info) -> {
                        dismissProgressDialog();
                        LayoutParametUtil.goFreezeEventPage(mContext, info, eventNo);
                        finish();
                        return Unit.INSTANCE;
                    }, (postType, failMsg) -> {
                        dismissProgressDialog();
                        showToast(failMsg);
                        return Unit.INSTANCE;
                    });
        }
    }

    @Override
    protected String getPhotoPath() {
        // The same value SelfServiceActivity returns.
        return "selfservice";
    }

    @Override
    protected void selectPhotoPathResult(File file, Bitmap bitmap) {
        // Copied now, so the name lands in the slot chosen for this photo even if the user taps
        // the other image before the upload returns.
        final boolean face = takingFace;
        (face ? ivFace : ivShop).setImageBitmap(bitmap);
        SelfServiceActivity.uploadPhoto(this, file, name -> {
            if (face) {
                facePhotoName = name;
            } else {
                merPhotoName = name;
            }
        });
    }
}
