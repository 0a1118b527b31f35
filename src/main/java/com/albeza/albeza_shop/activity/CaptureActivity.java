package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.google.zxing.Result;
import com.google.zxing.view.ViewfinderWechatAliPayView;

/**
 * 扫一扫: the camera scanner of CaptureWechatAliPayActivity, without the payment. The decoded text
 * goes back to the caller as the extra "codedContent" (RESULT_OK).
 */
public class CaptureActivity extends CaptureWechatAliPayActivity {

    @Override
    protected void initView() {
        super.initView();
        ((TextView) getViewById(R.id.tv_title)).setText(getString(R.string.capture_title));
        // The payment view's title and amount lines are blanked, leaving only the scan message.
        ViewfinderWechatAliPayView viewfinder = (ViewfinderWechatAliPayView) findViewById(R.id.viewfinder_view);
        viewfinder.setStrTitle("");
        viewfinder.setStrMoney("");
        viewfinder.setStrMsg(getString(R.string.capture_msg));
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        Intent data = new Intent();
        data.putExtra("codedContent", rawResult.getText());
        setResult(RESULT_OK, data);
        finish();
    }
}
