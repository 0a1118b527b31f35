/*
 * Shows the details of a merchant's service application, split into photo, basic, operating,
 * settlement, rate and limit sections, and lets the user fix rejected items and resubmit. initView
 * reads the "tag" and "bpid" extras and loads the data through reqServerDetail (fail, checking,
 * success) or reqUpdateServerDetail (apply, update). Both fill the shared list fields and then
 * call checkoutIsShowRed, which marks rejected sections and sets the buttons. Section clicks hand
 * those lists to child screens under request codes 103 to 106, and onActivityResult copies the
 * edited lists back in place. Confirm runs checkUpate to build updateparams and then posts through
 * reqUpdateMerInfo or reqUpdateApplyMerInfo; both also send autoChannel and ocr, which hold values
 * only after reqAutoChannel has succeeded.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.NewCityinfo;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ChannelUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 审核失败详情
 *
 */

public class ServeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The six section rows. checkoutIsShowRed turns a row's left text red when one of its items
     * has status "2", and each row only reacts to clicks once its backing data has loaded.
     */
    private HorizontalItemView photoView;
    private HorizontalItemView basicView;
    private HorizontalItemView busView;
    private HorizontalItemView settleView;
    private HorizontalItemView rateView;
    private HorizontalItemView limitView;

    /**
     * Shows the failure cause from reqServerDetail or the remark from reqUpdateServerDetail.
     */
    private TextView txtDesorfail;
    private Button btnConfirm;
    private Button btnCancel;

    /**
     * Replaced in initView by the "tag" extra. Its value decides which detail request runs, which
     * submit request confirm uses, and which buttons checkoutIsShowRed shows.
     */
    private String type = "";//fail  uppdate  apply checking success
    /**
     * Cleared by checkoutIsShowRed as soon as any section holds an item with status "2".
     */
    private boolean isUpdate = true;
    /**
     * Taken from the "bpid" extra and sent as "bpId" with the detail, cancel, channel and submit
     * requests.
     */
    private String bpId = "-1";
    /**
     * Read from the extras only for the apply and update tags, and sent to the server as "sn".
     */
    private String ksn = "";
    /**
     * Read together with ksn and sent as "pasmNo".
     */
    private String scanCode = "";

    /**
     * Body sections of the last successful detail response. They stay null until that response
     * arrives, and onActivityResult refills them in place with the edited copies returned by the
     * child screens.
     */
    private List<ServerPhotoInfo.BodyBean.ItemPhotoBean> listPhotoBean;
    private ServerPhotoInfo.BodyBean.MerInfoBean merInfoBean;
    private List<ServerPhotoInfo.BodyBean.ManagementBean> listManagementBean;
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> listPrayerBean;
    private List<ServerPhotoInfo.BodyBean.RateListBean> listRateListBean;
    private List<ServerPhotoInfo.BodyBean.QuotaListBean> listQuotaListBean;

    /**
     * Created anew on each confirm click and filled by checkUpate. The submit methods merge it
     * after the base parameters, so its keys override any base key with the same name.
     */
    Map<String, String> updateparams;
    /**
     * Returned by the photo screen under request 103, and sent as "cardAccountNo" through
     * checkCardNo.
     */
    private String bankNo;
    /**
     * Set by checkCardNo once a photo with mri_id "16" is present. Nothing in this class resets it
     * to false.
     */
    private boolean isCheck = false;
    /**
     * Passed to the photo screen and read back from its result. When true, checkCardNo sends an
     * empty "cardAccountNo".
     */
    private boolean isFailed = false;
    /**
     * Written by getFilesPath, which leaves it holding the last photo it scanned.
     */
    private ServerPhotoInfo.BodyBean.ItemPhotoBean photoinfo;
    private String livenessResult = "";
    /**
     * Filled only by reqAutoChannel, from the primary and spare values in its response after
     * ChannelUtil has chosen between them. The submit requests send these as "autoMbpChannel" and
     * "ocr".
     */
    private String autoChannel = "";
    private String ocr = "";
    private String autoMbpChannel_spare = "";
    private String ocr_spare = "";

    /**
     * Runs with the inherited bundle already holding the launch extras. Tags other than the five
     * handled values start no request.
     */
    @Override
    protected void initView() {

        photoView = (HorizontalItemView) getViewById(R.id.serve_detail_certificate);
        basicView = (HorizontalItemView) getViewById(R.id.serve_detail_basic_info);
        busView = (HorizontalItemView) getViewById(R.id.serve_detail_operate_info);
        settleView = (HorizontalItemView) getViewById(R.id.serve_detail_account_info);
        rateView = (HorizontalItemView) getViewById(R.id.serve_detail_serve_rate);
        limitView = (HorizontalItemView) getViewById(R.id.serve_detail_serve_limit);

        txtDesorfail = (TextView) getViewById(R.id.serve_detail_serve_describe);

        btnConfirm = (Button) getViewById(R.id.serve_detail_serve_confirm);
        btnCancel = (Button) getViewById(R.id.serve_detail_serve_cancel);

        type = bundle.getString("tag");
        bpId = bundle.getString("bpid");
        // The dialog shown here is dismissed by the error or response callback of whichever detail
        // request runs next.
        showProgressDialog();
        // The apply and update tags share one request, which also needs ksn and scancode from the
        // extras. The request differs between them only in the "isUpgraded" flag ("0" or "1").
        if ("apply".equals(type)) {//申请未审核
            ksn = bundle.getString("ksn");
            scanCode = bundle.getString("scancode");
            reqUpdateServerDetail();
        } else if ("fail".equals(type)) {//审请失败
            // The fail, checking and success tags use the request that sends no terminal fields.
            reqServerDetail();
        } else if ("update".equals(type)) {//更换终端
            ksn = bundle.getString("ksn");
            scanCode = bundle.getString("scancode");
            reqUpdateServerDetail();
        } else if ("checking".equals(type) || "success".equals(type)) {//审请中和成功

            reqServerDetail();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_serve_detail;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Sends clicks from all six rows and both buttons to onClick.
     */
    @Override
    protected void eventOnClick() {
        photoView.setOnClickListener(this);
        basicView.setOnClickListener(this);
        busView.setOnClickListener(this);
        settleView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        limitView.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Each section row does nothing while its data is still null, so taps made before the detail
     * response arrives are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.serve_detail_certificate://证件与照片
                // The photo screen is not opened from here. reqAutoChannel first fetches the
                // channel settings and then opens ServerPhotoActivity from its callback under
                // request code 103.
                if (listPhotoBean != null) {
                    reqAutoChannel();


                }
                break;
            case R.id.serve_detail_basic_info://基本信息
                if (merInfoBean != null) {
                    // Reusing the inherited bundle field replaces the launch extras. initView has
                    // already read them, so nothing is lost.
                    bundle = new Bundle();
                    bundle.putSerializable("merinfo", merInfoBean);
                    bundle.putSerializable("account", (Serializable) listPrayerBean);
                    bundle.putString("tag", type);
                    // Request code 104 makes onActivityResult copy the returned "account" list
                    // back into listPrayerBean.
                    goActivityForResult(ServerBasicActivity.class, bundle, 104);

                }
                break;
            case R.id.serve_detail_operate_info://经营信息
                if (listManagementBean != null) {

                    // The operating and settlement rows first download address data through
                    // reqAddress. The flag string then decides which screen opens once that data
                    // is stored.
                    reqAddress("serve_detail_operate_info");


                }
                break;
            case R.id.serve_detail_account_info://结算信息
                if (listPrayerBean != null) {

                    reqAddress("serve_detail_account_info");
                }
                break;
            case R.id.serve_detail_serve_rate://服务费
                if (listRateListBean != null) {
                    bundle = new Bundle();
                    bundle.putSerializable("rate", (Serializable) listRateListBean);
                    // The rate and limit screens open without a request code, so nothing they
                    // return is read back.
                    goActivity(ServerFeeActivity.class, bundle);

                }
                break;
            case R.id.serve_detail_serve_limit://限额
                if (listQuotaListBean != null) {
                    bundle = new Bundle();
                    bundle.putSerializable("limit", (Serializable) listQuotaListBean);
                    goActivity(ServerLimitActivity.class, bundle);

                }
                break;
            case R.id.serve_detail_serve_cancel://取消申请
                // Posts the cancel request. On success it returns to CollectionServeActivity.
                reqCancelServerDetail();

                break;
            case R.id.serve_detail_serve_confirm://提交审请
                // A fresh map per attempt ensures that keys from an earlier, rejected attempt are
                // not sent.
                updateparams = new HashMap<>();
                // checkUpate returns false after showing its own toast for the first rejected item
                // that was not edited. The generic toast below then follows it. On true, the
                // checking and success tags post nothing.
                if (checkUpate()) {
                    if ("fail".equals(type)) {
                        // The fail tag resubmits through upateServerMerInfo_url. The apply and
                        // update tags submit through upateServerMerInfoTwo_url.
                        reqUpdateMerInfo();
                    } else if ("apply".equals(type) || "update".equals(type)) {
                        reqUpdateApplyMerInfo();
                    }
                } else {
                    if ("fail".equals(type)) {
                        showToast(getString(R.string.server_no_update));

                    } else {
                        showToast(getString(R.string.server_no_write));
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Fetches the channel and OCR settings needed before the photo screen can open.
     */
    private void reqAutoChannel() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();

        // The merchant number and bpId are added only for the fail and success tags; the phone
        // number is always sent.
        if (TextUtils.equals(type, "fail") || TextUtils.equals(type, "success")) {
            params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
            params.put("bpId", bpId);
        }

        params.put("mobilephone", UserData.getInstance().getPhone());
        NetUtil.getInstance().getAutoChannel(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String error, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : " + response);
                dismissProgressDialog();
                try {
                    JSONObject jb = new JSONObject(response);
                    JSONObject json_header = jb.getJSONObject("header");
                    boolean succeed = json_header.getBoolean("succeed");
                    String errMsg = json_header.getString("errMsg");
                    // A body without "autoMbpChannel" is treated as a network error, and the photo
                    // screen does not open.
                    if (succeed) {
                        JSONObject json_body = jb.getJSONObject("body");
                        if (json_body.has("autoMbpChannel")) {
                            autoChannel = json_body.getString("autoMbpChannel");
                            ocr = json_body.optString("ocr");
                            ocr_spare = json_body.optString("ocr_spare");
                            autoMbpChannel_spare = json_body.optString("autoMbpChannel_spare");
                            // ChannelUtil receives each primary value with its spare. Its result
                            // overwrites the field that the submit requests later send.
                            ocr = ChannelUtil.getCheckOcrChannel(ocr, ocr_spare);
                            autoChannel = ChannelUtil.getCheckAutoMbChannel(autoChannel, autoMbpChannel_spare);
                            bundle = new Bundle();
                            // The photo screen receives the settlement list and isFailed as well.
                            // This lets it return a changed "account" list, "bankNo" and
                            // "isFailed", which onActivityResult reads.
                            bundle.putSerializable("photo", (Serializable) listPhotoBean);
                            bundle.putSerializable("account", (Serializable) listPrayerBean);
                            bundle.putString("autoChannel", autoChannel);
                            bundle.putBoolean("isFailed", isFailed);
                            bundle.putString("ocr", ocr);
                            goActivityForResult(ServerPhotoActivity.class, bundle, 103);
                        } else {
                            ServeDetailActivity.this.showToast(getString(R.string.network_err));
                        }
                    } else {
                        ServeDetailActivity.this.showToast(errMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ServeDetailActivity.this.showToast(getString(R.string.network_err));
                }
            }
        });
    }

    /**
     * 请求审核失败详情
     */
    private void reqServerDetail() {
        // Loads the full detail for an existing application, marked with "newVersionsStatus" "1".
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        params.put("newVersionsStatus", "1");
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.serverDetail_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                try {
                    // A malformed response, or one with no header or body, throws inside this try.
                    // The catch then reports exception_getdata instead of crashing.
                    ServerPhotoInfo info = new Gson().fromJson(response, ServerPhotoInfo.class);
                    if (info.getHeader().isSucceed()) {
                        listPhotoBean = info.getBody().getItemPhoto();
                        merInfoBean = info.getBody().getMerInfo();
                        listManagementBean = info.getBody().getManagement();
                        listPrayerBean = info.getBody().getItemPrayer();
                        listRateListBean = info.getBody().getRateList();
                        listQuotaListBean = info.getBody().getQuotaList();
                        // The failure cause comes from the body's getFialCause.
                        txtDesorfail.setText(info.getBody().getFialCause());
                        // Must run after all lists are assigned, because it scans them to colour
                        // the rows and set the buttons.
                        checkoutIsShowRed();
                    } else {
                        showToast(info.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.cancel_serverApply_url);
    }

    //新版审核中接口
    private void reqUpdateServerDetail() {
        // Queries an application that is pending or changing its terminal. The request sends the
        // JPush registration id as "dev_id" with "dev_type" "1".
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        params.put("sn", ksn);
        params.put("pasmNo", scanCode);
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));
        params.put("dev_type", "1");
        if ("apply".equals(type)) {//判断未审核的时候使用
            params.put("isUpgraded", "0");
        } else if ("update".equals(type)) {//判断审核通过后升级更换终端的时候使用
            params.put("isUpgraded", "1");
        }

        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.queryServerDetail_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                try {
                    ServerPhotoInfo info = new Gson().fromJson(response, ServerPhotoInfo.class);
                    if (info.getHeader().isSucceed()) {
                        // Status "0" means the application is still open for editing, so its
                        // details are shown. Status "1" leaves this screen entirely. Any other
                        // status only dismisses the dialog.
                        if ("0".equals(info.getBody().getStatus())) {
                            listPhotoBean = info.getBody().getItemPhoto();
                            merInfoBean = info.getBody().getMerInfo();
                            // Copies the ksn from the extras into merInfoBean, so the basic-info
                            // screen receives it. A null merInfo ends up in the catch below.
                            merInfoBean.setSn(ksn);
                            listManagementBean = info.getBody().getManagement();
                            listPrayerBean = info.getBody().getItemPrayer();
                            listRateListBean = info.getBody().getRateList();
                            listQuotaListBean = info.getBody().getQuotaList();
                            // This query shows the body's remark instead of a failure cause.
                            txtDesorfail.setText(info.getBody().getRemark());

                            checkoutIsShowRed();
                        } else if ("1".equals(info.getBody().getStatus())) {
                            Intent intent = new Intent(mContext, CollectionServeActivity.class);
                            // With FLAG_ACTIVITY_CLEAR_TOP, an existing CollectionServeActivity
                            // instance in the task is brought forward and the activities above it
                            // are closed.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            if ("apply".equals(type)) {
                                showToast("申请成功");
                            } else if ("update".equals(type)) {
                                showToast("更换成功");
                            }
                            // finish closes this screen even when CollectionServeActivity was not
                            // already in the task.
                            finish();
                        }
                    } else {
                        showToast(info.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.cancel_serverApply_url);
    }

    /**
     * 请求取消申请
     */
    private void reqCancelServerDetail() {
        // Cancels the application for bpId and reads only the response header. Unlike the status
        // "1" path, it does not call finish; this screen is removed only if CLEAR_TOP finds
        // CollectionServeActivity below it.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);

        OkHttpClientManager.postAsyn(ApiUtil.cancel_serverApply_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                try {
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        Intent intent = new Intent(mContext, CollectionServeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        showToast(header.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.cancel_serverApply_url);
    }

    /**
     * 请求修改资料
     */
    private void reqUpdateMerInfo() {
        // Resubmits a failed application. checkCardNo runs before updateparams is merged, so a
        // "cardAccountNo" key in updateparams would win. autoMbpChannel and ocr are put last, so
        // they always keep reqAutoChannel's values.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        checkCardNo(params);
        params.putAll(updateparams);
        params.put("autoMbpChannel", autoChannel);
        params.put("ocr", ocr);
        showProgressDialog();
        // This catch only covers exceptions raised while posting. Errors in the response go to the
        // callback's own catch.
        try {
            OkHttpClientManager.postAsyn(ApiUtil.upateServerMerInfo_url, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.d("reqUpdateMerInfo : onResponse = " + response);
                    dismissProgressDialog();
                    try {
                        JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                        if (header.getHeader().getSucceed()) {
                            showToast(getString(R.string.server_waitting_check));
                            Intent intent = new Intent(mContext, CollectionServeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            showToast(header.getHeader().getErrMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata));
                    }
                }
            }, ApiUtil.cancel_serverApply_url);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.exception_io));
        }
    }

    /**
     * 升级接口 更换时
     */
    private void reqUpdateApplyMerInfo() {
        // Submits an apply or update application with the same terminal fields as
        // reqUpdateServerDetail, plus channel, OCR and card fields. updateparams is merged last,
        // so its keys override every base key.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        params.put("sn", ksn);
        params.put("pasmNo", scanCode);
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));
        params.put("dev_type", "1");
        params.put("autoMbpChannel", autoChannel);
        params.put("ocr", ocr);
        checkCardNo(params);
        if ("apply".equals(type)) {//判断未审核的时候使用
            params.put("isUpgraded", "0");
        } else if ("update".equals(type)) {//判断审核通过后升级更换终端的时候使用
            params.put("isUpgraded", "1");
        }
        params.putAll(updateparams);

        try {
            OkHttpClientManager.postAsyn(ApiUtil.upateServerMerInfoTwo_url, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.d("reqUpdateApplyMerInfo : onResponse = " + response);
                    dismissProgressDialog();
                    try {
                        JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                        if (header.getHeader().getSucceed()) {
                            // Both tags show the same success text before returning to
                            // CollectionServeActivity.
                            if ("update".equals(type)) {
                                showToast(getString(R.string.server_apply_success));
                            } else if ("apply".equals(type)) {
                                showToast(getString(R.string.server_apply_success));
                            }
                            Intent intent = new Intent(mContext, CollectionServeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            showToast(header.getHeader().getErrMsg());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata));
                    }
                }
            }, ApiUtil.upateServerMerInfoTwo_url);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.exception_io));
            LogUtils.d("-------IO异常");
        }
    }

    /**
     * Downloads address data and saves the city, province and full lists to preferences under
     * "add_ci_ty", "add_province" and "add_all". It then opens the screen chosen by flag. Every
     * path in the callback dismisses the dialog.
     */
    private void reqAddress(final String flag) {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        NetUtil.getInstance().getAddressHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String error, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.address_get_error));
            }

            @Override
            public void onResponse(String response) {
                try {
                    NewCityinfo cityinfo = new Gson().fromJson(response, NewCityinfo.class);
                    if (cityinfo.getHeader().isSucceed()) {
                        PreferenceUtils.saveParam("add_ci_ty", cityinfo.getBody().getCity());
                        PreferenceUtils.saveParam("add_province", cityinfo.getBody().getProvinces());
                        PreferenceUtils.saveParam("add_all", cityinfo.getBody().getAll());
                        dismissProgressDialog();

                        // The operating flag sends listManagementBean under the key "opetate".
                        // onActivityResult reads that same key back for request 105.
                        if (TextUtils.equals(flag, "serve_detail_operate_info")) {
                            bundle = new Bundle();
                            bundle.putSerializable("opetate", (Serializable) ServeDetailActivity.this.listManagementBean);
                            bundle.putString("tag", type);
                            goActivityForResult(ServerBusActivity.class, bundle, 105);
                        } else if (TextUtils.equals(flag, "serve_detail_account_info")) {
                            bundle = new Bundle();
                            bundle.putSerializable("account", (Serializable) listPrayerBean);
                            bundle.putSerializable("photo", (Serializable) listPhotoBean);
                            bundle.putString("tag", type);
                            goActivityForResult(ServerSettleActivity.class, bundle, 106);
                        }
                    } else {
                        dismissProgressDialog();
                        showToast(cityinfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.address_get_error));
                }
            }
        });
    }


    /**
     * Puts "cardAccountNo" into the given map and flags isCheck if a photo with mri_id "16"
     * exists. When isFailed is false, an empty bankNo becomes "1". For example, if the photo
     * screen was never opened, bankNo is null and "1" is sent. When isFailed is true, "" is sent
     * whatever bankNo holds.
     */
    public void checkCardNo(Map<String, String> params) {
        if (listPhotoBean != null && listPhotoBean.size() > 0) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean photoBean : listPhotoBean) {//图片
                if ("16".equals(photoBean.getMri_id())) {
                    isCheck = true;
                    break;
                }
            }
        }
        if (!isFailed) {
            if (TextUtils.isEmpty(bankNo)) {
                bankNo = "1";
            }
        } else {
            bankNo = "";
        }
        params.put("cardAccountNo", bankNo);
    }

    /**
     * 将审核不通过的项标红，并按类型显示按钮
     */
    private void checkoutIsShowRed() {
        // For photos and operating items, the first status "2" entry turns the row red and stops
        // that scan. Settlement entries are scanned in full with no break.
        if (listPhotoBean != null) {//证件与照片
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean photoBean : listPhotoBean) {//图片
                if ("2".equals(photoBean.getStatus())) {
                    isUpdate = false;
                    photoView.setLeftTextColor(getResources().getColor(R.color.red));
                    break;
                }
            }
        }
        if (listManagementBean != null) {
            for (ServerPhotoInfo.BodyBean.ManagementBean managementBean : listManagementBean) {//经营信息
                if ("2".equals(managementBean.getStatus())) {
                    isUpdate = false;
                    busView.setLeftTextColor(getResources().getColor(R.color.red));
                    break;
                }
            }
        }
        if (listPrayerBean != null) {
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean itemPrayerBean : listPrayerBean) {
                // mri_id "6" colours the basic-info row instead of the settlement row. For
                // example, entries {6,"2"} and {3,"2"} turn both the basic-info and settlement
                // rows red.
                if ("6".equals(itemPrayerBean.getMri_id())) {//基本信息-身份证
                    if ("2".equals(itemPrayerBean.getStatus())) {
                        isUpdate = false;
                        basicView.setLeftTextColor(getResources().getColor(R.color.red));
                    }
                } else if ("7".equals(itemPrayerBean.getMri_id()) || "1".equals(itemPrayerBean.getMri_id())) {//结算信息
                    continue;
                } else if ("2".equals(itemPrayerBean.getStatus())) {
                    isUpdate = false;
                    settleView.setLeftTextColor(getResources().getColor(R.color.red));
                }
            }
        }
        // The apply and update tags relabel confirm as "提交申请". The fail tag keeps the layout's
        // label, and checking and success hide confirm. The cancel button is hidden in every
        // branch.
        if ("apply".equals(type)) {//审核申请
            btnConfirm.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            btnConfirm.setText("提交申请");
        } else if ("fail".equals(type)) {//审核失败
            btnConfirm.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
        } else if ("update".equals(type)) {//更换申请
            btnConfirm.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            btnConfirm.setText("提交申请");
        } else if ("checking".equals(type) || "success".equals(type)) {
            btnConfirm.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);

        }
    }


    /**
     * 判断数据是否有用户操作
     */
    private boolean checkUpate() {
        // Walks the sections in the order photos, settlement, operating. Only items with status
        // "2" must have isUpdate set; the first one without it ends the check with false and a
        // toast naming that item.
        if (listPhotoBean != null) {//证件与照片
            StringBuffer buffer = new StringBuffer();
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean photoBean : listPhotoBean) {//图片
                if ("2".equals(photoBean.getStatus())) {
                    if (!photoBean.isUpdate()) {
                        showToast(photoBean.getItem_name() + "未修改或是未提交");
                        return false;
                    } else {
                        if (!TextUtils.isEmpty(photoBean.getService_picName())) {
                            // Collects the picture names of edited rejected photos as a comma
                            // list. Rejected photos with an empty name add nothing.
                            buffer.append(photoBean.getService_picName());
                            buffer.append(",");
                        } else {
                            buffer.append("");
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(buffer.toString())) {
                // Drops the trailing comma. For example, "a.jpg,b.jpg," becomes "a.jpg,b.jpg".
                // When no names were collected, no "picAttachment" is sent.
                updateparams.put("picAttachment", buffer.toString().substring(0, buffer.toString().length() - 1));
            }
        }
        if (listPrayerBean != null) {
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean itemPrayerBean : listPrayerBean) {
                // mri_id "7" is skipped. mri_id "1" is forced to status "1" in the shared list, so
                // it never counts as rejected.
                if ("7".equals(itemPrayerBean.getMri_id())) {
                    continue;
                } else if ("1".equals(itemPrayerBean.getMri_id())) {
                    itemPrayerBean.setStatus("1");
                } else if ("2".equals(itemPrayerBean.getStatus())) {
                    if (itemPrayerBean.isUpdate()) {
                        if ("1".equals(itemPrayerBean.getMri_id())) {
                            if (!TextUtils.isEmpty(itemPrayerBean.getContent())) {
                                updateparams.put("account_type", itemPrayerBean.getContent());
                            } else {
                                updateparams.put("account_type", "对私");
                            }
                        } else if ("2".equals(itemPrayerBean.getMri_id())) {
                            updateparams.put("account_name", itemPrayerBean.getContent());
                        } else if ("3".equals(itemPrayerBean.getMri_id())) {
                            updateparams.put("account_no", itemPrayerBean.getContent());
                        } else if ("4".equals(itemPrayerBean.getMri_id())) {
                            updateparams.put("zh_name", itemPrayerBean.getContent());
                        } else if ("5".equals(itemPrayerBean.getMri_id())) {
                            updateparams.put("cnaps_no", itemPrayerBean.getContent());
                        } else if ("6".equals(itemPrayerBean.getMri_id())) {
                            updateparams.put("id_card_no", itemPrayerBean.getContent());
                        } else if ("15".equals(itemPrayerBean.getMri_id())) {
                            updateparams.put("zh_address", itemPrayerBean.getContent());
                        }else if("42".equals(itemPrayerBean.getMri_id())){
                            if(!TextUtils.isEmpty(itemPrayerBean.getContent())){
                                updateparams.put("bankMobilePhone", itemPrayerBean.getContent());
                            }else{
                                // An empty bank phone falls back to the phone of the user stored
                                // in preferences.
                                updateparams.put("bankMobilePhone", UserData.getUserDataInSP().getPhone());
                            }
                        }
                    } else {
                        showToast(itemPrayerBean.getItem_name() + "未修改或是未提交");
                        return false;
                    }
                }
            }
        }
        if (listManagementBean != null) {
            for (ServerPhotoInfo.BodyBean.ManagementBean managementBean : listManagementBean) {
                if ("2".equals(managementBean.getStatus())) {
                    if (managementBean.isUpdate()) {
                        // Among operating items, only mri_id "7" adds a value ("address"). Other
                        // rejected items only need to be marked as edited.
                        if ("7".equals(managementBean.getMri_id())) {
                            updateparams.put("address", managementBean.getContent());
                        }
                    } else {
                        showToast(managementBean.getItem_name() + "未修改或是未提交");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Ignores any result that is not RESULT_OK or that carries no data. Each list is replaced in
     * place, keeping the same list object, and only when Utils.isListEmpty reports it as not
     * empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data != null) {
            if (requestCode == 103) {//拍照返回
                if (!Utils.isListEmpty(listPhotoBean)) {
                    listPhotoBean.clear();
                    listPhotoBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ItemPhotoBean>) data.getSerializableExtra("photo"));
                }
                if (!Utils.isListEmpty(listPrayerBean)) {
                    listPrayerBean.clear();
                    listPrayerBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>) data.getSerializableExtra("account"));
                }
                // Request 103 also returns bankNo and isFailed, which checkCardNo uses at the next
                // submit. A missing "isFailed" extra resets it to false.
                bankNo = data.getStringExtra("bankNo");
                isFailed = data.getBooleanExtra("isFailed", false);
            } else if (requestCode == 104) {//基本信息返回
                if (!Utils.isListEmpty(listPrayerBean)) {
                    listPrayerBean.clear();
                    listPrayerBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>) data.getSerializableExtra("account"));
                }
            } else if (requestCode == 105) {//经营情况返回
                if (!Utils.isListEmpty(listManagementBean)) {
                    listManagementBean.clear();
                    listManagementBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ManagementBean>) data.getSerializableExtra("opetate"));
                }
            } else if (requestCode == 106) {//结算信息返回
                // Request 106 returns the photo list as well as the settlement list, because the
                // settlement screen received both.
                if (!Utils.isListEmpty(listPhotoBean)) {
                    listPhotoBean.clear();
                    listPhotoBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ItemPhotoBean>) data.getSerializableExtra("photo"));
                }
                if (!Utils.isListEmpty(listPrayerBean)) {
                    listPrayerBean.clear();
                    listPrayerBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>) data.getSerializableExtra("account"));
                }
            }
        }
    }

    /**
     * @return 基本信息中所有文件目录
     */
    private List<String> getFilesPath() {
        // Gathers every non-null photo file path in list order. As a side effect it stores the
        // liveness result of the photo with mri_id "16".
        List<String> mlist = new ArrayList<>();
        if (listPhotoBean != null) {
            int j = listPhotoBean.size();
            for (int i = 0; i < j; i++) {
                photoinfo = listPhotoBean.get(i);
                if (photoinfo.getFilaPath() != null) {
                    if (TextUtils.equals("16", listPhotoBean.get(i).getMri_id())) {
                        livenessResult = photoinfo.getLivenessResult();
                    }
                    mlist.add(photoinfo.getFilaPath());
                }
            }
        }
        return mlist;
    }

    /**
     * Asks OkHttpClientManager to cancel by each of the five URL tags that this class passes when
     * posting.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.serverDetail_url);
        OkHttpClientManager.cancel(ApiUtil.queryServerDetail_url);
        OkHttpClientManager.cancel(ApiUtil.upateServerMerInfo_url);
        OkHttpClientManager.cancel(ApiUtil.upateServerMerInfoTwo_url);
        OkHttpClientManager.cancel(ApiUtil.cancel_serverApply_url);

    }
}
