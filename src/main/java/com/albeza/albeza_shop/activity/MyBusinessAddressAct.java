/*
 * Shows the merchant's current business address and lets the user edit and resubmit it. When the
 * views are bound, getMerAddr loads the region (province, city and district joined with "-") and
 * the detail address, and keeps them as defaults along with the server's edit flag, tip and hint
 * text. The title bar's right button enters edit mode only when that flag is "1". In edit mode the
 * area picker and the detail text watcher enable the confirm button while their field differs from
 * its default. Confirm posts the combined address through updateMerAddr and closes on success.
 * Cancel, the title back button and the hardware back key all go through showBackDialog while
 * confirm is visible, and isPressCancel decides whether accepting that dialog reverts to read-only
 * mode or finishes the activity.
 */
package com.albeza.albeza_shop.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * Description:商户地址变更
 */
public class MyBusinessAddressAct extends BaseActivity implements View.OnClickListener {

    TitleBar mTitlebar;
    TextView txtAddress,txtHint;
    EditText edtxtDetailAddress;
    Button btnConfirm,btnCancel;
    /**
     * Set to true only by the cancel button and cleared only when the dialog's positive button
     * reverts the form; while false, accepting the dialog finishes the activity instead of
     * reverting.
     */
    boolean isPressCancel=false;

    /**
     * Values last loaded from the server. Each is the baseline its field is compared against to
     * enable confirm, and cancel restores both fields from them.
     */
    String defaultAddress = "";
    String defaultDetailAddress = "";
    /**
     * Filled by getMerAddr. isUpdate equal to "1" allows editing; otherwise tip, if not empty, is
     * shown as a toast. Before the response arrives both are empty, so the edit button does
     * nothing.
     */
    String tip = "";
    String isUpdate = "";
    /**
     * Created in eventOnClick so its selection listener can be attached there; the address click
     * handler recreates it if it is null.
     */
    private AreaSelectView areaPopView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_business_address;
    }

    @Override
    protected void initView() {
        mTitlebar = (TitleBar) getViewById(R.id.title_bar);
        txtAddress = (TextView) getViewById(R.id.tv_address);
        txtHint = (TextView) getViewById(R.id.txt_save_hint);
        edtxtDetailAddress = (EditText) getViewById(R.id.tv_address_detail);
        btnConfirm = (Button) getViewById(R.id.btn_confirm_update);
        btnCancel = (Button) getViewById(R.id.btn_cancel);

        // Runs right after the views are bound because its callback writes directly into them.
        getMerAddr();
    }



    @Override
    protected void eventOnClick() {
        txtAddress.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        areaPopView = new AreaSelectView(mContext);
        mTitlebar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible confirm button means edit mode is active, so leaving asks for
                // confirmation; in read-only mode the screen closes at once.
                if(btnConfirm.getVisibility()==View.VISIBLE){
                    showBackDialog();
                }else {
                    finish();
                }
            }
        });

        mTitlebar.setShowRight(View.VISIBLE);
        mTitlebar.setRightText("修改");
        mTitlebar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode unlocks both fields and shows confirm and cancel, but confirm
                // stays disabled until a field differs from its loaded value.
                if (TextUtils.equals(isUpdate, "1")) {

                    mTitlebar.setShowRight(View.INVISIBLE);
                    txtHint.setVisibility(View.VISIBLE);
                    btnConfirm.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.VISIBLE);
                    txtAddress.setEnabled(true);
                    edtxtDetailAddress.setEnabled(true);
                    btnConfirm.setEnabled(false);
                    btnCancel.setEnabled(true);

                } else {
                    if (!TextUtils.isEmpty(tip)) {
                        showToast(tip);
                    }
                }
            }
        });

        areaPopView.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String address) {
                txtAddress.setText(address);
                areaPopView.dismiss();
                // Each listener compares only its own field, so the most recent change decides the
                // button state. For example, if the loaded region is "P-C-D" and the user picks
                // "P-C-D" again, confirm is disabled.
                if(!TextUtils.equals(address,defaultAddress)){
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                }else {
                    btnConfirm.setEnabled(false);
                    btnConfirm.setBackgroundResource(R.drawable.btn_enabled_select_bg);
                }
            }
        });
        edtxtDetailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Content comparison against the loaded detail. getMerAddr sets
                // defaultDetailAddress before calling setText, so the watcher fires with equal
                // values and leaves confirm disabled after a load.
                if(!TextUtils.equals(s,defaultDetailAddress)){
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                }else {
                    btnConfirm.setEnabled(false);
                    btnConfirm.setBackgroundResource(R.drawable.btn_enabled_select_bg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_confirm_update:
                updateMerAddr();
                break;
            case R.id.btn_cancel:
                // Marks the dialog as coming from cancel, so a positive answer reverts the form
                // instead of closing the screen.
                isPressCancel =true;
                showBackDialog();
                break;
            case R.id.tv_address:
                // Hides the keyboard first so it does not cover the popup shown at the bottom of
                // the screen.
                ABAppUtil.hideSoftInput(mContext);
                if (areaPopView == null) {
                    areaPopView = new AreaSelectView(mContext);
                }
                areaPopView.showAtLocation(txtAddress, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only in edit mode; returning true consumes the key so the dialog
        // decides. Otherwise the default back handling runs.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(btnConfirm.getVisibility()==View.VISIBLE){
                showBackDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 后退
     */
    private void showBackDialog(){
        CommomDialog.with(mContext).setTitle("温馨提示").setMessage("是否放弃修改")
                .setPositiveButton("是").setNegativeButton("否")
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View v) {
                        // Cancel path: restores both defaults, locks the fields and returns to
                        // read-only mode with the edit button shown again.
                        if (isPressCancel){
                            txtAddress.setText(defaultAddress);
                            edtxtDetailAddress.setText(defaultDetailAddress);
                            txtAddress.setEnabled(false);
                            edtxtDetailAddress.setEnabled(false);
                            mTitlebar.setShowRight(View.VISIBLE);
                            txtHint.setVisibility(View.GONE);
                            btnConfirm.setVisibility(View.GONE);
                            btnCancel.setVisibility(View.GONE);
                            isPressCancel =false;
                        }else {
                            // Back-key or title-back path: leaves the screen without saving.
                            finish();
                        }
                    }

                    @Override
                    public void onNegativeClick(View v) {

                    }
                }).show();

    }

    /**
     * 获得商户地址信息
     */
    private void getMerAddr() {

        // The progress dialog is dismissed in both callbacks, on network error and on any
        // response.
        showProgressDialog();
        Map mMap = ApiUtil.getParams();
        // The merchant number comes from the stored user data and identifies whose address is
        // fetched.
        mMap.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        OkHttpClientManager.postAsyn(ApiUtil.getMerAddr, mMap,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {

                        LogUtils.d("login : onResponse = " + response);
                        dismissProgressDialog();
                        try {
                            Group mGroup = new Gson().fromJson(response, Group.class);
                            // Success means the header's succeed string equals "true"; any other
                            // value shows the server's error message.
                            if (TextUtils.equals("true",mGroup.getHeader().getSucceed())){

                                // For province "P", city "C" and district "D" this gives "P-C-D".
                                // The area picker's result is compared against this exact string.
                                defaultAddress = mGroup.getBody().getProvince()+"-"+mGroup.getBody().getCity()+"-"+mGroup.getBody().getDistrict();
                                // Assigned before setText below, so the text watcher sees the new
                                // baseline when the field is filled.
                                defaultDetailAddress = mGroup.getBody().getDetailAddress();
                                txtAddress.setText(defaultAddress);
                                edtxtDetailAddress.setText(defaultDetailAddress);
                                tip = mGroup.getBody().getTip();
                                isUpdate = mGroup.getBody().getIsUpdate();
                                // The explanation text appears only once edit mode makes txtHint
                                // visible.
                                txtHint.setText(mGroup.getBody().getExplainMsg());
                            }else {
                                //提示错误信息
                                showToast(mGroup.getHeader().getErrMsg());
                            }

                        } catch (Exception e) {
                            // Also catches a null header or body in the parsed response, which
                            // reaches the user as the generic data error toast.
                            e.printStackTrace();
                            showToast(getString(R.string.exception_getdata));
                        }
                    }

                },ApiUtil.getMerAddr);
    }

    /**
     * 修改商户地址信息
     */
    private void updateMerAddr() {

        showProgressDialog();
        Map mMap = ApiUtil.getParams();
        mMap.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Sends region and detail as one string joined with "-". For example, "P-C-D" and "No. 5"
        // are sent as "P-C-D-No. 5". The detail text is sent untrimmed.
        mMap.put("address", txtAddress.getText().toString()+"-"+edtxtDetailAddress.getText().toString());

        OkHttpClientManager.postAsyn(ApiUtil.updateMerAddrList, mMap,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {

                        LogUtils.d("login : onResponse = " + response);
                        dismissProgressDialog();
                        try {
                            JsonHeader mHead = new Gson().fromJson(response, JsonHeader.class);
                            // On success the screen closes, so the next visit loads the saved
                            // address again.
                            if (mHead.getHeader().getSucceed()){
                                showToast("保存成功");
                                finish();

                            }else{
                                //提示错误信息
                                showToast(mHead.getHeader().getErrMsg());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.exception_getdata));
                        }
                    }
                },ApiUtil.updateMerAddrList);
    }

    /**
     *  经营地址过滤
     */
    private String getTextAddressValue() {
        // Trims the region text before filtering it on the "-" separator.
        return StringUtils.getAdressValueFilter(txtAddress.getText().toString().trim(), "-");
    }

    /**
     *  详细地址过滤
     */
    private String getedtxtDetailAddressValue() {
        // Same as the region filter, applied to the detail field.
        return StringUtils.getAdressValueFilter(edtxtDetailAddress.getText().toString().trim(), "-");
    }
}
