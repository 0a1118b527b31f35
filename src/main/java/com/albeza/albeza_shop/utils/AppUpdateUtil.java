/*
 * Shows app-update dialogs and downloads and installs a new APK, driven by the static fields
 * downFlag, verDesc and downloadUrl, which callers set before calling doNewVersionUpdate or
 * downFile. doNewVersionUpdate only shows the prompt and passes button taps to the caller's
 * callbacks; downFile shows a progress dialog and streams downloadUrl to a cache file on a
 * background thread. That thread reports to a main-thread Handler with message 0 (progress), 1
 * (finished) or 2 (cancelled or failed). On message 1 the archive's package name and signatures
 * are compared with the installed app before the system installer is started, and on Android 8+
 * the user is first sent to grant unknown-source install permission if it is missing.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class AppUpdateUtil {

    // flag【1 非强制升级、2是强制升级】
    public static String downFlag = "";
    public static String verDesc = "";// 版本描述
    public static String downloadUrl = "";// apk下载地址
    /**
     * Shared between the cancel button (main thread) and the download loop (worker thread); its
     * value after the loop decides between message 1 and message 2.
     */
    static boolean down;// 点击下载取消
    /**
     * Assigned by the download thread, then read by the Handler and matchesInstalledPackage; it
     * stays null until a download has opened its response stream.
     */
    static File cacheFile;

    /**
     * 执行更新
     */
    public static void doNewVersionUpdate(final Context mContext,
                                          final OnCancelClickCallback onCancelClickCallback, final OnComfireToNextLister onComfireToNextLister) {
        LogUtils.d("doNewVersionUpdate");
        CommomDialog dialog = CommomDialog.with(mContext);
        // The fixed question text is followed by verDesc on a new line, so the description must be
        // set before this call.
        dialog.setTitle("更新提示").setMessage("发现新版本,是否立即更新？\n" + verDesc).setMessageGravity(Gravity.LEFT);
        // A forced update cannot be dismissed and shows no negative button, so the positive
        // callback is the only way out of the dialog.
        if ("2".equals(downFlag)) {// 强制升级
            dialog.setCancelable(false);
            dialog.setNegativeVisible(false);
            dialog.setPositiveButton("立即体验");
            dialog.setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                @Override
                public void onPositiveClick(View v) {
                    if (onComfireToNextLister != null) {
                        onComfireToNextLister.onComfireToNext();
                    }
                }

                // Left empty because the negative button is hidden in the forced case.
                @Override
                public void onNegativeClick(View v) {

                }
            });


        } else if ("1".equals(downFlag)) {// 非强制升级
            dialog.setPositiveButton("立即更新");
            dialog.setNegativeButton("暂不更新");
            dialog.setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                @Override
                public void onPositiveClick(View v) {
                    if (onComfireToNextLister != null) {
                        onComfireToNextLister.onComfireToNext();
                    }
                }

                @Override
                public void onNegativeClick(View v) {
                    if (onCancelClickCallback != null) {
                        onCancelClickCallback.OnCancelEvent(v);
                    }
                }
            });
        }
        dialog.show();

    }

    /**
     * 下载文件
     */
    public static void downFile(final Context mContext, final OnCancleDownToNextLister onCancleDownToNextLister) {
        // Reset on every call so that a cancel from an earlier download does not stop this one at
        // its first chunk.
        down = true;
        View view = View.inflate(mContext, R.layout.app_update, null);
        final ProgressBar progress = view.findViewById(R.id.progress);
        final TextView tv_progress = view.findViewById(R.id.tv_progress);
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setTitles("更新提示")
                .setMessage(AppUpdateUtil.verDesc)
                .setView(view);
        if ("2".equals(AppUpdateUtil.downFlag)) {//强制升级
            dialog.setCancelable(false);
        } else if ("1".equals(AppUpdateUtil.downFlag)) {// 非强制升级
            // Only an optional update gets a cancel button; tapping it clears down, which the
            // download loop notices on its next chunk.
            dialog.setOneButton(mContext.getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    down = false;
                    if (onCancleDownToNextLister != null) {
                        onCancleDownToNextLister.onCancleDownToNext();
                    }
                }
            });
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // This constructor binds to the calling thread's Looper, so downFile must run on a thread
        // that has one (normally the main thread), which also lets the handler touch the views.
        final Handler handler = new Handler() {
            @SuppressWarnings("deprecation")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // The worker boxes a long percentage into msg.obj, so this cast must match
                        // that type.
                        long percent = (Long) msg.obj;
                        progress.setProgress((int) percent);
                        tv_progress.setText(percent + "%");
                        break;
                    case 1:
                        // The file is installed only if it is this app's package signed with the
                        // same certificates; otherwise it is deleted and the dialog closes with no
                        // install.
                        if (!matchesInstalledPackage(mContext, cacheFile)) {
                            dialog.dismiss();
                            ABFileUtil.deleteFile(cacheFile);
                            break;
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        Uri u;
                        int sdk = Build.VERSION.SDK_INT;
                        if (sdk >= Build.VERSION_CODES.N) {
                            u = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", cacheFile);
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            i.setDataAndType(u, "application/vnd.android.package-archive");
                            if (sdk >= Build.VERSION_CODES.O) {
                                // Without install permission the dialog stays open with an install
                                // button, the settings screen opens, and the return skips the
                                // immediate install below.
                                if (!mContext.getPackageManager().canRequestPackageInstalls()) {
                                    dialog.setOneButton("安装", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Permission is checked again on tap because the user
                                            // may have come back from settings without granting
                                            // it, and the file is checked again before installing.
                                            if (mContext.getPackageManager().canRequestPackageInstalls()) {
                                                dialog.dismiss();
                                                if (!matchesInstalledPackage(mContext, cacheFile)) {
                                                    ABFileUtil.deleteFile(cacheFile);
                                                    return;
                                                }
                                                mContext.startActivity(i);
                                                // A forced update started from LoginActivity clears
                                                // the stored user info and kills the process after
                                                // handing off to the installer.
                                                if (mContext instanceof LoginActivity && "2".equals(AppUpdateUtil.downFlag)) {
                                                    UserData.removeUserInfo();
                                                    Process.killProcess(Process.myPid());
                                                    System.exit(0);
                                                    ((Activity) mContext).finish();
                                                }
                                            } else {
                                                startInstallPermissionSettingActivity(mContext);
                                            }
                                        }
                                    });
                                    startInstallPermissionSettingActivity(mContext);
                                    return;
                                }
                            }
                        } else {
                            u = Uri.fromFile(cacheFile);
                            i.setDataAndType(u, "application/vnd.android.package-archive");
                        }
                        dialog.dismiss();
                        mContext.startActivity(i);
                        if (mContext instanceof LoginActivity && "2".equals(AppUpdateUtil.downFlag)) {
                            UserData.removeUserInfo();
                            Process.killProcess(Process.myPid());
                            System.exit(0);
                            ((Activity) mContext).finish();
                        }
                        break;
                    // Cancel or I/O failure: the partial APK is removed so a later download starts
                    // from an empty file.
                    case 2:
                        dialog.dismiss();
                        // 删除缓存apk文件
                        ABFileUtil.deleteFile(cacheFile);
                        break;
                }
            }

        };

        new Thread() {
            @Override
            public void run() {
                try {
                    Response response = OkHttpClientManager.getSync(downloadUrl, downloadUrl);
                    // contentLength is -1 when the server sends no length; the guard below then
                    // sends no progress messages.
                    long totalLength = response.body().contentLength();
                    byte[] buffer = new byte[1024];
                    InputStream is = response.body().byteStream();
                    FileOutputStream fos = null;
                    if (is != null) {
                        // The APK goes under albeza/albeza.apk on external storage when mounted,
                        // otherwise into the image loader's cache directory.
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            cacheFile = new File(ABFileUtil.SD_CARD_PATH + File.separator + "albeza" + File.separator + "albeza.apk");
                        } else {
                            cacheFile = new File(StorageUtils.getCacheDirectory(MyApplication.getInstance()).getPath(), "albeza.apk");
                        }
                        if (!cacheFile.getParentFile().exists()) {
                            cacheFile.getParentFile().mkdirs();
                        }
                        // Any earlier APK is deleted and a new empty file is created, so bytes
                        // from an old download never mix with this one.
                        if (cacheFile.exists()) {
                            cacheFile.delete();
                        }
                        cacheFile.createNewFile();
                        fos = new FileOutputStream(cacheFile);
                        long lengthSum = 0L; //已下载长度
                        int len;
                        // The chunk is read before down is tested, so after a cancel the last
                        // chunk read is dropped and not written.
                        while ((len = is.read(buffer)) != -1 && down) {
                            fos.write(buffer, 0, len);
                            lengthSum += len;

                            if (totalLength > 0L) {// 避免出现异常
                                // Multiplying before dividing keeps precision, e.g. 512000 bytes
                                // of 2048000 gives 51200000 / 2048000 = 25, where dividing first
                                // would give 0.
                                long percnt = lengthSum * 100L / totalLength;//算百分比 long类型
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = percnt;
                                handler.sendMessage(msg);// 发送消息给handler
                            }
                        }
                    }
                    fos.flush();
                    if (fos != null) {
                        fos.close();
                    }
                    // A loop that ended because down became false leads to deletion, and a loop
                    // that ended at end of stream leads to verification and install.
                    if (down) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any IOException from the request, file creation or writing ends the same way
                    // as a cancel: dialog dismissed and file deleted.
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();

    }

    /**
     * Returns true only when the file exists, parses as a package named like this app, has at
     * least one signature, and its signature array equals the installed one element by element and
     * in order; a package-lookup failure returns false.
     */
    private static boolean matchesInstalledPackage(Context context, File apk) {
        if (apk == null || !apk.exists()) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // An unsigned archive is rejected outright, since an empty array would otherwise equal
            // an empty installed array.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Called when the user confirms the update prompt, in both the forced and optional cases.
     */
    public interface OnComfireToNextLister {
        void onComfireToNext();
    }

    /**
     * Called after the user cancels an optional download.
     */
    public interface OnCancleDownToNextLister {
        void onCancleDownToNext();
    }

    /**
     * Receives the tapped view when the user declines an optional update.
     */
    public interface OnCancelClickCallback {
        void OnCancelEvent(View v);
    }

    /**
     * 开启设置安装未知来源应用权限界面
     */
    public static void startInstallPermissionSettingActivity(final Context context) {
        // The package: URI opens this app's own unknown-sources screen, and FLAG_ACTIVITY_NEW_TASK
        // lets a non-Activity context start it.
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
