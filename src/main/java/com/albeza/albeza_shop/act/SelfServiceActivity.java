/*
 * Runs the unrecognized-identity step of the freeze-event flow. initView reads the event number
 * and the prompt text from the bundle. The photo button opens the camera through ABPhotoActivity,
 * and selectPhotoPathResult shows the picture and uploads it. A successful upload stores the
 * server's file name in facePhotoName. Submit needs that name; it sends the gesture authentication
 * and on success hands the reply to LayoutParametUtil.goFreezeEventPage. uploadPhoto is static so
 * SelfServiceSubmitAct can reuse it.
 */
package com.albeza.albeza_shop.act;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ABPhotoActivity;
import com.albeza.albeza_shop.api.GestureAuthenticationAPI;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.LayoutParametUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import java.io.File;

import kotlin.Unit;

/**
 * 冻结事件-身份识别(未识别): 按提示拍一张手势照上传, 再提交手势认证; 成功后按返回的状态进入下一页.
 */
public class SelfServiceActivity extends ABPhotoActivity implements View.OnClickListener {

    private ImageView ivFacePhoto;
    /** 上传后服务端给的照片名 */
    private String facePhotoName;
    /**
     * It may be null; it is then sent as an empty string.
     */
    private String freezeEventNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_self_service;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.titleBar);
        titleBar.setTitleText(getString(R.string.self_service_title));
        ivFacePhoto = getViewById(R.id.iv_face_photo);
        freezeEventNo = bundle == null ? null : bundle.getString("freezeEventNo");
        String msg = bundle == null ? null : bundle.getString("identificationMsg");
        ((TextView) getViewById(R.id.tv_identification_msg)).setText(TextUtils.isEmpty(msg) ? "" : msg);
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_take_photo, this);
        setViewOnclickListener(R.id.btn_submit, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_take_photo) {
            selectCamera();
        } else if (v.getId() == R.id.btn_submit) {
            // facePhotoName is empty until an upload succeeds and is cleared when each new photo
            // arrives, so submitting during an upload or after a failed one is refused.
            if (TextUtils.isEmpty(facePhotoName)) {
                showToast(getString(R.string.self_service_photo_first));
                return;
            }
            showProgressDialog();
            GestureAuthenticationAPI api = new GestureAuthenticationAPI();
            // The first lambda handles success and the second failure; both dismiss the dialog.
            // They return Unit.INSTANCE because the API takes Kotlin functions that return Unit.
            api.setCallBack((postType, info) -> {
                dismissProgressDialog();
                // The returned info and the event number go to the next page, and finish removes
                // this screen from the back stack.
                LayoutParametUtil.goFreezeEventPage(mContext, info, freezeEventNo);
                finish();
                return Unit.INSTANCE;
            }, (postType, message) -> {
                dismissProgressDialog();
                showToast(message);
                return Unit.INSTANCE;
            });
            api.reqGestureAuthentication(freezeEventNo == null ? "" : freezeEventNo, facePhotoName);
        }
    }

    @Override
    protected String getPhotoPath() {
        // The same value SelfServiceSubmitAct returns.
        return "selfservice";
    }

    @Override
    protected void selectPhotoPathResult(File file, Bitmap bitmap) {
        ivFacePhoto.setImageBitmap(bitmap);
        // Cleared first, so a failed upload of the new photo does not leave the previous photo's
        // name ready to submit.
        facePhotoName = null;
        // The callback runs only when the server reports success.
        uploadPhoto(this, file, name -> facePhotoName = name);
    }

    /**
     * Having a single method lets callers pass a lambda that stores the name wherever they need
     * it.
     */
    interface Uploaded {
        void onName(String fileName);
    }

    /** 上传一张照片(upload/imageOcr), 成功时回传服务端的 fileName */
    static void uploadPhoto(final ABPhotoActivity act, File file, final Uploaded uploaded) {
        // Every outcome below dismisses this dialog: onError, both branches of onResponse, and the
        // IOException catch.
        act.showProgressDialog();
        try {
            OkHttpClientManager.postAsyn(ApiUtil.uploadImage, file, "file", ApiUtil.getParams(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                act.dismissProgressDialog();
                act.showToast(act.getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                act.dismissProgressDialog();
                try {
                    // The reply is read as {"header":{"succeed","errMsg"},"body":{"fileName"}}. A
                    // missing header or succeed flag throws and is shown as a data error. A
                    // missing fileName becomes an empty string, which submit treats as no photo.
                    JSONObject object = new JSONObject(response);
                    JSONObject header = object.getJSONObject("header");
                    if (header.getBoolean("succeed")) {
                        uploaded.onName(object.getJSONObject("body").optString("fileName"));
                    } else {
                        act.showToast(header.optString("errMsg"));
                    }
                } catch (Exception e) {
                    act.showToast(act.getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.uploadImage);
        } catch (java.io.IOException e) {
            // postAsyn threw before any callback could run, so the dialog shown above is dismissed
            // here.
            act.dismissProgressDialog();
            act.showToast(act.getString(R.string.exception_getdata));
        }
    }
}
