/*
 * Runs a face-liveness check for an income flow through one of two channels chosen by a tag
 * string, then hands a saved face image back to a listener supplied by the caller. goToLFiveness
 * stores the token, item id, tag and listener that the later steps read. The "XSKJ" tag launches a
 * detection activity whose result arrives in onActivityResult. The "JSKJ" tag walks a
 * camera-then-storage permission chain into startLiveness, whose successful run uploads its data
 * file in a signed multipart request; a "0000" reply leads to toDetectResult, which turns the
 * first result frame into a bitmap. Both channels write their bitmap to the same file under
 * storageFolder and report its absolute path through IncomeByLFLivenessListener.
 */
package com.albeza.albeza_shop.activity.income;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.enc.AESUtils;
import com.albeza.albeza_shop.utils.SHA256Util;
import com.albeza.albeza_shop.utils.lfutils.LF.LFLiveness.data.LFResultShowBean;
import com.albeza.albeza_shop.utils.lfutils.utils.LiveResultUtils;
import com.albeza.albeza_shop.utils.lfutils.utils.LivenessBuildUtils;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.Bimp;
import com.huawei.hms.framework.common.Logger;
import com.welvarex.sdk.bean.LivenessFrame;
import com.welvarex.sdk.detect.LivenessResult;
import com.welvarex.sdk.detect.LivenessResultGrabber;
import com.welvarex.ui.LFLivenessBuilder;
import com.welvarex.ui.LFLivenessListener;
import com.welvarex.ui.LFLivenessManager;
import com.welvarex.ui.dialog.WelvarexDetectFailDialog;
import com.welvarex.ui.enums.LFLivenessMotion;
import com.dormenix.livebodylibrary.DormeNixLivebodyActivity;
import com.dormenix.livebodylibrary.util.FaceDetector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Subclasses inherit the whole detection flow and start it through goToLFiveness, so the shared
 * fields are set before any callback reads them.
 */
public abstract class BaseLivenessAct extends BaseIncomeChooseImageAct {
    /**
     * Base address that requestHack joins with the hack-detection path; startLiveness builds its
     * auth address on its own.
     */
    public static final String HOST = "https://cloudapi.welvarex.cn/";
    /**
     * 相机权限请求码
     */
    public static final int PERMISSION_REQUEST_CAMERA = 0;
    /**
     * SD 卡写入权限请求码
     */
    public static final int PERMISSION_REQUEST_SD_WRITE = 1;
    /**
     * 启动检测
     */
    public static final int KEY_TO_DETECT_REQUEST_CODE = 2;
    /**
     * Request code used by reaquestPersmision; when this request is denied,
     * onRequestPermissionsResult only shows a toast.
     */
    public static final int PERMISSION_REQUEST_WRITE = 3;

    private static final String TAG = "BaseLivenessAct";
    /**
     * Checked together in setPermission; all three must be held for doSomething to run at once.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private static final String HumanChannelType_XSKJ = "XSKJ";
    private static final String HumanChannelType_JSKJ = "JSKJ";
    /**
     * Passed back as the position argument of both listener callbacks.
     */
    private int itemId;
    /**
     * Activity request code for the "XSKJ" activity. It equals PERMISSION_REQUEST_SD_WRITE, but
     * permission results and activity results arrive in separate callbacks, so the two do not
     * collide.
     */
    private static final int START_DETECT_REQUEST_CODE = 0x1;
    /**
     * Passed to the settings builder in startLiveness, so goToLFiveness must set it before
     * detection starts.
     */
    private String token = "";
    private String intentTag;
    /**
     * Holds a single fail dialog; dialogShowing reads it so a second one is not stacked on top.
     */
    private WelvarexDetectFailDialog mDetectFailDialog;
    private IncomeByLFLivenessListener mIncomeByLFLivenessListener;

    /**
     * Entry point. The listener must be non-null because both image paths call it without a check.
     * Any tag other than the two channel strings only gets a toast, though the fields are still
     * overwritten.
     */
    public void goToLFiveness(String token, int mItemId, String acq, IncomeByLFLivenessListener listener) {
        this.token = token;
        this.itemId = mItemId;
        this.mIncomeByLFLivenessListener = listener;
        this.intentTag = acq;
        LogUtils.d(TAG, "=========goToLFiveness::" + intentTag);

        if (TextUtils.equals(HumanChannelType_XSKJ, intentTag)) {
            // 小视科技
            startXSKJsdk();
        } else if (TextUtils.equals(HumanChannelType_JSKJ, intentTag)) {
            // 聚视科技
            onClickStartDetectLiveness();
        } else {
            showToast("没有通道可使用");
        }
    }

    /**
     * Shows the progress dialog, sets four motions in the order blink, open mouth, nod, shake, and
     * starts detection. On code 1000 the dialog stays up while the upload runs, because
     * requestHack's callbacks dismiss it; every other code dismisses it first.
     */
    private void startLiveness() {
        showProgressDialogCan();

        LFLivenessBuilder settingBuilder = LivenessBuildUtils.getSettingBuilder(this, "http://cloudapi.welvarex" +
                ".cn/v2/sdk/liveness_auth", token);
        ArrayList<LFLivenessMotion> motionList = new ArrayList<>();
        motionList.add(LFLivenessMotion.BLINK);
        motionList.add(LFLivenessMotion.OPEN_MOUTH);
        motionList.add(LFLivenessMotion.NOD_HEAD);
        motionList.add(LFLivenessMotion.SHAKE_HEAD);
        settingBuilder.setMotionList(motionList);

        LFLivenessManager.getInstance().startDetect(settingBuilder, new LFLivenessListener() {
            @Override
            public void onDetectFinish(LivenessResult result) {
                if (result == null) {
                    return;
                }
                // 1000 代表检测成功，其他为错误码
                switch (result.getErrorCode()) {
                    case 1000:
                        // The upload is only enqueued here, so the frame list is written right
                        // after that, without waiting for the server reply.
                        requestHack(result.getLivenessDataPath());
                        LiveResultUtils.writeResultToFile(result.getFrameArrayList());
                        break;
                    case 1001:
                        dismissProgressDialogCan();
                        String msg1 = "errorCode=" + result.getErrorCode() + "\nerrorMsg=" + result.getErrorMsg();
                        Logger.d(TAG, msg1);
                        Toast.makeText(BaseLivenessAct.this.mContext, msg1, Toast.LENGTH_SHORT).show();
                        break;
                    // Codes 1007, 1008 and 1009 each pick a title and a tip string for the fail
                    // dialog; 1006 shows a title with no content text.
                    case 1007:
                        dismissProgressDialogCan();
                        showFailDialog(getStringById(R.string.dialog_title_detect_interrupt), getStringById(R.string
                                .dialog_detect_muli_face_tip));
                        break;
                    case 1008:
                        dismissProgressDialogCan();
                        showFailDialog(getStringById(R.string.dialog_title_detect_interrupt), getStringById(R.string
                                .dialog_detect_face_lose_tip));
                        break;
                    case 1009:
                        dismissProgressDialogCan();
                        showFailDialog(getStringById(R.string.dialog_title_detect_timeout), getStringById(R.string
                                .dialog_light_enough));
                        break;
                    case 1006:
                        dismissProgressDialogCan();
                        showFailDialog(getStringById(R.string.dialog_title_detect_interrupt), null);
                        break;
                    // Codes not listed show the raw code and message as a toast; 1001 does the
                    // same and also logs it.
                    default:
                        dismissProgressDialogCan();
                        String msg = "errorCode=" + result.getErrorCode() + "\nerrorMsg=" + result.getErrorMsg();
                        Toast.makeText(BaseLivenessAct.this.mContext, msg, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestWriteSdPermission();
            } else {
                Toast.makeText(this, "相机权限未获得", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == PERMISSION_REQUEST_SD_WRITE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLiveness();
            } else {
                Toast.makeText(this, "SD卡权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == PERMISSION_REQUEST_WRITE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(this, "存储权限未获得", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runtime permissions exist from API 23 on; below that, install-time grants are assumed and
     * the checks are skipped.
     */
    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case START_DETECT_REQUEST_CODE:// 小视科技
                dealDetectXSResult(data, resultCode);
                break;
            case KEY_TO_DETECT_REQUEST_CODE:// 聚视科技
                showProgressDialogCan();
                dealDetectResult(data, resultCode);
                break;
            default:
                break;
        }
    }

    /**
     * Also called from requestHack's success branch with a null intent. That works because
     * detectSuccess and toDetectResult never read the intent.
     */
    private void dealDetectResult(final Intent data, final int resultCode) {

        LogUtils.d(TAG, "==========dealDetectResult");
        if (resultCode == Activity.RESULT_OK) {
            detectSuccess(data);
        }
    }

    /**
     * Any exception while building the result images dismisses the progress dialog instead of
     * reaching the caller.
     */
    private void detectSuccess(Intent data) {
        LogUtils.d(TAG, "==========detectSuccess");
        try {
            toDetectResult();
        } catch (final Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    /**
     * Reads results through static calls on LiveResultUtils and LivenessResultGrabber rather than
     * from an intent. Each frame's bytes become a thumbnail bean, and a recorded video whose file
     * exists adds one more bean with a play icon. Because the video bean is appended last, index 0
     * is a frame whenever at least one frame exists. With no frames, the progress dialog is just
     * dismissed.
     */
    private void toDetectResult() {
        LogUtils.d(TAG, "==========toDetectResult");

        // 获取活体检测的结果数据
        ArrayList<LivenessFrame> livenessFrame = LiveResultUtils.getResultArrayList();
        List<LFResultShowBean> livenessFrameList = new ArrayList<>();
        if (livenessFrame != null) {
            for (LivenessFrame frame : livenessFrame) {
                Bitmap highlight = BitmapFactory.decodeByteArray(frame.getImage(), 0, frame.getImage().length);
                LFResultShowBean bean = new LFResultShowBean();
                bean.setThumBitmap(highlight);
                livenessFrameList.add(bean);
            }
        }
        String videoPath = LivenessResultGrabber.getVideoPath();
        // 处理小视频 小视频路径
        File videoFile = new File(videoPath);
        if (videoFile.exists()) {
            Bitmap play = BitmapFactory.decodeResource(getResources(), R.drawable.icon_media_play);
            Bitmap video = ThumbnailUtils.createVideoThumbnail(videoPath, 2);
            LFResultShowBean bean = new LFResultShowBean();
            bean.setThumBitmap(video);
            bean.setPlayBitmap(play);
            livenessFrameList.add(bean);
        }

        // 读取绘制照片
        if (livenessFrame != null && livenessFrame.size() > 0) {
            onSwitchDetailImage(0, livenessFrameList);
        } else {
            dismissProgressDialogCan();
        }
    }

    /**
     * Only the bitmap at position is used; the rest of the list, including any video bean, goes no
     * further.
     */
    private void onSwitchDetailImage(int position, List<LFResultShowBean> imageBtn) {
        LogUtils.d(TAG, "============onSwitchDetailImage:");
        detectLivenessiPic(imageBtn.get(position).getThumBitmap());

    }

    /**
     * Relative to the external storage root. Both save methods put "16.png" here and prepend the
     * root to get the absolute path.
     */
    String storageFolder = File.separator + "albeza" + File.separator + "liveness" + File.separator;
    /**
     * Counts back presses inside the 1500 ms window; message 17 resets it to 0.
     */
    int backCount = 0;
    /**
     * Created on the thread that constructs the activity, so message 17 is handled on that thread
     * once its delay ends.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 17) {
                backCount = 0;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Example: a press at 0 ms sets the count to 1 and queues the reset for 1500 ms. A second
        // press at 1000 ms brings it to 2, cancels the reset and finishes. A second press at 2000
        // ms comes after the reset, so the count is 1 again and the toast repeats.
        backCount++;
        if (backCount == 2) {
            handler.removeMessages(17);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "再次点击退出", Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(17, 1500);
        }
    }

    /**
     * Asks only for storage write; unlike requestWriteSdPermission, it does not start detection
     * when the permission is granted.
     */
    public void reaquestPersmision() {
        if (isMarshmallow()) {//6.0才用动态权限
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_WRITE);
            }
        }
    }

    private String file4Path = "";
    private String absoluteFile4Path = "";
    /**
     * Generated once per activity instance, so every upload from this instance sends the same
     * sequence_id.
     */
    private String sequenceID = AESUtils.generateKey32();

    /**
     * Asks for camera first, then storage, then calls startLiveness. When a request is needed, the
     * chain resumes in onRequestPermissionsResult; otherwise it moves on at once. Below API 23 it
     * jumps straight to the storage step, which starts detection directly.
     */
    private void onClickStartDetectLiveness() {
        if (isMarshmallow()) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager
                    .PERMISSION_GRANTED) {

                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);

                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        PERMISSION_REQUEST_CAMERA);
            } else {
                requestWriteSdPermission();
            }
        } else {
            requestWriteSdPermission();
        }
    }

    /**
     * Last link of the chain before startLiveness; a denied request ends with a toast from
     * onRequestPermissionsResult.
     */
    private void requestWriteSdPermission() {
        if (isMarshmallow()) {//6.0才用动态权限
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_SD_WRITE);
            } else {
                startLiveness();
            }
        } else {
            startLiveness();
        }
    }








    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //小视科技对接  START
    private void startXSKJsdk() {
        /**  初始化 SDK 调用方法 */
        FaceDetector.init(this);

        // The detector is initialised just above, before the activity is launched. The result
        // comes back to onActivityResult under START_DETECT_REQUEST_CODE and goes on to
        // dealDetectXSResult.
        Intent livebody = new Intent(mContext, DormeNixLivebodyActivity.class);
        // If that activity is already in the task, the activities above it are cleared.
        livebody.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        livebody.putExtra("username", "YOUR_USERNAME");
        livebody.putExtra("password", "YOUR_PASSWORD");

        startActivityForResult(livebody, START_DETECT_REQUEST_CODE);
    }

    /**
     * Called by the permission library when request code 100 is granted, and directly by
     * setPermission when all PERMISSIONS are already held.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        startXSKJsdk();
    }

    /**
     * When request 100 is denied, shows a dialog that cannot be cancelled; its positive button
     * opens this app's system settings page so the user can grant permissions by hand.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg)).setMsgGravity(Gravity.LEFT | Gravity
                .CENTER_VERTICAL);

        dialog.setPositiveButton(getString(R.string.permission_setting),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" scheme with this package name points the settings screen
                        // at this app.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        BaseLivenessAct.this.startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * Does nothing unless resultCode is RESULT_OK, and then expects a non-null intent. The image
     * is saved and handed on before detectResultCode is checked, so the listener receives it
     * whether or not the code is 1. A missing code reads as 0, which counts as a failure and adds
     * the toast.
     */
    protected void dealDetectXSResult(Intent data, int resultCode) {
        if(resultCode == Activity.RESULT_OK) {
            int detectResultCode = data.getIntExtra("detectResultCode", 0);
            String imagePath = data.getStringExtra("imagePath");
            detectXiaoshiPic(imagePath);
            if (detectResultCode == 1) {
                //活体检测成功
            } else {
                showToast("认证失败，请重新验证");
            }
        }
    }

    /**
     * Decodes the image through Bimp with 800, saves it as "16.png" under storageFolder with 800
     * as the capacity argument, and reports the absolute path along with itemId. Example:
     * file4Path becomes "/albeza/liveness/16.png", and absoluteFile4Path is the external storage
     * root followed by that string.
     */
    private void detectXiaoshiPic(String imagePath) {

        Bitmap mBitmap = Bimp.decodeFile(imagePath, 800);   //imagePath是照片图片的实际路径地址
        file4Path = storageFolder + "16.png";
        ABFileUtil.saveBitmap2SDWithCapacity(storageFolder, "16.png", mBitmap, 800);// 把压缩后的image写入sd卡
        absoluteFile4Path = Environment.getExternalStorageDirectory().getAbsolutePath() + file4Path;
        mIncomeByLFLivenessListener.onIncomeByXSLivClick(itemId, mBitmap, absoluteFile4Path);

    }


    //小视科技End
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    private void setPermission() {
        // When all three permissions are held, it starts the "XSKJ" SDK at once; otherwise it only
        // shows an explanation dialog. Any exception is printed.
        try {
            if (EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                doSomething();
            } else {
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage)).setMsgGravity(Gravity.LEFT | Gravity
                        .CENTER_VERTICAL);

                dialog.setPositiveButton(getString(R.string.pickerview_submit),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same save path as detectXiaoshiPic, but with 200 as the capacity argument and the
     * other listener callback. Both methods overwrite the same "16.png" file and the two path
     * fields.
     */
    private void detectLivenessiPic(Bitmap mBitmap) {

        file4Path = storageFolder + "16.png";
        ABFileUtil.saveBitmap2SDWithCapacity(storageFolder, "16.png", mBitmap, 200);// 把压缩后的image写入sd卡
        absoluteFile4Path = Environment.getExternalStorageDirectory().getAbsolutePath() + file4Path;
        mIncomeByLFLivenessListener.onIncomeByLFLivenessClick(itemId, mBitmap, absoluteFile4Path);
    }



    /**
     * 上传活体检测数据进行防 hack 检测，签名为 SHA256(api_id + api_key + timestamp)
     */
    public void requestHack(String imagePath) {
        String api_id = "YOUR_API_ID";
        String api_key = "YOUR_API_KEY";

        // One millisecond timestamp feeds both the form field and the signature, so the two always
        // match.
        String timestamp = String.valueOf(System.currentTimeMillis());
        final File file = new File(imagePath);
        OkHttpClient client = new OkHttpClient();
        // The liveness data file is streamed as an octet-stream part named liveness_encrypt_data,
        // under its own file name.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        String SignStr = SHA256Util.getSHA256Str(api_id + api_key + timestamp);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("sequence_id", sequenceID)
                .addFormDataPart("api_id", api_id)
                .addFormDataPart("timestamp", timestamp)
                .addFormDataPart("sign", SignStr)
                .addFormDataPart("liveness_encrypt_data", file.getName(), fileBody)
                .build();
        Request request = new Request.Builder().url(HOST + "v2/sdk/hackness/liveness_hack_detect").post(requestBody)
                .build();
        // enqueue runs the call asynchronously, and OkHttp invokes these callbacks on a worker
        // thread, not the UI thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                showToast("网络错误");
                dismissProgressDialogCan();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only code "0000" with a non-null data object moves on, through dealDetectResult,
                // to toDetectResult. Any other code dismisses the progress dialog and toasts the
                // raw body, and a JSON parse error also dismisses it. An empty body leads to no
                // further call.
                String result = response.body().string();
                if (result.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("0000".equals(jsonObject.optString("code"))) {

                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                dealDetectResult(null, Activity.RESULT_OK);
                            }
                        } else {
                            dismissProgressDialogCan();
                            showToast(result);
                        }
                    } catch (JSONException e) {
                        dismissProgressDialogCan();
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Waits 300 ms on a Handler of the calling thread, then skips if dialogShowing reports a
     * dialog already up or the activity finishing. The retry button dismisses the dialog and calls
     * startLiveness directly, without repeating the permission checks; the other button only
     * dismisses.
     */
    private void showFailDialog(final String title, final String content) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialogShowing()) {
                    return;
                }
                mDetectFailDialog = new WelvarexDetectFailDialog(mContext).builder().setNegativeButtonClickListener(new
                        View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDetectFailDialog.dismiss();
                    }
                }).setPositiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDetectFailDialog.dismiss();
                        // 用户点击重新检测

                        startLiveness();
                    }
                });
                mDetectFailDialog.setContent(content);
                mDetectFailDialog.setTitle(title);
                mDetectFailDialog.show();
            }
        }, 300);
    }

    /**
     * Returns true in either case that should stop a new fail dialog from appearing.
     */
    private boolean dialogShowing() {
        if (mDetectFailDialog != null && mDetectFailDialog.isShowing()) {
            return true;
        }

        if (isFinishing()) {
            return true;
        }
        return false;
    }

    private String getStringById(int resId) {
        return getResources().getString(resId);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //聚视科技对接 END





    public interface IncomeByLFLivenessListener {
        /**
         * Called by the "JSKJ" channel with itemId, the first result frame's bitmap and the
         * absolute path of its saved copy.
         */
        void onIncomeByLFLivenessClick(int position, Bitmap mFileBitmap, String absoluteFile);

        /**
         * Called by the "XSKJ" channel with the same arguments, built from the image path that
         * channel returns.
         */
        void onIncomeByXSLivClick(int position, Bitmap mFileBitmap, String absoluteFile);
    }

    /**
     * Wrapper over the inherited showProgressDialog; startLiveness and the "JSKJ" result branch
     * use it.
     */
    private void showProgressDialogCan() {
        showProgressDialog();

    }

    private void dismissProgressDialogCan() {
        dismissProgressDialog();
    }

}
