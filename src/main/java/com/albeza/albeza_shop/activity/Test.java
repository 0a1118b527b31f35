/*
 * A debug screen whose onTest handler launches face verification. Each private helper builds an
 * optional Bundle and opens one other screen: WeChat debit, login, signing or QR code. Only
 * testFaceSDK is reached from onTest.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.shop_library.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

// 测试test
public class Test extends BaseActivity {

    private CustomDialog mCustomDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void eventOnClick() {
    }

    /**
     * The clicked view is ignored; every call runs the face verification test.
     */
    public void onTest(View v) {
        testFaceSDK();
    }

    private void wechantPayTest() {
        // Passes settlement type, amount, gather code and a request endpoint as string extras to
        // WechatDebitActivity.
        Bundle bundle = new Bundle();
        bundle.putString("settleMent", "4");
        bundle.putString("amount", "88.08");
        bundle.putString("gatherCode", "jhsvyil680");
        bundle.putString("ip","http://192.168.4.25:809/core2/card/createPicCode");
        goActivity(WechatDebitActivity.class, bundle);
    }

    private void loginTest() {
        goActivity(LoginActivity.class);
    }


    private void signTest() {
        // Writes to an inherited bundle field, whereas the other helpers use a local Bundle.
        bundle = new Bundle();
        bundle.putString("orderId","wwwbaiducom");
        bundle.putString("amount","56564");
        goActivity(SignActivity.class, bundle);
    }

    private void qrcodeTest() {
        goActivity(WechatDebitActivity.class);
    }

    private void testFaceSDK() {
        ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
        Bundle bundle = new Bundle();
        // 启动人脸识别认证
        AllUtils.addActivity(mContext);
        // An empty result list goes in as "PaperFile", with "XSKJ" as the tag.
        bundle.putSerializable("PaperFile", resultList);
        bundle.putSerializable("tag", "XSKJ");
        goActivity(HumanVerActivity.class, bundle);
    }

}
