/*
 * Collects the second step of the merchant application and hands off to the photo step. When the
 * next button is pressed, every field in FIELDS must be non-empty. The values are written into the
 * IntoInfo loaded from SPUtils, or into a new one, and saved back, so later steps read the
 * combined data. It then asks the server for recognition channels and passes them, with the
 * incoming bundle, to IntoPhotoActivity.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ChannelUtil;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.shop_library.view.TitleBar;

import java.util.Map;

/**
 * 商户进件 第二步: the merchant's basic and settlement data. It completes the IntoInfo saved by
 * step one (the device SN or scanned pasmNo comes as "ksn") and goes on to the photo step
 * (IntoPhotoActivity) with the platform's recognition channels, which submits it all.
 */
public class IntoStep2Activity extends BaseActivity {

    /**
     * Order matters: the click handler maps values[0] to the merchant name through values[8] to
     * the bank phone, so reordering these ids changes which setter receives which text.
     */
    private static final int[] FIELDS = {R.id.et_into_mer_name, R.id.et_into_area, R.id.et_into_address,
            R.id.et_into_id_card, R.id.et_into_account_name, R.id.et_into_account_no, R.id.et_into_bank_name,
            R.id.et_into_zh_name, R.id.et_into_bank_phone};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_into_step2;
    }

    @Override
    protected void initView() {
        ((TitleBar) getViewById(R.id.titleBar)).setTitleText(getString(R.string.into_step2_title));
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_into_next, v -> {
            String[] values = new String[FIELDS.length];
            for (int i = 0; i < FIELDS.length; i++) {
                values[i] = ((EditText) getViewById(FIELDS[i])).getText().toString().trim();
                // The first empty field stops the whole step with one toast, and nothing is saved.
                if (TextUtils.isEmpty(values[i])) {
                    showToast(getString(R.string.into_step2_input));
                    return;
                }
            }
            IntoInfo info = SPUtils.getIntoInfo();
            if (info == null) {
                info = new IntoInfo();
            }
            info.setMerchantName(values[0]);
            info.setArea(values[1]);
            info.setAddress(values[2]);
            info.setId_card_no(values[3]);
            info.setAccount_name(values[4]);
            info.setAccoun_no(values[5]);
            info.setBank_name(values[6]);
            info.setZh_name(values[7]);
            info.setBankMobilePhone(values[8]);
            String ksn = bundle == null ? null : bundle.getString("ksn");
            // The ksn from the bundle is used only when step one stored neither an SN nor a
            // pasmNo, so an existing value is never overwritten.
            if (!TextUtils.isEmpty(ksn) && TextUtils.isEmpty(info.getSn()) && TextUtils.isEmpty(info.getPasmNo())) {
                info.setSn(ksn);
            }
            SPUtils.saveIntoInfo(info);
            // the photo step's recognition channels (ocr: card scan, tag: liveness), as ServeDetailActivity fetches them
            Map<String, String> params = ApiUtil.getParams();
            params.put("mobilephone", UserData.getInstance().getPhone());
            postForBody(ApiUtil.getAutoMbpChannel_url, params, body -> {
                // Reuses the incoming bundle when there is one, so ksn and anything else step one
                // passed also reach the photo step.
                Bundle next = bundle == null ? new Bundle() : bundle;
                next.putString("ocr", ChannelUtil.getCheckOcrChannel(body.optString("ocr"), body.optString("ocr_spare")));
                next.putString("tag", ChannelUtil.getCheckAutoMbChannel(body.optString("autoMbpChannel"),
                        body.optString("autoMbpChannel_spare")));
                goActivity(IntoPhotoActivity.class, next);
            });
        });
    }
}
