/*
 * Lets the user replace rejected shop photos: items arrive in the launching bundle, are filtered
 * and reordered by the id order in paiXu, and are shown in a grid where only items with status "2"
 * open a capture screen, and only after storage and camera permissions are held. Each returned
 * image is uploaded. A plain result is written straight into its list item, while a result
 * carrying a liveness file first goes through an activity-switch request and, when that switch is
 * "1", a hook check, before the item is marked updated or reset. The submit button checks that
 * every status-2 item was replaced, then returns the photo list, account list, bank number and
 * isFailed flag to the caller. The fields info, livenessPosition, livenessImagePath,
 * livenessResult and servicePicName carry state between these asynchronous steps.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.PhotoServerAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class ServerPhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ScrollGridView scrollGridView;
    private Button btnConfirm;
    private PhotoServerAdapter adapter;
    /**
     * Photo items for the grid; after setDataSort it holds only items whose id appears in paiXu,
     * in paiXu order, and status "2" is what makes an item editable and submittable.
     */
    private List<ServerPhotoInfo.BodyBean.ItemPhotoBean> datas;
    /**
     * Account items; ids 3, 4 and 15 are read by getPrayerAllIsUpdate, and ids 3, 4, 5 and 15 are
     * marked updated by checkPrayerAllIsUpdate before the list is returned.
     */
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> datasItemPrayerBean;
    /**
     * Set only when an upload for item id "11" succeeds; otherwise it goes back to the caller
     * empty.
     */
    private String bankNo = "";
    //默认图片
    private int[] defaultImage = {R.drawable.sfzzm, R.drawable.sfzfm, R.drawable.scsfz, R.drawable.yhkzm, R.drawable.yyzz, R.drawable.mtz, R.drawable.dnz,
            R.drawable.icon_auth_shoushi0};
    //照片的显示顺序
    private String[] paiXu = {"9", "10", "8", "11", "12", "13", "14", "16"};
    /**
     * Read from the "tag" extra; "fail" only changes the submit button text.
     */
    private String type = "";
    private CheckBox failedCb;
    private LinearLayout failedLayout;
    /**
     * Forwarded to the capture screens and required, together with isFailed being false, for the
     * bank number fallback in uploadPic.
     */
    private boolean isCheck = false;
    /**
     * The inverse of the checkbox state; it decides whether uploads of item "11" send
     * ocrChannelCode and is returned to the caller.
     */
    private boolean isFailed = false;
    /**
     * Path of the liveness file returned by the capture screen; a non-empty value sends the upload
     * through the verification chain instead of committing at once.
     */
    private String livenessResult = "";
    private boolean checkSuccess = false;

    /**
     * Index of the item waiting for liveness verification, or -1 when none is pending; the commit
     * and reset code read it with datas.get, so it must be valid while a check runs.
     */
    private int livenessPosition = -1;
    private String livenessImagePath = "";
    private String autoChannel = "";
    private String servicePicName = "";
    private String autoMbpChannel_spare = "";
    private String ocr_spare = "";
    private String ocr = "";

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Keeps the tapped index across the permission dialog, which returns later through openAlbum.
     */
    private int mPosition;

    @Override
    protected void initView() {
        // Both lists must be present in the bundle, since setDataSort and getPrayerAllIsUpdate
        // loop over them without a null check.
        datas = (List) bundle.getSerializable("photo");
        datasItemPrayerBean = (List) bundle.getSerializable("account");
        autoChannel = bundle.getString("autoChannel", "");
        isFailed = bundle.getBoolean("isFailed", false);
        ocr = bundle.getString("ocr", "");
        isFailed = bundle.getBoolean("isFailed", false);
        type = bundle.getString("tag");
        scrollGridView = (ScrollGridView) getViewById(R.id.sgv_into_photos);
        btnConfirm = (Button) getViewById(R.id.btn_into_next);
        failedCb = (CheckBox) getViewById(R.id.cb_scan_failed);
        failedLayout = (LinearLayout) getViewById(R.id.layout_scan_failed);
        // A checked box means automatic recognition stays on, matching isFailed = !isChecked in
        // onCheckedChanged.
        failedCb.setChecked(!isFailed);
        adapter = new PhotoServerAdapter(mContext, type);
        scrollGridView.setAdapter(adapter);

        // Sorting must run before setList and checkIsShowBtn so the adapter and the button state
        // both see the filtered list with example images already assigned.
        setDataSort(); //排序
        adapter.setList(datas);
        checkIsShowBtn();
        getPrayerAllIsUpdate();
    }

    /**
     * Sets ItemPrayerIsUpdate when any account item with id 3, 15 or 4 is already marked updated;
     * a single match is enough, and the flag is never cleared here.
     */
    private void getPrayerAllIsUpdate() {
        for (ServerPhotoInfo.BodyBean.ItemPrayerBean bean : datasItemPrayerBean) {
            //检查标记为3的验证标识是不是true
            if ("3".equals(bean.getMri_id()) && bean.isUpdate()) {
                ItemPrayerIsUpdate = true;
            }

            //检查标记为15的验证标识是不是true
            if ("15".equals(bean.getMri_id()) && bean.isUpdate()) {
                ItemPrayerIsUpdate = true;
            }

            //检查标记为4的验证标识是不是true
            if ("4".equals(bean.getMri_id()) && bean.isUpdate()) {
                ItemPrayerIsUpdate = true;
            }

        }

    }

    /**
     * Only ever set to true in this class; when true, checkTakePhoto1 accepts item "11" without a
     * new file path.
     */
    private boolean ItemPrayerIsUpdate = false;

    @Override
    protected void eventOnClick() {
        scrollGridView.setOnItemClickListener(this);
        btnConfirm.setOnClickListener(this);

        if (null != datas && datas.size() != 0) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean data : datas) {
                isCheck = "16".equals(data.getMri_id());
            }
        }
        // The scan-failure checkbox row is hidden when there are no items or when isCheck is
        // false.
        if (null == datas || datas.size() == 0 || !isCheck) {
            failedLayout.setVisibility(View.GONE);
        }
        failedCb.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_photo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_into_next://提交修改
                // checkTakePhoto covers every status-2 item except id "11", and checkTakePhoto1
                // covers id "11"; either one returning false stops the submit after its own toast.
                if (!checkTakePhoto()) {
                    return;
                }
                if (!checkTakePhoto1()) {
                    return;
                } else {
                    // The result carries the same list objects that the checks have just marked,
                    // so the caller sees the updated isUpdate flags.
                    Intent intent = new Intent();
                    intent.putExtra("photo", (Serializable) datas);
                    intent.putExtra("account", (Serializable) datasItemPrayerBean);
                    intent.putExtra("bankNo", bankNo);
                    intent.putExtra("isFailed", isFailed);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The permission path may finish asynchronously, so the index is kept in a field instead
        // of being passed along.
        mPosition = position;
        setPermission();
    }

    /**
     * Items whose status is not "2" ignore taps; id "16" opens HumanVerActivity and every other id
     * opens ChooseImageActivity, each with the item's saved file path, name, photo and the
     * recognition flags.
     */
    private void setItemClick(int position) {
        //只有状态为2时才允许点击
        if ("2".equals(datas.get(position).getStatus())) {
            //根据id号判断是要进入人脸识别界面还是选择照片界面
            Bundle bundle = new Bundle();
            String filePath = datas.get(position).getFilaPath();
            if (!TextUtils.isEmpty(filePath)) {
                bundle.putString("filePath", filePath);
            }
            // parseInt gets a numeric string here because setDataSort keeps only ids from paiXu,
            // all of which are digits.
            bundle.putInt("itemId", Integer.parseInt(datas.get(position).getMri_id()));
            bundle.putString("itemName", datas.get(position).getItem_name());
            bundle.putString("photo", datas.get(position).getPhoto());
            bundle.putBoolean("isCheck", isCheck);
            bundle.putBoolean("isFailed", isFailed);
            //如果是手持照片就跳到拍摄界面
            //其他照片就跳到选择照片界面
            if ("16".equals(datas.get(position).getMri_id())) { // 手持照片
                bundle.putString("tag", autoChannel);
                bundle.putString("ocr", ocr);
                // The list position is passed with the launch, and onActivityResult later hands
                // the returned requestCode to uploadPic as the index into datas, so the list must
                // not be reordered while a capture screen is open.
                goActivityForResult(HumanVerActivity.class, bundle, position);
            } else {
                bundle.putString("tag", autoChannel);
                bundle.putString("ocr", ocr);
                goActivityForResult(ChooseImageActivity.class, bundle, position);
            }
        }
    }


    /**
     * When any of the three permissions is missing, a dialog asks first, and its positive button
     * requests them with code 100; when all are held, openAlbum runs at once; any exception from
     * building the dialog is only printed.
     */
    private void setPermission() {
        try {
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage));
                dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionGen.needPermission(ServerPhotoActivity.this, 100, PERMISSIONS);
                            }
                        })
                        .setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();

            } else {
                openAlbum();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PermissionGen needs the raw results to call the method annotated for request code 100,
     * either openAlbum or openAlbumFail.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //传递给申请权限框架
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Reached both directly from setPermission and from PermissionGen after a grant; in both cases
     * it opens the item at mPosition.
     */
    @PermissionSuccess(requestCode = 100)
    public void openAlbum() {
        setItemClick(mPosition);
    }

    /**
     * After a denial, offers the system app-details settings screen for this package so the user
     * can grant the permissions by hand.
     */
    @PermissionFail(requestCode = 100)
    public void openAlbumFail() {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed capture screens leave the item unchanged, and results without data
        // are also ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (null != data) {
            uploadPic(data, requestCode);
        }
    }

    /**
     * Builds a new list in paiXu order and sets each item's example image from the same index. For
     * example, ids ["11","9","99"] become ["9","11"]: "9" gets defaultImage[0], "11" gets
     * defaultImage[3], and "99" is dropped because it is not listed. Duplicate ids are all kept.
     */
    private void setDataSort() {
        List<ServerPhotoInfo.BodyBean.ItemPhotoBean> temp = new ArrayList<>();
        int length = paiXu.length;
        int size = datas.size();
        for (int i = 0; i < length; i++) {
            for (int j = 0; j < size; j++) {
                if (datas.get(j).getMri_id().equals(paiXu[i])) {
                    datas.get(j).setExample_photo(defaultImage[i]);
                    temp.add(datas.get(j));
                }
            }
        }
        //清除原有内容
        datas.clear();
        //将临时内容给原有集合
        datas = temp;
    }

    /**
     * 检查提交按钮是否可点
     */
    private void checkIsShowBtn() {
        // The button starts disabled and is enabled, with the green background, only when at least
        // one item has status "2"; the loop stops at the first such item.
        btnConfirm.setEnabled(false);
        if ("fail".equals(type)) {
            btnConfirm.setText("提交修改");
        } else {
            btnConfirm.setText("提交");
        }
        if (null != datas) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean data : datas) {
                if ("2".equals(data.getStatus())) {
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                    return;
                }
            }
        }
    }

    /**
     * 判断是否都已经拍摄照片
     */
    private boolean checkTakePhoto() {
        // Each status-2 item other than "11" needs a new file path or an isUpdate flag. The first
        // one that passes calls checkPhoneIsUpdate, which marks ids 9 and 10 updated for the rest
        // of the loop. For example, if 9 has a path and 10 has none, 9 passes first and marks 10,
        // so 10 passes too; if only 10 has a path, 9 comes first and fails. Returns false when
        // datas is null.
        if (null != datas) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean data : datas) {
                if ("2".equals(data.getStatus()) && !data.getMri_id().equals("11")) {
                    //还没有拍照
                    if (TextUtils.isEmpty(data.getFilaPath()) && !data.isUpdate()) {
                        showToast(data.getItem_name() + "还未修改");
                        return false;
                    } else {
                        //如果有一个标记，就全部修改了
                        checkPhoneIsUpdate();
                    }
                }
            }
            return true;
        } else return false;
    }


    /**
     * Checks only status-2 items with id "11"; either branch that passes marks the item updated
     * and calls checkPrayerAllIsUpdate.
     */
    private boolean checkTakePhoto1() {
        if (null != datas) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean data : datas) {
                if ("2".equals(data.getStatus()) && data.getMri_id().equals("11")) {
                    //还没有拍照
                    if (!ItemPrayerIsUpdate) {
                        // Without an already-updated account item, a new file path is required for
                        // item "11".
                        if (TextUtils.isEmpty(data.getFilaPath())) {
                            showToast(data.getItem_name() + "还未修改");
                            return false;
                        } else {
                            data.setIsUpdate(true);
                            //如果有一个标记，就全部修改了
                            checkPrayerAllIsUpdate();
                        }
                    } else {
                        // An account item was already updated in getPrayerAllIsUpdate, so item
                        // "11" passes even without a new file.
                        data.setIsUpdate(true);
                        //如果有一个标记，就全部修改了
                        checkPrayerAllIsUpdate();
                    }
                }
            }
            return true;
        } else return false;
    }

    //全部设置成绑定状态
    private void checkPrayerAllIsUpdate() {
        // Marks every photo item "11" and the account items 3, 15, 4 and 5 as updated, so one
        // passing item "11" counts for all of them.
        for (ServerPhotoInfo.BodyBean.ItemPhotoBean iteam : datas) {
            if ("11".equals(iteam.getMri_id())) {
                iteam.setIsUpdate(true);
            }
        }
        for (ServerPhotoInfo.BodyBean.ItemPrayerBean iteam : datasItemPrayerBean) {
            if ("3".equals(iteam.getMri_id())) {
                iteam.setIsUpdate(true);
            }

            if ("15".equals(iteam.getMri_id())) {
                iteam.setIsUpdate(true);
            }

            if ("4".equals(iteam.getMri_id())) {
                iteam.setIsUpdate(true);
            }

            if ("5".equals(iteam.getMri_id())) {
                iteam.setIsUpdate(true);
            }
        }
    }

    //全部设置成绑定状态
    private void checkPhoneIsUpdate() {
        // Marks the photo items with ids 9 and 10 as updated, whatever their file paths are.
        for (ServerPhotoInfo.BodyBean.ItemPhotoBean data : datas) {
            //身份证正面
            if ("9".equals(data.getMri_id())) {
                data.setIsUpdate(true);
            }
            //身份证反面
            if ("10".equals(data.getMri_id())) {
                data.setIsUpdate(true);
            }
        }
    }

    /**
     * 获取文件路径
     */
    private List<String> getFilesPath() {
        // Collects every non-null file path in list order; empty strings, as left by the liveness
        // reset methods, are still included.
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            // Overwrites the shared info field, which the upload and liveness callbacks also use
            // as their cursor.
            info = datas.get(i);
            if (info.getFilaPath() != null) {
                paths.add(info.getFilaPath());
            }
        }
        return paths;
    }

    CustomDialog dialog;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the box off sets isFailed and shows a notice; turning it back on clears isFailed
        // without a dialog.
        isFailed = !isChecked;
        if (isFailed) {
            dialog = new CustomDialog(this);
            dialog.setTitles("温馨提示");
            dialog.setMessage(getString(R.string.dialog_cancel_auto_rec));
            dialog.setOneButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 检查活动开关，开启时再做hook检测
     */
    private void reqCheckActivitySwitch() {
        // First step of liveness verification: asks the server whether the activity numbered "018"
        // is on for this merchant, then either starts the hook check or commits the item at
        // livenessPosition.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("activityNo", "018");
        OkHttpClientManager.postAsyn(ApiUtil.checkActivitySwitch_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // Network errors go to the timeout path, which opens the failure screen with tag
                // "1".
                timeOutLivenessAction();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject body = new JSONObject(response).getJSONObject("body");
                        String switchStatus = null;
                        if (body.has("switch")) {
                            switchStatus = body.getString("switch");
                        }
                        // A switch value of "1" starts reqHackHttp and keeps the progress dialog
                        // open; any other value, or a missing key, commits the liveness result at
                        // once.
                        if (TextUtils.equals("1", switchStatus)) {
                            reqHackHttp();
                        } else {
                            dismissProgressDialog();
                            checkSuccess = true;
                            //标记,成功后再设置标记
                            info = datas.get(livenessPosition);
                            info.setLivenessResult(livenessResult);
                            info.setFilaPath(livenessImagePath);
                            info.setService_picName(servicePicName);
                            info.setIsUpdate(true);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        dismissProgressDialog();
                        // A header failure, or any parsing exception below, resets the item
                        // through failLivenessAction, which uses tag "0".
                        failLivenessAction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    failLivenessAction();
                }
            }
        }, ApiUtil.checkActivitySwitch_url);
    }

    /**
     * 根据hackType=1，判断安卓hook注入
     */
    private void reqHackHttp() {
        // Second step when the switch is on: uploads the liveness file under the name
        // "livenessResult" with hackType "1", and only a "hackFalg" value of "1" commits the item.
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("autoMbpChannel", autoChannel);
        File[] files = new File[1];
        String[] fileNames = new String[1];
        if (!TextUtils.isEmpty(livenessResult)) {
            files[0] = new File(livenessResult);
            fileNames[0] = "livenessResult";
        }
        params.put("hackType", "1");
        try {
            OkHttpClientManager.postAsyn(ApiUtil.hack_url, files, fileNames, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    timeOutLivenessAction();
                }

                @Override
                public void onResponse(String response) {
                    // Dismissed before parsing, so every response outcome closes the dialog.
                    dismissProgressDialog();
                    try {
                        JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                        if (jsonHeader.getHeader().getSucceed()) {
                            JSONObject body = new JSONObject(response).getJSONObject("body");
                            String tagStatus = null;
                            if (body.has("hackFalg")) {
                                tagStatus = body.getString("hackFalg");
                            }
                            // A missing "hackFalg" key leaves tagStatus null, which fails this
                            // comparison and resets the item.
                            if (TextUtils.equals("1", tagStatus)) {
                                checkSuccess = true;
                                //标记,成功后再设置标记
                                info = datas.get(livenessPosition);
                                info.setLivenessResult(livenessResult);
                                info.setFilaPath(livenessImagePath);
                                info.setService_picName(servicePicName);
                                info.setIsUpdate(true);
                                adapter.notifyDataSetChanged();
                            } else {
                                failLivenessAction();
                            }
                        } else {
                            failLivenessAction();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.d(getString(R.string.exception_getdata));
                        failLivenessAction();
                    }
                }
            }, ApiUtil.hack_url);
        } catch (IOException e) {
            // Building the multipart request failed, so the item is reset just as for a rejected
            // check.
            e.printStackTrace();
            LogUtils.d(getString(R.string.exception_getdata));
            dismissProgressDialog();
            failLivenessAction();

        }

    }

    /**
     * 上传照片
     */
    private void uploadPic(final Intent data, final int requestCode) {
        // Uploads the returned image and, on success, either fills the item at requestCode
        // directly or, when a liveness file came back, starts the verification chain.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        String itemId = data.getStringExtra("itemId");
        // ocrChannelCode is sent only for item "11" while automatic recognition is on.
        if (!isFailed && TextUtils.equals(itemId, "11")) {
            params.put("ocrChannelCode", ocr);
        }
        File file = null;
        try {
            // A missing "filePath" extra makes new File throw NullPointerException, which the
            // outer catch handles by only dismissing the dialog.
            file = new File(data.getStringExtra("filePath"));
            OkHttpClientManager.postAsyn(ApiUtil.uploadImage, file, "file", params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    LogUtils.d(response);
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject header = object.getJSONObject("header");
                        boolean succeed = header.getBoolean("succeed");
                        String errMsg = header.getString("errMsg");
                        if (succeed) {
                            if (object.has("body")) {
                                JSONObject body = object.optJSONObject("body");
                                // A null or non-object body leaves the item unchanged without any
                                // message.
                                if (body == null) {
                                    return;
                                }
                                servicePicName = body.optString("fileName");
                                livenessResult = data.getStringExtra("livenessfilePath");
                                // With no liveness file, the item is committed right away with the
                                // server file name, and its liveness result is set to that empty
                                // value.
                                if (TextUtils.isEmpty(livenessResult)) {
                                    info = datas.get(requestCode);
                                    info.setLivenessResult(livenessResult);
                                    info.setFilaPath(data.getStringExtra("filePath"));
                                    info.setService_picName(servicePicName);
                                    info.setIsUpdate(true);
                                    adapter.notifyDataSetChanged();
                                    //是银行卡照片，就获取银行卡号
                                    if (TextUtils.equals(data.getStringExtra("itemId"), "11")) {
                                        // The bank number comes from the server's accountNo; only
                                        // when that is empty, and recognition is on with isCheck
                                        // set, is the number returned by the capture screen used
                                        // instead.
                                        bankNo = body.optString("accountNo");
                                        if (TextUtils.isEmpty(bankNo)) {
                                            if (isCheck && !isFailed) {
                                                bankNo = data.getStringExtra("bankNo");
                                            }
                                        }
                                    }
                                } else {
                                    //有活体结果就先做校验，成功后再回显
                                    livenessPosition = requestCode;
                                    // These fields, together with servicePicName and
                                    // livenessResult set above, are read later by the asynchronous
                                    // commit or reset, so a second upload before they finish would
                                    // overwrite them.
                                    livenessImagePath = data.getStringExtra("filePath");
                                    setCancelable(false);
                                    showProgressDialog();
                                    reqCheckActivitySwitch();
                                }
                            } else {
                                LogUtils.d("后台下发数据异常");
                            }
                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata));
                    }
                }
            }, ApiUtil.uploadImage);

        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    /**
     * Shared cursor into datas, reassigned by whichever upload, commit or reset code runs last.
     */
    private ServerPhotoInfo.BodyBean.ItemPhotoBean info;

    /**
     * 超时失败情况的处理
     */
    private void timeOutLivenessAction() {
        //清除标记
        checkSuccess = false;
        // The item must be read before livenessPosition is reset to -1, since a -1 index would
        // throw here.
        info = datas.get(livenessPosition);
        info.setLivenessResult("");
        info.setFilaPath("");
        info.setIsUpdate(false);
        adapter.notifyDataSetChanged();
        //重置位置
        livenessPosition = -1;
        livenessImagePath = "";
        // Reuses the inherited bundle field for the failure screen's extras; tag "1" marks the
        // timeout case.
        bundle = new Bundle();
        bundle.putString("tag", "1");
        //  跳转到真人验证失败界面
        goActivity(IntoLivenessFailActivity.class, bundle);
    }

    /**
     * 真人验证失败情况的处理
     */
    private void failLivenessAction() {
        //清除标记
        checkSuccess = false;
        // Same reset as the timeout path, but the failure screen receives tag "0".
        info = datas.get(livenessPosition);
        info.setLivenessResult("");
        info.setFilaPath("");
        info.setIsUpdate(false);
        adapter.notifyDataSetChanged();
        //重置位置
        livenessPosition = -1;
        livenessImagePath = "";
        bundle = new Bundle();
        bundle.putString("tag", "0");
        //  跳转到真人验证失败界面
        goActivity(IntoLivenessFailActivity.class, bundle);
    }

}
