/*
 * Lets a subclass activity get an image from a camera screen or from the system gallery, after
 * checking storage and camera permissions. The bottom popup or toBaseGetImageData calls
 * setPermission with code 100 (camera) or 101 (gallery). If the permissions are already held, it
 * opens the camera or gallery directly. Otherwise a dialog asks PermissionGen for them, and its
 * annotated callbacks route a grant to doPz/doXc and a refusal to a settings dialog.
 * onActivityResult turns the returned image into a file path and passes it, with getItemId's
 * value, to getResultFile. While the popup is shown the window's alpha is 0.6, and it goes back to
 * 1.0 when the popup is dismissed.
 */
package com.albeza.albeza_shop.activity.income;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CameraNewActivity;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.BitmapUtils;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;

import java.io.File;
import java.util.Date;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Subclasses supply getItemId and getResultFile; everything else runs through the methods below.
 */
public abstract class BaseIncomeChooseImageAct extends BaseActivity {

    private static final String TAG = "BaseIncomeChooseImageAct";

    /**
     * Set by showChooseImagePopupWindow, then replaced with getItemId() when a result arrives.
     */
    private int itemId;//图片id
    /**
     * Target file for a gallery pick, placed inside base_fileCamera.
     */
    File base_imgFile = null;//相片文件
    /**
     * Directory under ABFileUtil.SD_CARD_PATH, built once in the constructor; constructing a File
     * does not create the directory.
     */
    private File base_fileCamera;//sdcard albeza
    /**
     * Path most recently handed to getResultFile.
     */
    private String base_filepath;

    /**
     * 需要进行校验的Manifest.permission项目
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    private static final String photoFileDir = "albeza";

    /**
     * The constructor calls this, so an override runs before the subclass's own field initializers
     * and should not depend on them.
     */
    public String getPhotoPath() {

        return photoFileDir;
    }

    public BaseIncomeChooseImageAct() {

        //文件存储的路径
        base_fileCamera = new File(ABFileUtil.SD_CARD_PATH, getPhotoPath());
    }

    /**
     * 验证拍照和选择图片
     */
    private void setPermission(final Activity mActivity, final int code) {

        try {
            // All three permissions are checked together; if any one is missing, the explanation
            // dialog is shown instead of opening anything.
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {

                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(
                        getString(R.string.permissionmessage)).setMsgGravity(Gravity.LEFT
                        | Gravity.CENTER_VERTICAL);
                // Each code is passed straight to PermissionGen, so the result reaches the method
                // annotated with the same requestCode.
                dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        switch (code) {

                            case 100://相机
                                PermissionGen.needPermission(mActivity, 100,
                                        PERMISSIONS);
                                break;
                            case 101://图库
                                PermissionGen.needPermission(mActivity, 101,
                                        PERMISSIONS);
                                break;
                            case 102:
                                PermissionGen.needPermission(mActivity, 102,
                                        PERMISSIONS);
                                break;
                        }
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消
                        if (102 == code) {
                            // Declining closes the whole activity only for code 102; for 100 and
                            // 101 the dialog just closes and nothing opens.
                            finish();
                        }
                    }
                }).show();
            }
            else {

                // When permissions are already granted, the handlers are called directly; code 102
                // does nothing in this branch.
                switch (code) {
                    case 100://相机
                        //权限通过
                        doPz();
                        break;
                    case 101://图库
                        //权限通过
                        doXc();
                        break;

                }
            }
        } catch (Exception e) {
            // Any failure here is only printed, so the caller gets no image and no callback.
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // PermissionGen dispatches on requestCode to this object's @PermissionSuccess or
        // @PermissionFail methods.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 打开相册
     */
    @PermissionSuccess(requestCode = 101)
    public void doXc() {

        ForegroundCallbacks.get().setShowBackgroundHint(false);
        // The gallery returns under PHOTO_XC (20) with a content Uri in data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_XC);
    }

    /**
     * 打开相机
     */
    @PermissionSuccess(requestCode = 100)
    public void doPz() {

        // Replaces the inherited bundle; the id goes as a string, e.g. 12 becomes "12". The
        // PHOTO_PZ result is read from the "filePath" extra.
        bundle = new Bundle();
        bundle.putString("itemId", getItemId() + "");
        goActivityForResult(CameraNewActivity.class, bundle, PHOTO_PZ);
    }


    /**
     * 打开相机失败
     */
    @PermissionFail(requestCode = 100)
    public void doPzFail() {

        // All three refusal codes (100, 101, 102) lead to the same settings dialog.
        openAlbumFail();
    }

    /**
     * 打开相册失败
     */
    @PermissionFail(requestCode = 101)
    public void doXcFail() {

        openAlbumFail();
    }

    @PermissionFail(requestCode = 102)
    public void doXcFail2() {

        openAlbumFail();
    }

    /**
     * 权限申请失败后引导去应用设置页
     */
    public void openAlbumFail() {

        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(
                getString(R.string.permissionfailmsg)).setMsgGravity(Gravity.LEFT
                | Gravity.CENTER_VERTICAL);
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // This action with a "package:" Uri for this app opens its system app-details
                // screen, where permissions can be granted by hand.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            // Cancelling only closes the dialog; no permission is requested again.
            @Override
            public void onClick(View v) {

            }
        }).show();
    }


    private int[] paiXu = {9, 10, 8, 11, 12, 13, 30, 14, 23, 31};

    /**
     * The id sent to the camera screen, used as the gallery file name, and returned through
     * getResultFile.
     */
    public abstract int getItemId();

    /**
     * requestCode is PHOTO_PZ (10) or PHOTO_XC (20), distinct from the permission codes 100 and
     * 101.
     */
    public abstract void getResultFile(int requestCode, String base_filepath, int id);

    private PopupWindow chooseImagepopupWindow;
    private TranslateAnimation chooseImaganimation;
    private View chooseImagpopupView;
    private int position;

    /**
     * These request codes let onActivityResult tell camera results from gallery results.
     */
    private final int PHOTO_PZ = 10;//拍照
    private final int PHOTO_XC = 20;//相册

    /**
     * view is only the anchor for showAtLocation; state "1" hides the gallery option.
     */
    public void showChooseImagePopupWindow(final Activity mActivity, View view, String state, int itemId) {

        this.itemId = itemId;

        // The popup is built only on the first call, so the state passed then decides the gallery
        // option's visibility for all later calls.
        if (chooseImagpopupView == null) {

            chooseImagpopupView = LayoutInflater.from(this).inflate(R.layout.item_income_chooseimage_popupview, null);
            TextView popupView_photo = chooseImagpopupView.findViewById(R.id.tv_photo);
            TextView popupView_camera = chooseImagpopupView.findViewById(R.id.tv_camera);
            TextView popupView_close = chooseImagpopupView.findViewById(R.id.tv_close);
            //state为"1"时隐藏相册
            if ("1".equals(state)) {
                popupView_photo.setVisibility(View.GONE);
            }
            // 取消按钮
            popupView_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dimissChooseImagePopupWindow();
                }
            });
            popupView_photo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Dismissing right after the request also restores the window alpha.
                    setPermission(mActivity, 101);
                    //取消popuwindou
                    dimissChooseImagePopupWindow();
                }
            });
            popupView_camera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    setPermission(mActivity, 100);
                    //取消popuwindou
                    dimissChooseImagePopupWindow();
                }
            });
            getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            // Dims the activity window while the popup is up; the dismiss path sets it back to
            // 1.0.
            lp.alpha = 0.6f;
            mContext.getWindow().setAttributes(lp);
            // 创建一个PopupWindow
            // 参数1:contentView 指定PopupWindow的内容
            // 参数2:width 指定PopupWindow的width
            // 参数3:height 指定PopupWindow的height
            chooseImagepopupWindow = new PopupWindow(chooseImagpopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable together with focusable and outside-touchable lets an outside
            // touch or the back key dismiss the popup.
            chooseImagepopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 设置可获取焦点、外部可点击
            chooseImagepopupWindow.setFocusable(true);
            chooseImagepopupWindow.setOutsideTouchable(true);
            // Every way of closing ends here; the isShowing check in dimissChooseImagePopupWindow
            // keeps this nested call from dismissing again.
            chooseImagepopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    dimissChooseImagePopupWindow();

                }
            });
            // 设置弹出窗体动画效果
            // 动画效果
            chooseImaganimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
            // Y moves from 1 parent-height to 0 while X stays 0, so the sheet slides up from below
            // the bottom edge over 200 ms.
            chooseImaganimation.setInterpolator(new AccelerateInterpolator());
            chooseImaganimation.setDuration(200);
        }
        // 如果窗口存在，则更新
        if (chooseImagepopupWindow != null) {
            getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 0.6f;
            mContext.getWindow().setAttributes(lp);
        }
        // Full width (MATCH_PARENT), pinned to the bottom centre of the anchor's window.
        chooseImagepopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 设置动画效果
        chooseImagpopupView.startAnimation(chooseImaganimation);
    }

    /**
     * Unlike dimissChooseImagePopupWindow, this also drops the window reference and restores alpha
     * only when a window existed.
     */
    private void closeChooseImagePopupWindow() {

        if (chooseImagepopupWindow != null) {
            chooseImagepopupWindow.dismiss();
            chooseImagepopupWindow = null;
            // 退出时，透明度也跟着修改回来
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 1.0f;
            mContext.getWindow().setAttributes(lp);
        }
    }

    private void dimissChooseImagePopupWindow() {

        // Alpha is restored before the check, so it returns to 1.0 even when the popup is already
        // hidden.
        backgroundAlpha(1.0f);
        LogUtils.d(TAG, "===============dimissChooseImagePopupWindow()");
        if (chooseImagepopupWindow != null && chooseImagepopupWindow.isShowing()) {
            LogUtils.d(TAG, "===============dimissChooseImagePopupWindow()1");
            chooseImagepopupWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtils.d(TAG, "================requestCode::" + requestCode + "=======resultCode::" + resultCode);
        // The id comes from the subclass, not from the value stored when the popup was shown.
        itemId = getItemId();

        // Cancelled or failed results are ignored, so getResultFile is not called.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case PHOTO_PZ:
                    base_filepath = data.getStringExtra("filePath");
                    getResultFile(PHOTO_PZ, base_filepath, itemId);
                    break;
                case PHOTO_XC:
                    Uri uri = data.getData();
                    ABFileUtil.getUriToFilePath(mContext, uri);
                    Bitmap mp = null;
                    // String.valueOf of an int is never empty (0 gives "0"), so the else branch
                    // runs and the file is named after the id, e.g. 12 gives "12.jpg".
                    if (TextUtils.isEmpty(String.valueOf(itemId))) {
                        base_imgFile = new File(base_fileCamera, new Date().getTime() + ".jpg");
                    }
                    else {
                        base_imgFile = new File(base_fileCamera, itemId + ".jpg");
                        // Receives the picked Uri and the target file; the returned Bitmap is
                        // recycled below once the path is passed on.
                        mp = BitmapUtils.createBitmap(this, uri, base_imgFile);
                    }
                    if (data != null && base_imgFile != null) {

                        LogUtils.d("路径 : onResponse = " + data.getStringExtra("filePath"));
                        // For id 12 this is base_fileCamera's path plus "/12.jpg", and a later
                        // pick for the same id reuses that name.
                        base_filepath = base_imgFile.getPath();
                        getResultFile(PHOTO_XC, base_filepath, itemId);
                    }
                    if (mp != null && !mp.isRecycled()) {
                        mp.recycle();
                    }
                    break;

            }
        }
    }

    /**
     * Entry point without the popup; any type other than 100 or 101 is ignored.
     */
    public void toBaseGetImageData(int type) {

        switch (type) {
            case 100:
                setPermission(this, 100);
                break;
            case 101:
                setPermission(this, 101);
                break;
        }
    }

    public void backgroundAlpha(float bgAlpha) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // FLAG_DIM_BEHIND is added on every call, including when alpha is set back to 1.0.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

}
