/*
 * Takes a photo for the caller and returns the path of the compressed image. Once the view is set
 * up, the camera and storage permissions are checked. If any is missing, a dialog asks for them
 * through PermissionGen with request code 100, and a refusal offers the app settings screen
 * (request 102), whose return checks again. With the permissions held, a .jpg named by a
 * millisecond timestamp is created under absolutePath, and the system camera (request 101) writes
 * into it. On RESULT_OK, Luban compresses it into the same folder under a name built from the
 * launching intent's itemId extra, and the activity finishes with RESULT_OK and a filePath extra.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * 摄像头
 */
public class CameraNewActivity extends BaseActivity {
    /**
     * Photos are written under an "albeza" folder on external storage, so the storage permissions
     * in PERMISSIONS are needed before a file can be created here.
     */
    static String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "albeza" + File.separator;
    /**
     * Both EasyPermissions (for the check) and PermissionGen (for the request) are given this
     * array, so both work on the same three permissions.
     */
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};// 摄像头权限

    /**
     * The photo target, set by createFileAndOpenCamera. selectCamera turns it into the camera's
     * output URI, onActivityResult compresses its path, and its parent folder is Luban's output
     * folder.
     */
    File file;
    /**
     * The launching intent, kept so the rename listener can read itemId from it. onSuccess later
     * replaces it with the result intent.
     */
    private Intent intent;
    private boolean isData2File = false;
    private Bitmap bitmap = null;

    @Override
    protected void eventOnClick() {

    }

    @Override
    protected void initView() {
        // The whole flow starts here, with no user click needed.
        reqPermissions();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_new;
    }

    private void reqPermissions() {
        // All three permissions must be held; if any one is missing, the explanation dialog is
        // shown instead.
        if (EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {// 判断是否有相机和存储权限
            createFileAndOpenCamera();
        } else {
            CustomDialog dialog = new CustomDialog(mContext);
            // Not cancelable, so the user must either request the permissions or close the screen.
            dialog.setCancelable(false);
            dialog.setTitles(getString(R.string.permission_title));
            dialog.setMessage(getString(R.string.permissionmessage4));
            dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 100 ties the answer to doSomething on a grant and to
                    // doFailSomething on a refusal, through onRequestPermissionsResult.
                    PermissionGen.needPermission(mContext, 100, PERMISSIONS);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();
        }
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        createFileAndOpenCamera();
    }

    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        // After a refusal, this dialog offers the app details settings, and declining closes the
        // screen.
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg5));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The settings screen opened here is for getPackageName().
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                // Request code 102: when the user comes back from settings, onActivityResult runs
                // reqPermissions again, whatever the result code.
                startActivityForResult(intent, 102);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result so that PermissionGen can call the method annotated with the
        // matching request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void createFileAndOpenCamera() {
        intent = getIntent();
        // The name is the current time in milliseconds, e.g. 1234567 gives 1234567.jpg, so each
        // capture gets its own file.
        file = new File(absolutePath, new Date().getTime() + ".jpg");
        if (!file.getParentFile().exists()) {
            // The folder is made on first use so that the camera app can write the file into it.
            file.getParentFile().mkdirs();
        }
        selectCamera();
    }

    protected void selectCamera() {

        // Called just before the camera app is brought up, which puts this activity in the
        // background.
        ForegroundCallbacks.get().setShowBackgroundHint(false);

        Intent intent = new Intent();
        // 指定开启系统相机的Action
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera writes the full image to file, which is why
        // onActivityResult reads file rather than the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {  //拍照成功后压缩图片
                if (requestCode == 101) {
                    compressPicString(file.getAbsolutePath());
                }
            } else {
                // A camera result other than RESULT_OK, e.g. a cancelled capture, ends the screen
                // with no result set.
                finish();
            }
        } else if (requestCode == 102) {
            reqPermissions();
        }
    }

    /**
     * Compresses the photo with Luban into the photo's own folder. ignoreBy(150) sets a 150 KB
     * threshold, below which Luban leaves an image as it is. The outcome is reported only through
     * the listener, which ends the activity on both success and error.
     */
    private void compressPicString(String photos) {
        if (TextUtils.isEmpty(photos)) {
            showToast("获取图片路径出错");
            finish();
            return;
        }
        //压缩图片
        Luban.with(mContext).load(photos).ignoreBy(150).setTargetDir(file.getParent())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and paths ending in .gif, in any letter case, are not
                        // compressed.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        try {
                            MessageDigest md = MessageDigest.getInstance("MD5");
                            md.update(filePath.getBytes());
                            // The output name is the caller's itemId extra plus .jpg, e.g. itemId
                            // 42 gives 42.jpg, or 0.jpg when the bundle lacks that key.
                            return intent.getExtras().getString("itemId", "0") + ".jpg";
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        return "";
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtils.d("存储后的图片路径：" + file.getAbsolutePath());
                        intent = new Intent();
                        // The caller reads the compressed file's path from the filePath extra.
                        intent.putExtra("filePath", file.getPath());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No setResult is called here, so the caller gets RESULT_CANCELED.
                        finish();
                    }
                }).launch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
