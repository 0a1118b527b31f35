/*
 * Lets the user supply one verification photo for a numbered item, either by taking a picture in
 * CameraNewActivity, by picking one from the gallery, or by handing off to the base class's scan
 * flow, and returns the file path to the caller. eventOnClick reads the launch extras and shows
 * the current or default picture. It can also jump straight into the camera or a scan. Each
 * capture path first goes through setPermission, which either runs the action at once or asks for
 * permission; PermissionGen then calls the annotated success or failure method for request code
 * 100, 101 or 102. Every finished path writes the same result extras: "filePath", "itemId" as a
 * string, and "bankNo" only when isCheck is set.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.BaseCheckVerifyAct;
import com.albeza.albeza_shop.model.LFBankCardResult;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.BitmapUtils;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.IDCardViewData;
import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.LFBankCardViewData;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.Bimp;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The base class supplies the shared bundle, mContext, view lookup, dialogs and toasts, and
 * toLFNextStep. This class only picks the capture path and packs the result.
 */
public class ChooseImageActivity extends BaseCheckVerifyAct implements View.OnClickListener {
    private TitleBar titleBar;
    private Button cameraBtn;
    private Button ablumBtn;
    /**
     * Directory that saved images go into, not an image file. Built lazily by initFileCamera
     * before any path that writes into it.
     */
    private File fileCamera;
    private ImageView imageView;
    private TextView nameTv;
    private TextView remarkTv;
    private int defaultPic;
    private String itemName;
    private Intent intent;
    private String filepath;
    private String remark;
    // 权限
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Parallel to paiXu. The entry at index i is the placeholder shown for the item id at
     * paiXu[i], so both arrays must stay the same length and order.
     */
    private int[] defaultImage = {
            R.drawable.sfzzm,
            R.drawable.sfzfm,
            R.drawable.scsfz,
            R.drawable.yhkzm,
            R.drawable.yyzz,
            R.drawable.mtz,
            R.drawable.dnz,
            R.drawable.icon_auth_shoushi0
    };
    /**
     * Item ids known to getDefaultPic. Lookup is by position, so inserting an id here needs a
     * matching drawable at the same index in defaultImage.
     */
    private int[] paiXu = {9, 10, 8, 11, 12, 13, 14, 16};
    /**
     * Comes from the "itemId" extra. It names the saved file ("9" gives 9.jpg) and is echoed back
     * to the caller as a string.
     */
    private int itemId;//用来存放被点 item 的 id
    /**
     * Request code for the CameraNewActivity result. Its value is unrelated to the item ids in
     * paiXu.
     */
    private final int PHOTO_PZ = 10;
    /**
     * Request code for the system gallery pick.
     */
    private final int PHOTO_XC = 20;
    private int scanRectOffset = 0;
    private Bitmap bitmap = null;
    /**
     * When true, the returned intent also carries "bankNo". For item ids 9, 10 and 11 it also
     * starts OCR as soon as the screen opens.
     */
    private boolean isCheck = false;
    private String bankNo;
    private boolean isFailed = false;
    private String autoMbpChannel = "";
    private String autoMbpChannel_spare = "";
    private String ocr = "";
    private String ocr_spare = "";
    /**
     * Set once the scan flow starts, so that later activity results are also forwarded to the base
     * class.
     */
    private boolean isJSKJSDK = false;
    /**
     * Output image shared by the gallery, scan and network paths. onActivityResult only sends a
     * path back when this is non-null.
     */
    File imgFile = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_image;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);
        cameraBtn = getViewById(R.id.btn_into_camera);
        ablumBtn = getViewById(R.id.btn_into_album);
        imageView = getViewById(R.id.iv_photo);
        nameTv = getViewById(R.id.tv_item_name);
        remarkTv = getViewById(R.id.tv_item_remark);
        // ocr holds the channel name that checkHumanVerSDKBySpare switches on. Both values default
        // to empty, so no channel is selected when the bundle lacks them.
        ocr = bundle.getString("ocr","");
        autoMbpChannel = bundle.getString("tag","");
    }

    @Override
    protected void eventOnClick() {
        intent = getIntent();
        // A "photo" extra of "1" means camera only: the album button is hidden and disabled.
        if ("1".equals(intent.getStringExtra("photo"))) {
            ablumBtn.setVisibility(View.GONE);
            ablumBtn.setEnabled(false);
        }
        filepath = intent.getStringExtra("filePath");
        // defaultPic and itemId below read the same "itemId" extra.
        defaultPic = intent.getIntExtra("itemId", 0);
        itemName = intent.getStringExtra("itemName");
        remark = intent.getStringExtra("remark");

        if (!TextUtils.isEmpty(itemName)) {
            nameTv.setText(itemName);
        }

        // An existing file is previewed, scaled down through Bimp.compressBitmap. Otherwise the
        // item's placeholder is shown.
        if (filepath != null) {
            imageView.setImageBitmap(Bimp.compressBitmap(filepath,200,200));
        } else {
            imageView.setImageResource(getDefaultPic(defaultPic));
        }

        itemId = intent.getIntExtra("itemId", 0);
        isCheck = intent.getBooleanExtra("isCheck", false);
        //识别失败时直接进入拍照页面
        isFailed = intent.getBooleanExtra("isFailed", false);
        // A failed earlier recognition skips the permission check and the button setup, and opens
        // the camera at once. The back arrow and button listeners are never attached in this case.
        if (isFailed) {
            bundle = new Bundle();
            bundle.putString("itemId", "" + itemId);
            goActivityForResult(CameraNewActivity.class, bundle, PHOTO_PZ);
            return;
        }
        if (isCheck) {
            // Only these three item ids trigger OCR at startup. Other ids with isCheck set simply
            // wait for a button press.
            if(itemId == 9 || itemId == 10 || itemId == 11) checkHumanVerSDKBySpare();
        }
        if (!TextUtils.isEmpty(remark)) {
            remarkTv.setText(remark);
        }
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseImageActivity.this.finish();
            }
        });
        cameraBtn.setOnClickListener(this);
        ablumBtn.setOnClickListener(this);
    }

    /***
     *  根据 ocr 通道选择识别方式：
     *  "JSKJ" 走 SDK 扫描，"YLSW"、"HZKJ" 走拍照
     */
    private void checkHumanVerSDKBySpare() {
        // The chosen request code decides which @PermissionSuccess method runs later: 102 leads to
        // sacnCard and 100 leads to doPz.
        if(TextUtils.equals("JSKJ",ocr)){
            initSDK();
            setPermission(102);
        } else if(TextUtils.equals("YLSW",ocr) || TextUtils.equals("HZKJ",ocr)){
            setPermission(100);
        }else {
            // With no matching channel the screen stays open, and the user can still use the
            // buttons by hand.
            showToast("暂无可用通道，请稍后再试...");
            return ;
        }
    }

    private void initSDK() {
    }

    /**
     * Linear search of paiXu that returns the drawable at the same index. For example, id 8 is at
     * index 2 and gives defaultImage[2], while an unknown id such as 15 falls back to
     * defaultImage[0].
     */
    private int getDefaultPic(int merid) {
        for (int i = 0, length = paiXu.length; i < length; i++) {
            if (merid == paiXu[i]) {
                return defaultImage[i];
            }
        }
        return defaultImage[0];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_into_camera:
                setPermission(100);
                break;

            case R.id.btn_into_album:
                setPermission(101);
                break;
        }
    }

    // 设置照片存放的路径
    private File initFileCamera() {
        // mkdirs creates the whole directory path. Images are later written as files inside it.
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, getPhotoPath());
        if (!fileCamera.exists()) {
            fileCamera.mkdirs();
        }
        return fileCamera;
    }

    /**
     * Code 100 is the camera, 101 the gallery and 102 the scan. Without all three PERMISSIONS, an
     * explanation dialog is shown first. With them, the matching action runs at once, always after
     * initFileCamera so the output directory exists.
     */
    private void setPermission(final int code) {
        try {
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                final CustomDialog permissionDialog = new CustomDialog(mContext);
                permissionDialog.setCancelable(false);
                permissionDialog.setTitles(getString(R.string.permission_title));
                permissionDialog.setMessage(getString(R.string.permissionmessage)).setMsgGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                permissionDialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 授权成功后回调对应 requestCode 的 @PermissionSuccess 方法
                        switch (code) {
                            case 100:
                                // PermissionGen reports the outcome to the method annotated with
                                // this same request code.
                                PermissionGen.needPermission(ChooseImageActivity.this, 100,
                                        PERMISSIONS);
                                break;
                            case 101:
                                PermissionGen.needPermission(ChooseImageActivity.this, 101,
                                        PERMISSIONS);
                                break;
                            case 102:
                                PermissionGen.needPermission(ChooseImageActivity.this, 102,
                                        PERMISSIONS);
                                break;
                            default:
                        }
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining only closes the screen for the scan path. For the camera or
                        // album the user stays and can try again.
                        if (102 == code) {
                            finish();
                        }
                    }
                }).show();
            } else {
                // This runs the same actions that PermissionGen would call after a grant. Keep the
                // two branches in step.
                switch (code) {
                    case 100:
                        initFileCamera();
                        doPz();
                        break;
                    case 101:
                        initFileCamera();
                        doXc();
                        break;
                    case 102:
                        initFileCamera();
                        sacnCard();
                        break;
                    default:
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @PermissionSuccess(requestCode = 101)
    public void doXc() {
        // Needed when this is reached through a PermissionGen callback, because setPermission's
        // else branch is skipped then.
        if (fileCamera == null) {
            initFileCamera();
        }
        ForegroundCallbacks.get().setShowBackgroundHint(false);
        // The chosen image comes back in onActivityResult under PHOTO_XC as a content Uri.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_XC);
    }

    @Override
    @PermissionSuccess(requestCode = 100)
    public void doPz() {
        // The item id goes to CameraNewActivity as a string. Its returned "filePath" is handled
        // under PHOTO_PZ.
        bundle = new Bundle();
        bundle.putString("itemId", "" + itemId);
        goActivityForResult(CameraNewActivity.class, bundle, PHOTO_PZ);
    }

    @Override
    @PermissionFail(requestCode = 100)
    public void doPzFail() {
        openAlbumFail();
    }

    @Override
    @PermissionFail(requestCode = 101)
    public void doXcFail() {
        openAlbumFail();
    }

    @Override
    @PermissionFail(requestCode = 102)
    public void doXcFail2() {
        openAlbumFail();
    }

    /**
     * Shared by all three permission-failure callbacks. The positive button opens the system
     * app-details settings for this app's own package so the user can grant permissions there.
     */
    @Override
    public void openAlbumFail() {
        final CustomDialog failDialog = new CustomDialog(mContext);
        failDialog.setCancelable(false);
        failDialog.setTitles(getString(R.string.permission_title));
        failDialog.setMessage(getString(R.string.permissionfailmsg)).setMsgGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        failDialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去到app权限设置页面
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding, PermissionGen never calls the annotated success or failure
        // methods.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only forwarded to the base class once the scan flow has started, since that
        // flow may depend on them.
        if (isJSKJSDK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // With no data, any non-OK result closes the screen. An OK result with no data returns and
        // leaves the screen open.
        if (data == null) {
            if (resultCode == RESULT_CANCELED || RESULT_OK != resultCode) {
                finish();
            }
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_PZ: //拍照结果返回
                    // The camera path passes CameraNewActivity's own file path straight through,
                    // and finishes without using imgFile.
                    filepath = data.getStringExtra("filePath");
                    intent = new Intent();
                    intent.putExtra("filePath", filepath);
                    intent.putExtra("itemId", "" + itemId);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case PHOTO_XC: //从相册选择的照片
                    Uri uri = data.getData();
                    Bitmap bitmap = null;
                    // String.valueOf of an int is never empty, so the else branch is the one taken
                    // and the file is named after the item id.
                    if (TextUtils.isEmpty(String.valueOf(itemId))) {
                        imgFile = new File(fileCamera, new Date().getTime() + ".jpg");
                    } else {
                        imgFile = new File(fileCamera, itemId + ".jpg");
                        // BitmapUtils.createBitmap gets both the Uri and the target file. The
                        // returned bitmap is only used here to be recycled.
                        bitmap = BitmapUtils.createBitmap(this, uri, imgFile);
                    }
                    // 回收内存
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    break;

            }
        }
        // This reaches the gallery path, where imgFile was just set. It can also reach other
        // requests if imgFile was left set by an earlier path. The finish below runs in every
        // case.
        if (data != null && imgFile != null) {
            LogUtils.d("路径 : onResponse = " + data.getStringExtra("filePath"));
            intent = new Intent();
            if (isCheck) intent.putExtra("bankNo", bankNo);
            filepath = imgFile.getPath();
            intent.putExtra("filePath", filepath);
            intent.putExtra("itemId", "" + itemId);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @PermissionSuccess(requestCode = 102)
    public void sacnCard() {
        if (fileCamera == null) {
            initFileCamera();
        }
        checkBySpare();
    }
    /**
     * Returns null when the intent is null or has no byte array under the key.
     */
    private byte[] getImageByteByIntent(Intent data, final String key) {
        byte[] imgByteArray = null;
        if (data != null) {
            imgByteArray = data.getByteArrayExtra(key);
        }
        return imgByteArray;
    }
    /**
     * Posts the image bytes to the WelvaRex URL for bank-card recognition. A progress dialog is
     * shown until a response or error arrives.
     */
    public void lfParseBankCard(byte[] byteImg) {
        showProgressDialog();
        try {
            Map<String, String> keyParams = new HashMap<String, String>();
            // The request is authenticated with these two form fields sent next to the image
            // bytes.
            keyParams.put("api_id", "YOUR_WELVAREX_API_ID");
            keyParams.put("api_secret", "YOUR_WELVAREX_API_SECRET");
            OkHttpClientManager.postAsyn(ApiUtil.welvarex_url, null, null, byteImg, keyParams, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    // On a network error the screen closes and no result is set, so the caller
                    // sees a cancel.
                    finish();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    try {
                        LFBankCardResult result = new Gson().fromJson(response, LFBankCardResult.class);
                        // The status check ignores case, so "ok" also passes. A null status or a
                        // missing num_item throws, which the catch below turns into a close
                        // without a result.
                        if ("OK".equals(result.getStatus().toUpperCase())) {
                            bankNo = result.getNum_item().getDigit_content();
                            // A result is only set if an image file was already saved. The screen
                            // closes either way.
                            if (imgFile != null) {
                                intent = new Intent();
                                if (isCheck) intent.putExtra("bankNo", bankNo);
                                filepath = imgFile.getPath();
                                intent.putExtra("filePath", filepath);
                                intent.putExtra("itemId", "" + itemId);
                                setResult(RESULT_OK, intent);
                            }
                            finish();
                        } else {
                            // On a non-OK status the screen stays open so the user can retry, with
                            // bankNo cleared.
                            showToast("识别银行卡失败");
                            bankNo = "";
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                        bankNo = "";
                    }
                }
            }, ApiUtil.welvarex_url);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event closes the screen and is consumed. Key repeats go to the
        // base class.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getResultFile(int photoType, String filepath, int itemId) {

    }

    public void checkBySpare() {
        toOcrNext();
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    private void toOcrNext() {
        // Set before the handoff so that results arriving later are also passed to the base class.
        isJSKJSDK = true;
        // The base class runs the recognition and calls back with either ID card or bank card
        // data. Each callback saves the image and closes the screen.
        toLFNextStep(itemId, new OnIncomePhotoByJSListener() {
            @Override
            public void onPhotoIdCardItemClick(int itemId, IDCardViewData mIDCardViewData, Bitmap mOriginBitmap) {
                TakeData(itemId, mIDCardViewData, mOriginBitmap);
            }

            @Override
            public void onPhotoBankCardItemClick(int itemId, LFBankCardViewData mLFBankCardViewData, Bitmap mOriginalBitmap, Bitmap mStandardBitmap) {
                TakeDataByBank(itemId, mLFBankCardViewData, mOriginalBitmap, mStandardBitmap);
            }
        });
    }

    private void TakeData(int itemId, IDCardViewData mIDCardViewData, Bitmap mBitmap) {
        // With no data or no bitmap, the method returns without a result and the screen stays
        // open.
        if (mIDCardViewData == null || mBitmap == null) {
            return;
        }
        if (TextUtils.isEmpty(String.valueOf(itemId))) {
            imgFile = new File(fileCamera, new Date().getTime() + ".jpg");
        } else {
            imgFile = new File(fileCamera, itemId + ".jpg");
        }
        try {
            FileOutputStream fos = new FileOutputStream(imgFile);
            // JPEG at quality 90. The bitmap is recycled right after, so the caller must not use
            // it again.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            filepath = imgFile.getPath();
            // ID card results carry no bank number, so a checked result gets an empty "bankNo".
            bankNo = "";
            if (imgFile != null) {
                intent = new Intent();
                if (isCheck) intent.putExtra("bankNo", bankNo);
                filepath = imgFile.getPath();
                intent.putExtra("filePath", filepath);
                intent.putExtra("itemId", "" + itemId);
                setResult(RESULT_OK, intent);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void TakeDataByBank(int itemId, LFBankCardViewData mLFBankCardViewData, Bitmap mOriginalBitmap, Bitmap mStandardBitmap) {
        LogUtils.d("BaseCheckVerifyAct", "========TakeDataByBank::" + GsonUtil.GsonString(mLFBankCardViewData));
        // Null view data means recognition failed. The screen closes with no result, and the toast
        // is shown as it closes.
        if (mLFBankCardViewData == null) {
            bankNo = "";
            finish();
            showToast("识别失败");
            return;
        } else {
            // A missing original image returns quietly and leaves the screen open. Only the
            // original bitmap is saved.
            if (mOriginalBitmap == null) return;
            if (TextUtils.isEmpty(String.valueOf(itemId))) {
                imgFile = new File(fileCamera, new Date().getTime() + ".jpg");
            } else {
                imgFile = new File(fileCamera, itemId + ".jpg");
            }
            try {
                FileOutputStream fos = new FileOutputStream(imgFile);
                mOriginalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
                if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()) {
                    mOriginalBitmap.recycle();
                }
                filepath = imgFile.getPath();
                // The bank number comes from the recognition data, not from a network call as in
                // lfParseBankCard.
                bankNo = mLFBankCardViewData.getNumber();
                if (imgFile != null) {
                    intent = new Intent();
                    if (isCheck) intent.putExtra("bankNo", bankNo);
                    filepath = imgFile.getPath();
                    intent.putExtra("filePath", filepath);
                    intent.putExtra("itemId", "" + itemId);
                    setResult(RESULT_OK, intent);
                }
                finish();
            } catch (Exception e) {
                // On a save failure bankNo is cleared and the screen closes without setting a new
                // result.
                bankNo = "";
                e.printStackTrace();
                finish();
                LogUtils.d("BaseCheckVerifyAct", "========TakeDataByBank::" + e.toString());
            }
        }
    }
}
