/*
 * Shows a transaction receipt image. initView reads a ReceiptQueryInfo from the bundle under
 * "receiptQueryInfo", turns its Base64 receipt string into a Bitmap with AESUtils.base64ToBitmap,
 * and shows it in the status ImageView under the title "交易小票".
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import bean.ReceiptQueryInfo;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.AESUtils;
import com.albeza.shop_library.view.TitleBar;

public class ReceiptQueryActivity extends BaseActivity {
    private TitleBar titleBar;
    private ReceiptQueryInfo receiptQueryInfo;
    private ImageView iv_status;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receipt_query;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.titleBar);
        iv_status = (ImageView) getViewById(R.id.iv_receipt_query);
        titleBar.setTitleText("交易小票");

        receiptQueryInfo = (ReceiptQueryInfo) bundle.getSerializable("receiptQueryInfo");

        Bitmap bitmap = AESUtils.base64ToBitmap(receiptQueryInfo.getData().getReceipt());
        iv_status.setImageBitmap(bitmap);
    }

    @Override
    protected void eventOnClick() {

    }
}
