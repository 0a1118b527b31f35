/*
 * Lets the user draw a signature on an ElectronWriteNameView pad, saves it as a PNG under external
 * storage and uploads it to one of two endpoints chosen by the "key_flag" extra. The upload button
 * first goes through reqPermissions, which checks storage permission and asks for it through
 * PermissionGen with request code 100 if needed. saveSignImage then checks the drawing, and
 * takeScreenShot writes it on a worker thread and posts message 1 to handler. handler then calls
 * signUpLoadApi or uploadSmallSignApi. fileName and bitmap are shared between the worker thread,
 * the handler callbacks and onDestroy.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop._tab.listener.AppBus;
import com.albeza.albeza_shop._tab.listener.MsgTypeDef;
import com.albeza.albeza_shop._tab.listener.RefreshEvent;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.ElectronWriteNameView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

public class SignAgeementAct extends BaseActivity {

    /**
     * Each save replaces this with a timestamp name before any upload runs, and both upload
     * methods build the file path from this field.
     */
    private String fileName = "signAgreement.png";

    /**
     * Directory under ABFileUtil.SD_CARD_PATH; the save creates it if it does not exist yet.
     */
    public static String signPic = "/albeza/";

    /**
     * Drawing-cache bitmap from the latest save, kept so onDestroy can recycle it.
     */
    Bitmap bitmap = null;

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.txt_hint)
    TextView txtHint;
    @BindView(R.id.writeLayout)
    LinearLayout writeLayout;
    @BindView(R.id.tv_clean)
    TextView tvClean;
    @BindView(R.id.iv_hint)
    ImageView ivHint;
    @BindView(R.id.btn_upload)
    Button btnUpload;

    /**
     * Pad width in pixels, reused when the pad is rebuilt on clear.
     */
    private int screenWidth;

    /**
     * Current signature pad; invalidateLayoout swaps in a new instance, so other code should not
     * keep an old reference to it.
     */
    private ElectronWriteNameView electronWriteName;

    /**
     * Pad height: 200 dp converted to pixels, reused when the pad is rebuilt.
     */
    private int screenHeight;
    /**
     * Value of the "key_flag" extra: "UploadSmallSign" selects the order upload, while for the
     * other upload "ShopFragment2" and "agreement" choose where to go after success.
     */
    private String flag;
    /**
     * Read from extras only when flag is "UploadSmallSign", and sent only by uploadSmallSignApi.
     */
    private String orderNo;
    /**
     * Both storage permissions must be held before the signature file is written.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_ageement;
    }

    @Override
    protected void eventOnClick() {
        // Hides the hint image once the pad reports a touch-down; this needs initView to have
        // created electronWriteName first.
        electronWriteName.setMoreActionListener(new ElectronWriteNameView.MoreActionListener() {
            @Override
            public void downCallBack() {
                ivHint.setVisibility(View.GONE);
            }
        });
    }

    @OnClick({R.id.tv_clean, R.id.iv_hint, R.id.btn_upload})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_clean:
                // 清除
                invalidateLayoout();
                // Runs on the fresh pad that invalidateLayoout just built, and then its intNum is
                // reset to 0.
                electronWriteName.cleanSignStatus();
                electronWriteName.intNum = 0;
                break;
            case R.id.iv_hint:
                // 删除签名提示
                ivHint.setVisibility(View.GONE);
                break;
            case R.id.btn_upload:
                // 上传签名照片
                reqPermissions();

                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        WindowManager manager = getWindowManager();

        Display display = manager.getDefaultDisplay();

        // Display width in pixels, so the pad spans the full screen width.
        screenWidth = display.getWidth();

        screenHeight = ABPixelUtil.dp2px(200, mContext);

        // Pad is built in code with explicit pixel sizes and added to writeLayout;
        // invalidateLayoout repeats these steps with the same size and background.
        electronWriteName = new ElectronWriteNameView(mContext, screenWidth, screenHeight);
        electronWriteName.setDrawBackgroundColor(0xfff0f4f9);
        writeLayout.addView(electronWriteName);

        // A missing extra gives an empty flag, which takes the else branch and shows the agreement
        // title.
        flag = bundle.getString("key_flag", "");
        if(TextUtils.equals(flag,"UploadSmallSign")){
            titleBar.setTitleText("补签名");
            // orderNo stays null for any other flag.
            orderNo = bundle.getString("orderNo");
        }else{
            titleBar.setTitleText("协议签署");
        }
    }

    /**
     * 加载签名清空的布局，避免上次的签名图片还存在
     */
    private void invalidateLayoout() {
        // Removes child 0 of writeLayout, which relies on the pad being its first child, and
        // inserts a new pad at that index so earlier strokes disappear.
        if (electronWriteName != null) {
            electronWriteName = null;
            writeLayout.removeViewAt(0);
            electronWriteName = new ElectronWriteNameView(mContext, screenWidth, screenHeight);
            electronWriteName.setDrawBackgroundColor(0xfff0f4f9);
            writeLayout.addView(electronWriteName, 0);
            writeLayout.invalidate();
        }
    }

    private void saveSignImage(){
        try {
            // isSignOk decides whether the drawing is acceptable. The button is disabled during
            // the save so a second tap cannot start another one, and the handler enables it again.
            if (electronWriteName.isSignOk()) {
                btnUpload.setEnabled(false);
                takeScreenShot(electronWriteName);
            } else {
                btnUpload.setEnabled(true);
                showToast("请正确签名");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获得View截屏图
    public void takeScreenShot(View view) throws Exception {
        // Captures the pad as currently rendered; the bitmap comes from the view's drawing cache
        // and is kept in the field so onDestroy can recycle it.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        bitmap = view.getDrawingCache();

        // 保存图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(!ABFileUtil.isFileExist(signPic)){
                    ABFileUtil.creatSDDir(signPic);
                }
                // A new millisecond-timestamp name per save, so successive saves write separate
                // files.
                fileName = System.currentTimeMillis() + ".png";
                ABFileUtil.saveBitmap2SDWithCapacityNoRecycle(signPic, fileName, bitmap, 200);
                // Posting to handler moves the upload back to the handler's thread; fileName is
                // assigned before the post, so the handler reads the new name.
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor while the activity is built, so messages are
     * handled on the main thread. what 1 means the file was saved; what 0 shows a toast asking for
     * a new signature.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    btnUpload.setEnabled(true);
                    showToast("签名不符合规则，请重新签名");
                    break;
                }
                case 1: {
                    btnUpload.setEnabled(true);
                    // Picks the endpoint with the same flag check initView used to set the title.
                    if(TextUtils.equals(flag,"UploadSmallSign")){
                        uploadSmallSignApi();
                    }else{
                        signUpLoadApi();
                    }
                    break;
                }
                default:
                    break;
            }

        }
    };

    /**
     * Posts the saved PNG as multipart field "file" together with merchantNo and a signData value.
     * The progress dialog shown here is dismissed by either callback or by the IOException branch.
     */
    private void signUpLoadApi() {
        showProgressDialog();
        try {
            String filename = ABFileUtil.SD_CARD_PATH + signPic+ fileName;
            File file = new File(filename);
            LogUtils.d("TAG", "filename = " + fileName);
            Map<String, String> params = ApiUtil.getParams();
            String merchantNo = UserData.getUserDataInSP().getMerchantNo();
            params.put("merchantNo", merchantNo);
            // signData is computed before it is added, so it covers merchantNo and the
            // ApiUtil.getParams entries but not itself.
            String sign = AllUtils.sortASCIISign(params, "YOUR_SIGN_KEY");
            params.put("signData", sign);

            OkHttpClientManager.postAsyn(ApiUtil.agreementImage, file, "file", params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    LogUtils.d("签名照上传失败");
                    dismissProgressDialog();
                    showToast("签名照上传失败");
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    LogUtils.d("TAG", "response = " + response);
                    try {
                        Gson gson = new Gson();
                        Group group = gson.fromJson(response, Group.class);
                        // Success means the header's succeed string equals "true"; the server's
                        // errMsg is shown as a toast in both outcomes.
                        boolean succeed = TextUtils.equals(group.getHeader().getSucceed(), "true");
                        if (succeed) {
                            showToast(group.getHeader().getErrMsg());
                            // After success, "ShopFragment2" returns to HomeActivity and posts
                            // DismissJhDialog on AppBus, "agreement" returns to AgreementAct, and
                            // any other flag is only logged.
                            if(TextUtils.equals(flag,"ShopFragment2")){
                                ScreenSwitch.clearTopActivity(mContext, HomeActivity.class, bundle);
                                RefreshEvent refreshEvent = new RefreshEvent();
                                refreshEvent.setMessType(MsgTypeDef.DismissJhDialog);
                                AppBus.getInstance().post(refreshEvent);
                                ScreenSwitch.clearTopActivity(mContext, HomeActivity.class, bundle);

                            }else if(TextUtils.equals(flag,"agreement")){
                                ScreenSwitch.clearTopActivity(mContext, AgreementAct.class, bundle);
                            }else{
                                LogUtils.d("异常跳转");
                            }
                        } else {
                            showToast(group.getHeader().getErrMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata));
                    }
                }
            }, ApiUtil.agreementImage);
        } catch (IOException e) {
            // Only dismisses the dialog; the user sees no toast on this path.
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    /**
     * Same flow as signUpLoadApi but to mer_upload_Small_Sign, with orderNo and without signData.
     * On success it returns RESULT_OK to the caller and finishes without a toast.
     */
    private void uploadSmallSignApi(){
        showProgressDialog();
        try {
            String filename = ABFileUtil.SD_CARD_PATH + signPic + fileName;
            File file = new File(filename);
            LogUtils.d("TAG", "filename = " + fileName);
            Map<String, String> params = ApiUtil.getParams();
            String merchantNo = UserData.getUserDataInSP().getMerchantNo();
            params.put("merchantNo", merchantNo);
            params.put("orderNo", orderNo);

            OkHttpClientManager.postAsyn(ApiUtil.mer_upload_Small_Sign, file, "file", params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    LogUtils.d("签名照上传失败");
                    dismissProgressDialog();
                    showToast("签名照上传失败");
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    LogUtils.d("TAG", "response = " + response);
                    try {
                        Gson gson = new Gson();
                        Group group = gson.fromJson(response, Group.class);
                        boolean succeed = TextUtils.equals(group.getHeader().getSucceed(), "true");
                        if (succeed) {
                            if(TextUtils.equals(flag,"UploadSmallSign")){
                                Intent resultIntent = new Intent();
                                // The result intent is empty, so the caller learns only that the
                                // upload succeeded.
                                setResult(RESULT_OK, resultIntent);
                                finish();
                            }else{
                                LogUtils.d("异常跳转");
                            }
                        } else {
                            showToast(group.getHeader().getErrMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata));
                    }
                }
            }, ApiUtil.mer_upload_Small_Sign);
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        //释放资源
        if (bitmap!=null&&!bitmap.isRecycled()){
            // Recycles the bitmap from the last save; skipped when nothing was saved.
            bitmap.recycle();
        }
        super.onDestroy();
    }


    /**
     * Either saves at once or shows a non-cancelable explanation dialog. Its confirm button
     * requests PERMISSIONS with code 100, and the answer reaches doSomething or doFailSomething
     * through onRequestPermissionsResult; cancel only closes the dialog.
     */
    private void reqPermissions() {
        if (EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            saveSignImage();
        } else {
            final CustomDialog customDialog = new CustomDialog(mContext);
            customDialog.setCancelable(false);
            customDialog.setTitles(getString(R.string.permission_title));
            customDialog.setMessage(getString(R.string.permissionmessage5));
            customDialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionGen.needPermission(mContext, 100, PERMISSIONS);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();

        }
    }

    /**
     * Called by PermissionGen when the code-100 request is granted, and resumes the save.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        saveSignImage();
    }

    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        // Offers to open this app's system settings page so the user can grant storage access by
        // hand.
        final CustomDialog customDialog = new CustomDialog(mContext);

        customDialog.setCancelable(false);
        customDialog.setTitles(getString(R.string.permission_title));
        customDialog.setMessage(getString(R.string.permissionfailmsg6));
        customDialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The settings page opens for this app's own package name.
                intent.setData(Uri.fromParts("package", getPackageName(), null));//注意就是"package",不用改成自己的包名
                startActivityForResult(intent, 102);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands results to PermissionGen, which calls the method annotated for the matching
        // request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
