/*
 * Builds a card-payment slip from the RecordDetailInfo and signature passed in the start extras,
 * and saves the drawn slip to the photo album as a JPEG. BaseActivity's onCreate calls initView
 * first, which writes each label-plus-value line and loads the signature. It then calls
 * eventOnClick, which wires the back icon and the save button. The save handler renders the scroll
 * view's content as it is at that moment, so the picture holds whatever initView put on screen.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.RecordDetailInfo;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.allen.library.SuperTextView;
import com.blankj.utilcode.util.ImageUtils;
import com.squareup.picasso.Picasso;

/**
 * 电子签购单: shows one card payment's slip (from the record detail in key_RecordDetailInfo and
 * the signature in sign_img) and saves it to the album as a picture.
 */
public class TicketActivity extends BaseActivity {

    SuperTextView stv_mer_name, stv_mer_no, stv_deviceNo, stv_cardNo, stv_issuingBank, stv_transType,
            stv_transNo, stv_branchNo, stv_referNo, stv_autoNo, stv_dateTime, stv_amount;
    ScrollView scrollView;
    Button btn_save;
    ImageView iv_sign, iv_left, iv_right;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket;
    }

    @Override
    protected void initView() {
        // With no extras there is nothing to show, and the lines keep their layout defaults.
        if (bundle == null) {
            return;
        }
        RecordDetailInfo info = (RecordDetailInfo) bundle.getSerializable("key_RecordDetailInfo");
        // A missing record or body leaves the text lines untouched, but the signature below is
        // still tried.
        if (info != null && info.getBody() != null) {
            RecordDetailInfo.BodyEntity body = info.getBody();
            show(stv_mer_name, R.string.ticket_mer_name, body.getMerchant_name());
            show(stv_mer_no, R.string.ticket_mer_no, body.getMerchant_no());
            show(stv_deviceNo, R.string.ticket_device_no, body.getDevice_sn());
            show(stv_cardNo, R.string.ticket_card_no, body.getAccount_no());
            show(stv_issuingBank, R.string.ticket_issuing_bank, body.getBank_name());
            show(stv_transType, R.string.ticket_trans_type, body.getTrans_type_n());
            show(stv_transNo, R.string.ticket_trans_no, body.getAcq_serial_no());
            show(stv_branchNo, R.string.ticket_batch_no, body.getAcq_batch_no());
            show(stv_referNo, R.string.ticket_refer_no, body.getAcq_reference_no());
            show(stv_autoNo, R.string.ticket_auth_no, body.getAcq_auth_no());
            // The pattern gives 19 characters, from year down to seconds.
            show(stv_dateTime, R.string.ticket_date_time, TimeUtil.longToString(body.getTrans_time(), "yyyy-MM-dd HH:mm:ss"));
            // The amount is printed as String.valueOf gives it, with no currency formatting.
            show(stv_amount, R.string.ticket_amount, String.valueOf(body.getTrans_amount()));
        }
        Object sign = bundle.getSerializable("sign_img");
        // The extra is read as any Serializable and turned into text with toString, so a String
        // passes through unchanged.
        String signImg = sign == null ? null : sign.toString();
        if (!TextUtils.isEmpty(signImg)) {
            // A value starting with "http" is loaded as a URL by Picasso. Any other value is taken
            // as Base64-encoded image bytes.
            if (signImg.startsWith("http")) {
                Picasso.with(this).load(signImg).into(iv_sign);
            } else {
                try {
                    byte[] bytes = Base64.decode(signImg, Base64.DEFAULT);
                    iv_sign.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Joins the resource label and the value; a null value shows the label alone instead of
     * "null".
     */
    private void show(SuperTextView view, int label, String value) {
        view.setText(getString(label) + (value == null ? "" : value));
    }

    @Override
    protected void eventOnClick() {
        iv_left.setOnClickListener(v -> finish());
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Child 0 is the scroll view's whole content, so parts scrolled off screen are
                // drawn too.
                View content = scrollView.getChildAt(0);
                // createBitmap throws for a zero width or height, which happens before layout, so
                // each side is at least 1. RGB_565 has no alpha, which JPEG cannot store anyway.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, content.getWidth()), Math.max(1, content.getHeight()), Bitmap.Config.RGB_565);
                content.draw(new Canvas(bitmap));
                // A non-null result counts as saved.
                if (null != ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG, 100, true)) {
                    showToast(getString(R.string.ticket_saved));
                } else {
                    showToast(getString(R.string.ticket_save_failed));
                }
            }
        });
    }
}
