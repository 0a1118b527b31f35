/*
 * Shows a merchant's settlement bank-card details and lets the user correct the items the server
 * marked editable, then hands the corrected lists back to the calling screen. initView fills the
 * fields from the "account" item list in the bundle, matching items by mri_id, and only items with
 * status "2" become editable. Choosing an area queries branches over HTTP into bankList. Tapping
 * the branch field opens SelectBankActivity with that list, and the choice comes back through
 * onActivityResult. On submit, the three checkUpdate methods run in order, validating fields and
 * writing text and update flags back into the shared item objects. When the account number was
 * editable, the number is verified with the server before both lists are returned with RESULT_OK.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.BankInfo;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.CityPickerTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerSettleActivity extends BaseActivity implements View.OnClickListener {

    private TextView txtAddress, edtxtZh;
    private EditText edtxtAccType, edtxtName, edtxtAccNo, etBankmobile;
    private Button btnConfirm;
    private ImageView ivewZhHint;
    /**
     * Set to true when the server accepts the card number in reqCheckBankNo, and to false when it
     * rejects it.
     */
    private boolean isCardNo = false;//是否验证成功
    /**
     * Set to true by checkUpdate1 when the account-number item (mri_id "3") is editable. Nothing
     * here sets it back, so once set, every later submit goes through reqCheckBankNo.
     */
    private boolean isNeedCardNo = false;// 是否需要验证rimary_id 3
    private String intentFlag = "";
    private ImageView ivZhMore, ivKhdqMore;
    TitleBar titleBar;



    LinearLayout layout_accountType;
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> datas;
    private List<ServerPhotoInfo.BodyBean.ItemPhotoBean> datasPhone;
    /**
     * Taken from the bundle's "tag"; the value "fail" switches the button label and the prompts to
     * their "modify" wording.
     */
    private String type;//是否是审核不通过
    private BankInfo.Body bankInfo;

    /**
     * Holds the result of the last successful getBranch and is null until then. A new query
     * replaces it whole, and picking a new area does not clear it.
     */
    private List<BankInfo.Body> bankList;// 开户支行

    /**
     * Full account number from item "3", kept while the field shows only the starred form. It is
     * used whenever the field text still contains "*".
     */
    private String mBankCardNo = "";
    private String mBankMobileNo = "";
    /**
     * Name and code of the branch chosen in SelectBankActivity; cnaps_no is written into item "5".
     */
    private String zh_name,cnaps_no;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_settle;
    }

    @Override
    protected void initView() {
        // The casts expect ArrayLists under these keys. datas is looped over without a null check
        // here and in every check method, so it must be present; datasPhone is null-checked only
        // in checkPrayerAllIsUpdate.
        datas = (ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>) bundle.getSerializable("account");
        datasPhone = (ArrayList<ServerPhotoInfo.BodyBean.ItemPhotoBean>) bundle.getSerializable("photo");
        type = bundle.getString("tag");


        layout_accountType= (LinearLayout) getViewById(R.id.layout_accounttype);
        edtxtAccType = (EditText) getViewById(R.id.tv_accounttype);
        edtxtName = (EditText) getViewById(R.id.tv_name);
        edtxtAccNo = (EditText) getViewById(R.id.tv_accno);
        etBankmobile = (EditText) getViewById(R.id.et_bankmobile);
        txtAddress = (TextView) getViewById(R.id.tv_khdq);
        edtxtZh = (TextView) getViewById(R.id.tv_zh);
        ivewZhHint = (ImageView) getViewById(R.id.iv_zh_hint);
        btnConfirm = (Button) getViewById(R.id.btn_next);
        ivZhMore = (ImageView) getViewById(R.id.iv_zh_more);
        ivKhdqMore = (ImageView) getViewById(R.id.iv_khdq_more);

        // Maps each item to its field by mri_id. Status "2" means the server wants a correction,
        // so the field is enabled and, for most items, drawn in red; any other status disables it.
        // Items with other ids are ignored here.
        for (ServerPhotoInfo.BodyBean.ItemPrayerBean datas1 : datas) {
            if ("1".equals(datas1.getMri_id())) {//账户类型
                layout_accountType.setVisibility(View.VISIBLE);
                if ("2".equals(datas1.getStatus())) {
                    edtxtAccType.setEnabled(true);
                } else {
                    edtxtAccType.setEnabled(false);
                }
                // The account-type text is fixed and does not come from the item's content.
                edtxtAccType.setText("对私");
            } else if ("2".equals(datas1.getMri_id())) {
                if ("2".equals(datas1.getStatus())) {
                    edtxtName.setTextColor(getResources().getColor(R.color.red));
                    edtxtName.setEnabled(true);
                    edtxtName.setText(datas1.getContent());
                } else {
                    edtxtName.setEnabled(false);
                    edtxtName.setText(datas1.getContent());
                }
            } else if ("3".equals(datas1.getMri_id())) {
                if ("2".equals(datas1.getStatus())) {
                    edtxtAccNo.setTextColor(getResources().getColor(R.color.red));
                    edtxtAccNo.setEnabled(true);
                    mBankCardNo = datas1.getContent();
                    // Only the starred form is shown. The real number stays in mBankCardNo so that
                    // branch queries and card checks can still send it.
                    edtxtAccNo.setText(CardTools.hideCardNumWithStar(mBankCardNo));
                } else {
                    edtxtAccNo.setEnabled(false);
                    mBankCardNo = datas1.getContent();
                    edtxtAccNo.setText(CardTools.hideCardNumWithStar(mBankCardNo));
                }
            } else if ("42".equals(datas1.getMri_id())) {
                if ("2".equals(datas1.getStatus())) {
                    etBankmobile.setTextColor(getResources().getColor(R.color.red));
                    etBankmobile.setEnabled(true);
                    mBankMobileNo = datas1.getContent();
                    // Once the mobile item is already flagged as updated, the plain number is
                    // shown so the user sees their own edit; otherwise it is starred.
                    if(datas1.isUpdate()) {
                        etBankmobile.setText(mBankMobileNo);
                    }else {
                        etBankmobile.setText(CardTools.hidePhoneNumWithStar(mBankMobileNo));
                    }
                } else {
                    etBankmobile.setEnabled(false);
                    mBankMobileNo = datas1.getContent();
                    etBankmobile.setText(CardTools.hidePhoneNumWithStar(mBankMobileNo));
                }
            } else if ("15".equals(datas1.getMri_id())) {
                if ("2".equals(datas1.getStatus())) {
                    txtAddress.setTextColor(getResources().getColor(R.color.red));
                    txtAddress.setEnabled(true);
                } else {
                    txtAddress.setEnabled(false);
                }
                txtAddress.setText(datas1.getContent());

            } else if ("4".equals(datas1.getMri_id())) {
                if ("2".equals(datas1.getStatus())) {
                    edtxtZh.setTextColor(getResources().getColor(R.color.red));
                    edtxtZh.setEnabled(true);
                } else {
                    edtxtZh.setEnabled(false);
                }
                edtxtZh.setText(datas1.getContent());
            }
        }
        // Must run after the loop, since it reads the same list to decide whether editing is
        // allowed at all.
        checkIsShowBtn();

        //去修改结算卡
        if(TextUtils.equals(bundle.getString("showRight","default"),"showRight")){
            // The title bar id comes from com.albeza.albeza_kq_asb.R, not this module's R.
            titleBar = (TitleBar) getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);
            titleBar.setShowRight(View.VISIBLE);
            titleBar.setRightText(getString(R.string.update_settle_card));
            titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
                @Override
                public void onClick(View v) {
                    goActivity(ChangeCardActivity.class);
                }
            });
        }
    }

    @Override
    protected void eventOnClick() {
        txtAddress.setOnClickListener(this);
        edtxtZh.setOnClickListener(this);
        ivewZhHint.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // Focusing the account field wipes a starred number, so the user retypes the full number
        // instead of editing a masked one.
        edtxtAccNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 此处为得到焦点时的处理内容
                    //判断是否隐藏卡号
                    if (edtxtAccNo.getText().toString().trim().contains("*")) {
                        edtxtAccNo.setText("");
                    }
                }
            }
        });
        edtxtAccNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each check stops submit with a toast at the first failure. The checks write content
            // and flags into the items as they pass, so items checked earlier can already be
            // changed when a later check fails.
            case R.id.btn_next://提交
                if (!checkUpdate()) {//开户名
                    return;
                }
                if (!checkUpdate1()) {//结算帐号
                    return;
                }
                if (!checkUpdate2()) {//开户行
                    return;
                }
                // This branch-name check applies even when the branch item is not editable.
                if (TextUtils.isEmpty(edtxtZh.getText().toString().trim())) {
                    if ("fail".equals(type)) {
                        showToast("请修改支行名称");
                    } else {
                        showToast("请选择支行名称");
                    }
                    return;
                }
                // The card check is asynchronous; in that case the result and finish happen in
                // reqCheckBankNo's callback instead of here.
                if (isNeedCardNo) {//如果验证银行卡信息
                    reqCheckBankNo();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("photo", (Serializable) datasPhone);
                    intent.putExtra("account", (Serializable) datas);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.iv_zh_hint:
                showToast(getString(R.string.branch_caution));
                break;
            case R.id.tv_khdq://开户地区
                ABAppUtil.hideSoftInput(mContext);
                // A starred field means the stored number is still in use, so the picker opens at
                // once. Otherwise the typed number must pass CardTools.isBankCardNo first (checked
                // in the else path).
                if (edtxtAccNo.getText().toString().trim().contains("*")) {
                    CityPickerTools.with(this).build().start(new CityPickerTools.ResultCallBack() {
                        @Override
                        public void onSucceed(String areaAddress, final String province, final String city, String district) {
                            // Picking an area clears the branch name, because a branch from the
                            // old area no longer fits, and flags the whole card group through
                            // checkPrayerAllIsUpdate.
                            txtAddress.setText(areaAddress);
                            edtxtZh.setText("");//清空
                            checkPrayerAllIsUpdate();
                            //如果选择手动输入
                            if (edtxtAccNo.isEnabled() && !CardTools.isBankCardNo(mBankCardNo)) {
                                showToast(getString(R.string.please_input_right_account));
                                LogUtils.d("结算账号为空");
                            } else {
                                if (!edtxtAccNo.getText().toString().trim().contains("*")) {
                                    getBranch(city, edtxtAccNo.getText().toString().trim());
                                } else {
                                    getBranch(city, mBankCardNo);
                                }

                            }
                        }

                    });
                } else {
                    // An invalid typed number is rejected before the picker opens, so no branch
                    // query starts with it.
                    if (edtxtAccNo.isEnabled() && !CardTools.isBankCardNo(edtxtAccNo.getText().toString())) {
                        showToast(getString(R.string.please_input_right_account));
                        return;
                    }
                    CityPickerTools.with(this).build().start(new CityPickerTools.ResultCallBack() {
                        @Override
                        public void onSucceed(String areaAddress, final String province, final String city, String district) {
                            txtAddress.setText(areaAddress);
                            edtxtZh.setText("");//清空
                            checkPrayerAllIsUpdate();
                            //如果选择手动输入
                            if (edtxtAccNo.isEnabled() && !CardTools.isBankCardNo(edtxtAccNo.getText().toString())) {
                                showToast(getString(R.string.please_input_right_account));
                                LogUtils.d("结算账号为空");
                            } else {
                                if (!edtxtAccNo.getText().toString().trim().contains("*")) {
                                    getBranch(city, edtxtAccNo.getText().toString().trim());
                                } else {
                                    getBranch(city, mBankCardNo);
                                }

                            }

                        }
                    });
                }

                break;
            case R.id.tv_zh:
                Log.d("bank", "支行");

                // Same two paths as the area field: a starred field queries with mBankCardNo,
                // while a typed number must first pass isBankCardNo.
                if (edtxtAccNo.getText().toString().contains("*")) {
                    if (!TextUtils.isEmpty(txtAddress.getText().toString().trim())) {
                        // With a cached list the selection screen opens with request code 100,
                        // which onActivityResult handles.
                        if (bankList != null) {
                            Log.d("bank", "bankList!=null");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("list", (Serializable) bankList);
                            goActivityForResult(SelectBankActivity.class, bundle, 100);
                        } else {  //如果bankList==null
                            // The city is the second part of the area text. For example, "P-C-D"
                            // splits into ["P","C","D"], so city is "C"; text without "-" leaves
                            // city empty. The query only fills bankList, so the user taps again to
                            // open the list.
                            String[] bank = txtAddress.getText().toString().split("-");
                            String city = "";
                            if (bank.length > 1) {
                                city = bank[1];
                            }
                            getBranch(city, mBankCardNo);
                        }
                    } else {
                        showToast("请选择开户行地区");
                    }
                } else {
                    if (edtxtAccNo.isEnabled() && !CardTools.isBankCardNo(edtxtAccNo.getText().toString().trim())) {
                        showToast(getString(R.string.please_input_right_account));
                        return;
                    }
                    if (!TextUtils.isEmpty(txtAddress.getText().toString().trim())) {
                        if (bankList != null) {
                            Log.d("bank", "bankList!=null");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("list", (Serializable) bankList);
                            goActivityForResult(SelectBankActivity.class, bundle, 100);
                        } else {  //如果bankList==null
                            String[] bank = txtAddress.getText().toString().split("-");
                            String city = "";
                            if (bank.length > 1) {
                                city = bank[1];
                            }
                            // This branch uses the number the user typed into the field.
                            getBranch(city, edtxtAccNo.getText().toString().trim());
                        }
                    } else {
                        showToast("请选择开户行地区");
                    }
                }


                break;
        }
    }

    /**
     * 需求
     * 审核中的结算信息页-完全不能修改，
     * 审核不通过的结算信息页-结算卡相关修改+提交修改逻辑
     * succeed    status:1不能修改    status:2修改了再提交 else(空):提交时不修改
     * 设置按钮是否隐藏
     */
    private void checkIsShowBtn() {
        // Starts with everything hidden and disabled. The loop below switches the button and
        // arrows back on only if an editable item is found.
        btnConfirm.setEnabled(false);
        ivKhdqMore.setVisibility(View.GONE);
        ivZhMore.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.GONE);//重置状态为完全不能修改
        if ("fail".equals(type)) {
            btnConfirm.setText("提交修改");
        } else {
            btnConfirm.setText("提交");
        }
        if (datas != null) {
            // Only the first item with status "2" decides. If it is mri_id "7", the method returns
            // with everything hidden, even when later items are editable. For example, [7:"2",
            // 3:"2"] hides the button, while [3:"2", 7:"2"] shows it.
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean datas1 : datas) {
                if ("2".equals(datas1.getStatus())) {//2可以编辑
                    if ("7".equals(datas1.getMri_id())) {
                        return;
                    } else {
                        btnConfirm.setEnabled(true);
                        btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                        ivKhdqMore.setVisibility(View.VISIBLE);
                        ivZhMore.setVisibility(View.VISIBLE);
                        btnConfirm.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
        }
    }


    //检查里面结算信息页内容是否有变化
    private boolean checkUpdate() {
        // Validates the account-name item (mri_id "2") when editable. If the operator item "6" was
        // already edited, the name is accepted as updated without checking its text. Always
        // returns true unless the name is rejected.
        for (ServerPhotoInfo.BodyBean.ItemPrayerBean datas1 : datas) {
            if ("2".equals(datas1.getMri_id()) && "2".equals(datas1.getStatus())) {
                // The inner loop acts only on mri_id "6", so a list without item "6" skips the
                // name check entirely.
                for (ServerPhotoInfo.BodyBean.ItemPrayerBean datas2 : datas) {
                    if ("6".equals(datas2.getMri_id())) {
                        if ("2".equals(datas2.getStatus()) && datas2.isUpdate()) {//如果同时修改了名称2和经营者6
                            datas1.setIsUpdate(true);
                            break;
                        } else {
                            String s = edtxtName.getText().toString().trim();
                            if (!datas1.isUpdate()) {
                                // Rejects an empty name or one equal to the server's content. For
                                // example, content "A" and text "A" fails, and text "B" is stored
                                // and flagged.
                                if (TextUtils.isEmpty(s) || datas1.getContent().equals(s)) {
                                    if ("fail".equals(type)) {
                                        showToast("请修改开户名");
                                    } else {
                                        showToast("请输入开户名");
                                    }
                                    return false;
                                } else {//若果有输入 设置
                                    datas1.setContent(edtxtName.getText().toString().trim());
                                    datas1.setIsUpdate(true);
                                    // A changed name also flags the first editable, unflagged
                                    // operator item "6", so the two are submitted together.
                                    for (ServerPhotoInfo.BodyBean.ItemPrayerBean datas3 : datas) {
                                        if ("6".equals(datas3.getMri_id()) && "2".equals(datas3.getStatus()) && !datas3.isUpdate()) {
                                            datas3.setIsUpdate(true);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                datas1.setIsUpdate(true);
                                for (ServerPhotoInfo.BodyBean.ItemPrayerBean datas3 : datas) {
                                    if ("6".equals(datas3.getMri_id()) && "2".equals(datas3.getStatus()) && !datas3.isUpdate()) {
                                        datas3.setIsUpdate(true);
                                        break;
                                    }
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
     * Validates the account type ("1"), account number ("3") and bank mobile ("42") when editable,
     * storing accepted text into each item and flagging it.
     */
    private boolean checkUpdate1() {
        for (ServerPhotoInfo.BodyBean.ItemPrayerBean datas1 : datas) {
            if (("1".equals(datas1.getMri_id()) && "2".equals(datas1.getStatus()))) {//结算账户类型
                String s = edtxtAccType.getText().toString().trim();
                if (TextUtils.isEmpty(s) && datas1.getContent().equals(s)) {
                    if ("fail".equals(type)) {
                        showToast("请修改账户类型");
                    } else {
                        showToast("请选择账户类型");
                    }
                    return false;
                }
                datas1.setContent(edtxtAccType.getText().toString().trim());
                datas1.setIsUpdate(true);
            } else if (("3".equals(datas1.getMri_id()) && "2".equals(datas1.getStatus()))) {//结算账号
                isNeedCardNo = true;
                String s = edtxtAccNo.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    showToast("请输入结算帐号");
                    return false;
                } else {
                    if (datas1.isUpdate()) {
                        // Starred text keeps the stored full number as is. Only a plainly typed
                        // number is validated and stored.
                        if (s.contains("*") ? false : true) {
                            if (!CardTools.isBankCardNo(s)) {
                                showToast(getString(R.string.please_input_right_account));
                                return false;
                            }
                            datas1.setContent(s);
                        }
                        datas1.setIsUpdate(true);
                        checkPrayerAllIsUpdate();
                    } else {
                        // An account item not yet flagged needs a freshly typed number; starred
                        // text is rejected, so the old number cannot be resubmitted unchanged.
                        if (!s.contains("*")) {
                            if (!CardTools.isBankCardNo(s)) {
                                showToast(getString(R.string.please_input_right_account));
                                return false;
                            }
                            datas1.setContent(s);
                            datas1.setIsUpdate(true);
                            checkPrayerAllIsUpdate();
                        } else {
                            showToast(getString(R.string.please_input_right_account));
                            return false;
                        }
                    }
                }
            } else if (("42".equals(datas1.getMri_id()) && "2".equals(datas1.getStatus()))) {
                if (!datas1.isUpdate()) {
                    // An unflagged mobile item must differ from the server's content, and then
                    // must pass CardTools.mobile in an enabled field.
                    if (datas1.getContent().equals(etBankmobile.getText().toString().trim())) {
                        if ("fail".equals(type)) {
                            showToast("请修改银行卡预留手机号");
                        } else {
                            showToast("请输入银行卡预留手机号");
                        }
                        return false;
                    } else {
                        if (etBankmobile.isEnabled() && CardTools.mobile(etBankmobile.getText().toString().trim())) {
                            datas1.setContent(etBankmobile.getText().toString().trim());
                            datas1.setIsUpdate(true);
                        } else {
                            showToast("请输入正确的银行卡预留手机号");
                            return false;
                        }
                    }
                } else {
                    // Once flagged, only the format check applies, so an unchanged number is
                    // accepted.
                    if (etBankmobile.isEnabled() && CardTools.mobile(etBankmobile.getText().toString().trim())) {
                        datas1.setContent(etBankmobile.getText().toString().trim());
                        datas1.setIsUpdate(true);
                    } else {
                        showToast("请输入正确的银行卡预留手机号");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The area ("15") and branch ("4") items, when editable, must be non-empty; their text is
     * copied into content and flagged.
     */
    private boolean checkUpdate2() {
        for (ServerPhotoInfo.BodyBean.ItemPrayerBean datas1 : datas) {
            if (("15".equals(datas1.getMri_id()) && "2".equals(datas1.getStatus()))) {//开户地区
                if (TextUtils.isEmpty(txtAddress.getText().toString().trim())) {
                    if ("fail".equals(type)) {
                        showToast("请修改开户行地区");
                    } else {
                        showToast("请选择开户行地区");
                    }
                    return false;
                } else {//若果有输入//设置开通地区值与修改状态
                    datas1.setContent(txtAddress.getText().toString().trim());
                    datas1.setIsUpdate(true);
                }
            } else if (("4".equals(datas1.getMri_id()) && "2".equals(datas1.getStatus()))) {//支行
                if (TextUtils.isEmpty(edtxtZh.getText().toString().trim())) {
                    if ("fail".equals(type)) {
                        showToast("请修改支行名称");
                    } else {
                        showToast("请选择支行名称");
                    }
                    return false;
                } else {
                    datas1.setContent(edtxtZh.getText().toString().trim());
                    datas1.setIsUpdate(true);
                }
            }
        }
        return true;
    }

    /**
     * Flags items "3", "15", "4" and "5" and photo item "11" whatever their status. Changing the
     * card, area or branch thus marks that whole group as updated in the returned lists.
     */
    private void checkPrayerAllIsUpdate() {
        for (ServerPhotoInfo.BodyBean.ItemPrayerBean datas1 : datas) {
            if ("3".equals(datas1.getMri_id())) {
                datas1.setIsUpdate(true);
            }
            if ("15".equals(datas1.getMri_id())) {
                datas1.setIsUpdate(true);
            }

            if ("4".equals(datas1.getMri_id())) {
                datas1.setIsUpdate(true);
            }
            if ("5".equals(datas1.getMri_id())) {
                datas1.setIsUpdate(true);
            }
        }
        if (datasPhone != null) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean datas1 : datasPhone) {
                if ("11".equals(datas1.getMri_id())) {
                    datas1.setIsUpdate(true);
                }
            }
        }

    }


    /***查询开户支行*/
    private void getBranch(String cityName, String account_no) {
        // Posts the city and account number to the branch endpoint and stores the result in
        // bankList. Nothing opens here; the user taps the branch field again to choose.
        showProgressDialog("查询支行信息，请稍等");
        Map<String, String> params = ApiUtil.getParams();
        // replace removes every occurrence of the character 市, not only a trailing one.
        params.put("cityName", cityName.replace("市", ""));
        params.put("account_no", account_no);

        OkHttpClientManager.postAsyn(ApiUtil.get_branch, params, new OkHttpClientManager.ResultCallback<BankInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast("查询失败");
            }

            @Override
            public void onResponse(BankInfo response) {
                dismissProgressDialog();
                if (response != null) {
                    if (response.getHeader().getSucceed()) {
                        Log.d("step2", " getBranch: " + response.getBody().length);
                        BankInfo.Body[] body = response.getBody();
                        // Arrays.asList gives a fixed-size list backed by the array; it is later
                        // passed as Serializable to SelectBankActivity.
                        bankList = Arrays.asList(body);
                        Log.d("bank", " 开户行: " + bankList.size());
                    } else {
                        // A failed header shows the server's message and leaves any earlier
                        // bankList in place; a null response only closes the dialog.
                        showToast(response.getHeader().getErrMsg());
                    }
                }


            }
        });
    }


    /**
     * 提交信息，验证银行卡信息
     */
    public void reqCheckBankNo() {
        // Sends the field text. When the field is still starred, the stored full number is sent.
        Map<String, String> params = ApiUtil.getParams();
        showProgressDialog();
        String accNo = edtxtAccNo.getText().toString().trim();
        // Sends mBankCardNo while the field is still starred, otherwise the typed text.
        params.put("settleAccountNo", accNo.contains("*") ? mBankCardNo : accNo);

        OkHttpClientManager.postAsyn(ApiUtil.check_bank_card, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("header");
                        // getString returns the value's text, so a JSON boolean true also matches
                        // "true".
                        if ("true".equals(jsonObject1.getString("succeed"))) {
                            isCardNo = true;
                            // Runs the name check again so the name and operator flags are set
                            // before the lists are returned; its result is ignored here.
                            checkUpdate();

                            Intent intent = new Intent();
                            intent.putExtra("account", (Serializable) datas);
                            intent.putExtra("photo", (Serializable) datasPhone);
                            setResult(Activity.RESULT_OK, intent);

                            finish();
                            Log.d("bank", " 开户行: " + jsonObject.getString("body"));
                        } else {
                            isCardNo = false;
                            String errMsg = jsonObject1.getString("errMsg");
                            showToast(errMsg);
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged. The dialog is already dismissed, so the
                        // screen stays open with no message.
                        e.printStackTrace();
                    }
                }


            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any non-null data under request code 100 is applied.
        if (data != null) {
            switch (requestCode) {
                case 100:
                    bankInfo = (BankInfo.Body) data.getSerializableExtra("tag");
                    if (bankInfo != null) {
                        zh_name = bankInfo.getBank_name();
                        cnaps_no = bankInfo.getCnaps_no();
                        edtxtZh.setText(zh_name);
                        // The branch code goes into item "5", and the group is flagged, stopping
                        // at the first such item. Without an item "5", only the displayed branch
                        // name changes.
                        for (ServerPhotoInfo.BodyBean.ItemPrayerBean datas1 : datas) {
                            if ("5".equals(datas1.getMri_id())) {
                                datas1.setContent(cnaps_no);
                                datas1.setIsUpdate(true);
                                checkPrayerAllIsUpdate();
                                return;
                            }
                        }
                    }
                    break;
            }
        }
    }


}
