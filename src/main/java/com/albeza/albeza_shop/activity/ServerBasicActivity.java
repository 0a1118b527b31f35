/*
 * Shows a merchant's basic details from the launching bundle and lets the user re-enter the ID
 * card number when that item is marked for correction, then returns the edited item list. initView
 * fills the fields from "merinfo" and "account" and unlocks the ID field and submit button only
 * for the flagged item. On submit, onClick validates idCardNo and checkUpate writes it into the
 * matching items. It then either finishes at once or runs two server checks in sequence,
 * checkIdNoRegistIsexclusionApi then reqCheckIDCard, before finishing with RESULT_OK. datasAccount
 * is changed in place and sent back under "account".
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.QueryBillMerchantRsBean;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基本信息界面
 *
 */

public class ServerBasicActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Merchant details from the "merinfo" extra; its sn and id_card_no are read here and again in
     * the requests.
     */
    private ServerPhotoInfo.BodyBean.MerInfoBean datas;
    private String type;

    /**
     * Review items from the "account" extra. Entries with mri_id "6" hold the ID card number, and
     * status "2" marks an item for correction.
     */
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> datasAccount;

    /**
     * Last result of the ID check request; it is set only in reqCheckIDCard.
     */
    private boolean isIdNo = false;
    /**
     * Set to true by checkUpate when the ID item has not yet been updated. Nothing sets it back to
     * false, so once set, every later submit goes through the server checks.
     */
    private boolean isNeedCheckIDCard = false;

    private String idCardNo = null;


    EditText edtxt_merName, edtxt_name,   edtxt_idCard, edtxt_ksn;
    Button btnConfirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_basic;
    }

    @Override
    protected void initView() {
        edtxt_merName = (EditText) getViewById(R.id.tv_shmc);
        edtxt_name = (EditText) getViewById(R.id.tv_name);
        edtxt_idCard = (EditText) getViewById(R.id.tv_certid);
        edtxt_ksn = (EditText)getViewById(R.id.tv_ksn);
        btnConfirm = (Button) getViewById(R.id.btn_next);

        // initView needs both the "merinfo" and "account" extras, since it reads from both without
        // a null check.
        datas = (ServerPhotoInfo.BodyBean.MerInfoBean) bundle.getSerializable("merinfo");
        datasAccount = (ArrayList) bundle.getSerializable("account");

        type = bundle.getString("tag");

        edtxt_merName.setText(datas.getMerchant_name());
        edtxt_name.setText(CardTools.hideNameFirstWithStart(datas.getLawyer()));

        edtxt_ksn.setText(datas.getSn());

        // The button stays disabled unless the loop below finds a flagged ID item.
        btnConfirm.setEnabled(false);

        // A "fail" tag changes this label and also the toast shown later when the number is
        // unchanged.
        if ("fail".equals(type)) {
            btnConfirm.setText("提交修改");
        } else {
            btnConfirm.setText("提交");
        }

        for (ServerPhotoInfo.BodyBean.ItemPrayerBean itemPrayerBean : datasAccount) {
            // For example, an item with mri_id "6" and status "2" turns the field red, makes it
            // editable and enables the green submit button. Any other status only shows the masked
            // number.
            if ("6".equals(itemPrayerBean.getMri_id())) {
                // 身份证号
                if ("2".equals(itemPrayerBean.getStatus())) {
                    edtxt_idCard.setTextColor(getResources().getColor(R.color.red));
                    edtxt_idCard.setEnabled(true);
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                    edtxt_idCard.setText(CardTools.hideIdCardNumWithStar(datas.getId_card_no()));
                } else {
                    edtxt_idCard.setText(CardTools.hideIdCardNumWithStar(datas.getId_card_no()));
                }

            }
        }

    }

    @Override
    protected void eventOnClick() {
        btnConfirm.setOnClickListener(this);

        edtxt_idCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Clears the masked value on focus so the user types a fresh number. Clearing
                    // also runs afterTextChanged, which sets idCardNo to "".
                    if (edtxt_idCard.getText().toString().trim().contains("*")) {
                        edtxt_idCard.setText("");
                    }
                }
            }
        });

        edtxt_idCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // idCardNo mirrors the field. It stays null until the first edit, so isInvalidIdCard
                // receives null when the button is pressed before typing.
                idCardNo = edtxt_idCard.getText().toString();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The first validation of the typed number; checkUpate validates again in its
                // non-updated branch.
                if (CardTools.getInstance().isInvalidIdCard(idCardNo)) {
                    showToast("请输入正确身份证号");
                    return;
                }

                // checkUpate returns false only after showing its own error toast.
                if (checkUpate()) {
                    // Read after checkUpate has run, because checkUpate sets this flag during the
                    // same call.
                    if (isNeedCheckIDCard) {
                        checkIdNoRegistIsexclusionApi();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("account", (Serializable) datasAccount);
                        // The caller reads the changed items from the "account" extra.
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
                break;
        }
    }

    /**
     * Walks datasAccount, changing only ID items with status "2". An item already updated has
     * idCardNo written again. Otherwise the flag is set, the number is validated and must differ
     * from the stored content, and then it is written. Each path that writes also marks the first
     * pending mri_id "2" item as updated. It returns true when no check fails, including when no
     * item matches. reqCheckIDCard calls it a second time; by then isUpdate is true, so the item
     * takes the first branch.
     */
    private boolean checkUpate() {
        for (ServerPhotoInfo.BodyBean.ItemPrayerBean itemPrayerBean : datasAccount) {
            // 身份证
            if ("6".equals(itemPrayerBean.getMri_id()) && "2".equals(itemPrayerBean.getStatus())) {
                if (itemPrayerBean.isUpdate()) {
                    itemPrayerBean.setContent(idCardNo);
                    itemPrayerBean.setIsUpdate(true);
                    // 同时将第一个待修改的mri_id为2的项标记为已修改
                    for (ServerPhotoInfo.BodyBean.ItemPrayerBean itemPrayerBeanBack : datasAccount) {
                        // The break means only one mri_id "2" item is marked for each ID item.
                        if ("2".equals(itemPrayerBeanBack.getMri_id()) && "2".equals(itemPrayerBeanBack.getStatus()) && !itemPrayerBeanBack.isUpdate()) {
                            itemPrayerBeanBack.setIsUpdate(true);
                            break;
                        }
                    }
                } else {
                    isNeedCheckIDCard = true;
                    if (CardTools.getInstance().isInvalidIdCard(idCardNo)) { // 校验失败
                        showToast("请输入正确身份证号");
                        return false;
                    } else {
                        // A stored value equal to the typed number means nothing was changed, so
                        // the submit is refused.
                        if (itemPrayerBean.getContent().equals(idCardNo)) {
                            if ("fail".equals(type)) {
                                showToast("请修改身份证号码");
                            } else {
                                showToast("请输入身份证号码");
                            }
                            return false;
                        } else {
                            itemPrayerBean.setContent(idCardNo);
                            itemPrayerBean.setIsUpdate(true);
                            // 同时将第一个待修改的mri_id为2的项标记为已修改
                            for (ServerPhotoInfo.BodyBean.ItemPrayerBean itemPrayerBeanBack : datasAccount) {
                                if ("2".equals(itemPrayerBeanBack.getMri_id()) && "2".equals(itemPrayerBeanBack.getStatus()) && !itemPrayerBeanBack.isUpdate()) {
                                    itemPrayerBeanBack.setIsUpdate(true);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * 验證身份證號是否被注册
     */
    public void checkIdNoRegistIsexclusionApi() {
        // The dialog stays up through this request and is dismissed by reqCheckIDCard's callback
        // or by an error here.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        try {
            // The number is sent RSA-encrypted. If encryption throws, the exception is printed and
            // the request goes out without idCardNo.
            params.put("idCardNo", EncRSA.EncPass(edtxt_idCard.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("sn", datas.getSn());

        OkHttpClientManager.postAsyn(ApiUtil.check_id_no_regist_isexclusion, params, new OkHttpClientManager.ResultCallback<JsonHeader>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(JsonHeader response) {
                // A successful header chains straight into reqCheckIDCard, which opens its own
                // progress dialog.
                if (response != null) {
                    try {
                        if (response.getHeader().getSucceed()) {
                            //验证身份证
                            reqCheckIDCard();
                        } else {
                            dismissProgressDialog();
                            showToast(response.getHeader().getErrMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the plain number, a keyed MD5 of it as hmac, and the team id. The reply's flag decides
     * the outcome: "1" and "2" stop with a message, and any other value goes on to reqCheckIDCard.
     */
    private void checkBillMeachant() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("idCardNo", edtxt_idCard.getText().toString().trim());
        params.put("hmac",
                Md5.MD5EncodeByKey(edtxt_idCard.getText().toString().trim(),
                        "YOUR_HMAC_KEY", "UTF-8"));
        params.put("teamId", MyApplication.getInstance().getResources().getString(R.string.lib_team_id));

        OkHttpClientManager.postAsyn(ApiUtil.Query99BillMerchant_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                if (response == null) {
                    showToast("查询身份信息数据异常");
                    return;
                }
                try {
                    QueryBillMerchantRsBean rsBean = GsonUtil.GsonToBean(response, QueryBillMerchantRsBean.class);
                    if (rsBean.getHeader().isSucceed()) {
                        QueryBillMerchantRsBean.BodyBean bodyBean = rsBean.getBody();
                        if (bodyBean != null) {
                            if ("1".equals(bodyBean.getFlag())) {
                                showToast(rsBean.getHeader().getErrMsg());
                            } else if ("2".equals(bodyBean.getFlag())) {
                                if (TextUtils.isEmpty(rsBean.getHeader().getErrMsg())) {
                                    // Flag "2" falls back to a fixed message when the server sends
                                    // no text.
                                    showToast("注销未满180天，暂不支持进件");
                                } else {
                                    showToast(rsBean.getHeader().getErrMsg());
                                }
                            } else {
                                reqCheckIDCard();
                            }
                        } else {
                            showToast(rsBean.getHeader().getErrMsg());
                        }
                    } else {
                        showToast(rsBean.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    // Any parse or access failure in the reply ends with the same message as a
                    // null response.
                    showToast("查询身份信息数据异常");
                }
            }
        });
    }

    //身份证认证
    private void reqCheckIDCard() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // Sent in plain text here, unlike the encrypted value in the exclusion check.
        params.put("id_card_no", edtxt_idCard.getText().toString().trim());

        OkHttpClientManager.postAsyn(ApiUtil.check_id_no, params, new OkHttpClientManager.ResultCallback<JsonHeader>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(JsonHeader response) {
                dismissProgressDialog();
                if (response != null) {
                    isIdNo = response.getHeader().getSucceed();
                    Log.d("step2", " 身份证验证: " + response.getHeader().getSucceed());
                    if (isIdNo) {
                        // Runs checkUpate again to write idCardNo into the items; its return value
                        // is ignored because the number has already passed validation.
                        checkUpate();
                        Intent intent = new Intent();
                        intent.putExtra("account", (Serializable) datasAccount);
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        showToast(response.getHeader().getErrMsg());
                    }
                }

            }
        }, ApiUtil.check_id_no);
    }

}
