/*
 * Lets a merchant write an appeal for a risk-control order, up to 500 characters, attach up to six
 * photos from the camera or gallery, and post everything as one multipart request. When the
 * bundle's replyAgain is "1" (a follow-up appeal), the earlier text is prefilled and earlier
 * attachments are downloaded and shown. Those downloads are recorded in both filePaths and
 * tempFilePaths, so only new images are uploaded, and deleted earlier attachments are collected in
 * removeFilesList. Adding an image runs through a permission check, a bottom popup, then camera
 * (request 24) or gallery (request 23), onActivityResult, Luban compression and a preview tile. On
 * a successful submit the screen returns to HMDManageAct with the task stack cleared above it.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.net.FileAsyncDownloadBuilder;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.DeleteImageView;
import com.albeza.albeza_shop.view.FlowLayout;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * 风控详情 申诉界面
 */
public class HMDFeedbackAct extends BaseActivity implements View.OnClickListener,
        DeleteImageView.OnDeleteClickListener{

    /**
     * Storage and camera permissions are checked together, so one missing permission triggers the
     * request dialog for all three; request code 100 ties the request to the annotated success and
     * failure callbacks.
     */
    private final static String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private File filedir;
    /**
     * Folder where downloaded earlier attachments are expected to land; it is the same albeza
     * folder that createFile makes and getPath returns, here with a trailing separator.
     */
    private String dirName = ABFileUtil.SD_CARD_PATH + "/" + "albeza" + "/";

    TitleBar mTitlebar;
    EditText feedbackMsg;
    TextView txtWordNum;
    FlowLayout layoutImage;
    RelativeLayout rlAddImage;
    Button btnAdd;
    TextView txtContent;

    /**
     * Character cap used both in the counter label and to truncate longer input.
     */
    int wordNum = 500;
    String riskOrderNo = ""; // 申诉订单号
    String origOrderNo = ""; // 原交易订单号
    String replyRemark = ""; // 申诉信息
    String replyAgain = ""; // 申诉类型

    /**
     * Path of every attached image in the order it was added, including downloaded earlier
     * attachments; its size, compared with maxUploadPic, decides whether the add tile is shown.
     */
    private List<String> filePaths;
    /**
     * Paths of earlier attachments only; submission skips any filePaths entry found here, so those
     * files are not uploaded again.
     */
    private List<String> tempFilePaths;
    private View popupView;
    private PopupWindow popupWindow;
    private TranslateAnimation animation;
    /**
     * Parallel to historyFiles: the name at index i belongs to the link at index i, and
     * initImageView refuses to load them if the lengths differ.
     */
    String[] replyFilesName; // 历史回复，已有附件名称
    String[] historyFiles; // 历史回复，已有附件链接
    /**
     * Names of earlier attachments the user removed, without duplicates, sent comma-joined as
     * removeFiles on submit.
     */
    List<String> removeFilesList = new ArrayList<>();// 删除的附件名称
    /**
     * Also passed to FlowLayout.setMaxSize, so the layout cap and the add-tile hiding rule use the
     * same limit.
     */
    int maxUploadPic = 6;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hmdfeedback_;
    }

    /**
     * Binds the views and creates the path lists before any callback can add to them; in follow-up
     * mode it prefills the text and sets the counter directly, then starts downloading the earlier
     * attachments.
     */
    @Override
    protected void initView() {
        mTitlebar = getViewById(R.id.titleBar);
        filePaths = new ArrayList<>();
        tempFilePaths = new ArrayList<>();
        txtContent=getViewById(R.id.txt_content);
        feedbackMsg=getViewById(R.id.edtxt_feedbackmsg);
        txtWordNum=getViewById(R.id.txt_wordnum);
        layoutImage=getViewById(R.id.layout_image);
        rlAddImage=getViewById(R.id.rl_add_image);
        btnAdd=getViewById(R.id.btn_add);
        layoutImage.setMaxSize(maxUploadPic);

        txtContent.setText(bundle.getString("riskDealMsg"));
        //补件申诉
        if(TextUtils.equals(bundle.getString("replyAgain","0"), "1")){
            feedbackMsg.setText(bundle.getString("replyRemark"));
            txtWordNum.setText(bundle.getString("replyRemark").length() + "/" + wordNum);
            replyFilesName = bundle.getStringArray("replyFilesName");
            historyFiles = bundle.getStringArray("historyFiles");
            initImageView();
        }
    }


    @Override
    protected void eventOnClick() {
        rlAddImage.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        mTitlebar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                showBackDialog();
            }
        });

        feedbackMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String trim = feedbackMsg.getText().toString();
                if(TextUtils.isEmpty(trim)){
                    txtWordNum.setText("0/"+wordNum);
                }else{
                    txtWordNum.setText(trim.length()+"/"+wordNum);
                    if(trim.length() > wordNum){
                        txtWordNum.setText(trim.length()+"/"+wordNum);
                        feedbackMsg.setText(trim.substring(0,wordNum));
                        feedbackMsg.setSelection(wordNum);
                    }
                }
            }
        });
    }
    /**
     * Consumes the back key by returning true, so the activity is not closed directly and the
     * confirmation dialog decides.
     */
    @Override
    public boolean  onKeyDown(int keyCode, KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回操作，弹出提醒
     */
    private void showBackDialog() {
        CommomDialog.with(mContext).setTitle("温馨提示").setMessage("是否放弃回复？放弃后本次回复不会保存！")
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View v) {
                        finish();
                    }

                    @Override
                    public void onNegativeClick(View v) {
                        // do nothing
                    }
                }).show();
    }

    /**
     * One handler serves the add tile, the submit button and the three popup items, because
     * showPopupWindow registers this activity on them; each popup item closes the popup before
     * acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_image:
                setPermission();
                break;
            case R.id.tv_camera:
                closePopupWindow();
                takePic();
                break;
            case R.id.tv_photo:
                closePopupWindow();
                getPic();
                break;
            case R.id.tv_close:
                closePopupWindow();
                break;
            case R.id.btn_add:
                // Only the trimmed text is checked here; attached images alone do not let
                // submission go ahead.
                String trim = feedbackMsg.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)) {
                    reqFeedBackUpLoad();
                } else {
                    CommomDialog.with(mContext).setTitle(getString(R.string.permission_title))
                            .setMessage("请输入或上传资料")
                            .setNegativeButton("我知道了").setPositiveVisible(false).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Recreates the albeza folder on every start; any exception is only printed, so the screen
     * still opens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            createFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates ABFileUtil.SD_CARD_PATH/albeza when it is missing; compressed images are written
     * there through getPath.
     */
    private void createFile() {
        filedir = new File(ABFileUtil.SD_CARD_PATH, "albeza");
        if (!filedir.exists()){
            filedir.mkdirs();
        }
    }


    /**
     * Request code 23 is matched in onActivityResult; the ForegroundCallbacks background hint is
     * switched off before leaving for the gallery.
     */
    private void getPic() {
        ForegroundCallbacks.get().setShowBackgroundHint(false);
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        startActivityForResult(intent, 23);
    }



    /**
     * The timestamp gives the camera screen an itemId, and request code 24 is expected to come
     * back with a "filePath" extra.
     */
    private void takePic() {
        Bundle bundle = new Bundle();
        bundle.putString("itemId", System.currentTimeMillis() + "");
        // 跳转拍照界面
        goActivityForResult(CameraNewActivity.class, bundle, 24);
    }

    /**
     * 显示选择窗口
     */
    private void showPopupWindow() {
        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.item_popupview, null);
            TextView tvPhoto = (TextView) popupView.findViewById(R.id.tv_photo);
            TextView tvCamera = (TextView) popupView.findViewById(R.id.tv_camera);
            TextView tvClose = (TextView) popupView.findViewById(R.id.tv_close);
            tvPhoto.setOnClickListener(this);
            tvCamera.setOnClickListener(this);
            tvClose.setOnClickListener(this);
            getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 0.6f;
            mContext.getWindow().setAttributes(lp);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Routes dismissals from an outside touch or back press through closePopupWindow, so
            // the dim is undone and the field is cleared the same way as with the close button.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    closePopupWindow();
                }
            });
            //从底部滑入的动画
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                    0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);

            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(rlAddImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(animation);
    }
    /**
     * 关闭popupWindow
     */
    private void closePopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 1.0f;
            mContext.getWindow().setAttributes(lp);
        }
    }

    /**
     * With every permission granted, it goes straight to doSomething. Otherwise a non-cancelable
     * dialog explains the need, and confirming asks through PermissionGen with code 100, while
     * cancelling does nothing.
     */
    private void setPermission() {

        if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            final CustomDialog customDialog = new CustomDialog(mContext);
            customDialog.setCancelable(false);
            customDialog.setTitles(getString(R.string.permission_title));
            customDialog.setMessage(getString(R.string.permissionmessage));
            customDialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionGen.needPermission(HMDFeedbackAct.this, 100, PERMISSIONS);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }).show();
        } else {
            doSomething();
        }
    }

    /**
     * 权限授权成功后执行此方法
     * 所以这里写你的业务处理代码
     */

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        createFile();
        showPopupWindow();
    }

    /**
     * 授权失败后执行此方法
     */

    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        final CustomDialog customDialog = new CustomDialog(mContext);
        customDialog.setCancelable(false);
        customDialog.setTitles(getString(R.string.permission_title));
        customDialog.setMessage(getString(R.string.permissionfailmsg));
        customDialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package name is read from the running app, so the settings page opened is for it.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();

    }

    /**
     * PermissionGen matches the request code and calls doSomething or doFailSomething through
     * their annotations.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     *
     * @param requestCode
     *            requestCode，两个界面通过requestCode来区分
     * @param data
     *            所要传递的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 23 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                String filePath = ABFileUtil.getUriToFilePath(mContext, uri);
                compressPicString(filePath);
            }
        } else if (requestCode == 24 && resultCode == RESULT_OK) {
            String stringExtra = data.getStringExtra("filePath");
            compressPicString(stringExtra);
        }
    }

    /**
     * 添加图片预览
     * @param file
     */
    private void addImageView(File file) {

        DeleteImageView deleteImageView = new DeleteImageView(mContext);
        deleteImageView.setOnDeleteClickListener(this);
        deleteImageView.setTag(file.getAbsolutePath());
        deleteImageView.setLayoutParams(rlAddImage.getLayoutParams());
        deleteImageView.setImageBackground(file);
        int childAddImage = layoutImage.getChildCount();
        layoutImage.addView(deleteImageView, childAddImage - 1);
        if (filePaths != null && filePaths.size() >= maxUploadPic) {
            rlAddImage.setVisibility(View.GONE);
        } else {
            rlAddImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除图片回调
     * @param filePath
     */
    @Override
    public void onDelete(String filePath) {
        View viewWithTag = layoutImage.findViewWithTag(filePath);
        layoutImage.removeView(viewWithTag);
        filePaths.remove(filePath);
        File file=new File(filePath);
        //申诉详情过来的 补件申诉
        if(TextUtils.equals(bundle.getString("replyAgain","0"), "1")){
                calcDelFiles(file.getName());
        }
        if(file.exists()){
            file.delete();
        }
        if (filePaths != null && filePaths.size() >= maxUploadPic) {
            rlAddImage.setVisibility(View.GONE);
        } else {
            rlAddImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 历史上传的文件，删除后写入removeFilesList，传给后台删除
     * @param fileName
     */
    private void calcDelFiles(String fileName) {
        int replyFilesLength = replyFilesName.length;
        for (int i = 0; i < replyFilesLength; i++) {
            if(TextUtils.equals(fileName, replyFilesName[i])){
                if(!removeFilesList.contains(fileName)){
                    removeFilesList.add(fileName);
                }
                return;
            }
        }
    }

    /**
     * 补件申诉，初始化图片
     */
    private void initImageView() {
        final String[] HistoryFiles = historyFiles;
        String[] HistoryFileNames =replyFilesName;
        int len = HistoryFiles.length;
        int lens=HistoryFileNames.length;

        if (len != lens) {
            showToast("附件数据有误");
            return;
        }

        for (int i = 0; i < len; i++) {
            String filename = HistoryFileNames[i];
            FileAsyncDownloadBuilder.with(mContext).setFileName(filename)
                    .setDownloadUrl(HistoryFiles[i]).setResultCallBack(new FileAsyncDownloadBuilder.ResultCallBack() {
                @Override
                    public void onSucess(String baseInfo) {
                        // The path is rebuilt from dirName and the name passed to the callback, so
                        // it assumes the download lands in the same albeza folder that createFile
                        // makes.
                        String filepath = new File(dirName, baseInfo).getPath();
                        // Added to both lists, so reqFeedBackUpLoad treats this image as already
                        // on the server and does not upload it again.
                        filePaths.add(filepath);
                        tempFilePaths.add(filepath);
                        addImageView(new File(dirName, baseInfo));
                }
            }).build().start();
        }
    }

    /**
     * 对选择或者拍摄的图片进行压缩工作
     *
     * @param photos
     */
    private void compressPicString(String photos) {
        if (TextUtils.isEmpty(photos)) {
            showToast("获取图片路径出错");
            return;
        }

        Luban.with(this)
                .load(photos)
                .ignoreBy(150)// 忽略不压缩图片的大小
                .setTargetDir(getPath())// 设置压缩后文件存储位置
                .setFocusAlpha(false)// 是否保留透明通道
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path)
                                || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setRenameListener(new OnRenameListener() {

                    @Override
                    public String rename(String filePath) {
                        // The output name is the MD5 of the source path string written in base 32
                        // plus ".jpg", so the same source path always gives the same output file
                        // name.
                        try {
                            MessageDigest mdg = MessageDigest.getInstance("MD5");
                            mdg.update(filePath.getBytes());
                            return new BigInteger(1, mdg.digest()).toString(32) + ".jpg";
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
                        filePaths.add(file.getAbsolutePath());
                        addImageView(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
    }

    /**
     * Same folder as createFile, without a trailing separator.
     */
    private String getPath() {
        String path = ABFileUtil.SD_CARD_PATH + File.separator + "albeza";
        return path;
    }



    /**
     * Builds the request from the shared ApiUtil parameters. answerOrderNo is added only when the
     * bundle holds a non-empty value.
     */
    private void reqFeedBackUpLoad() {
        Map<String, String> okparam = ApiUtil.getParams();

        File[] images = null;
        String[] keys = null;
        try {
            if (!TextUtils.isEmpty(bundle.getString("answerOrderNo"))) {
                okparam.put("answerOrderNo", bundle.getString("answerOrderNo"));
            }
            //补件申诉
            if(TextUtils.equals(bundle.getString("replyAgain","0"), "1")){
                //删除的文件
                int removeFilesLen=removeFilesList.size();
                // Joins the names with commas and drops the trailing one, for example
                // ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg"; with no removals the key is not sent.
                if(removeFilesLen > 0){
                    String removeFiles = "";
                    for (String fileName : removeFilesList) {
                        removeFiles += fileName + ",";
                    }
                    okparam.put("removeFiles",removeFiles.substring(0,removeFiles.length()-1));
                }

                //新上传的文件
                int len = filePaths.size();
                // Keeps only images that are not earlier attachments. With two downloaded and one
                // newly taken image, only the new one is sent, under key feedback0, because keys
                // follow positions in this filtered list.
                List<String> strings = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    if(!tempFilePaths.contains(filePaths.get(i))){
                        strings.add(filePaths.get(i));
                    }
                }

                len = strings.size();
                images = new File[len];
                keys = new String[len];
                for (int i = 0; i < len; i++) {
                    images[i] = new File(strings.get(i));
                    String key = "feedback" + i;
                    keys[i] = key;
                }
            } else { // 其他申诉
                // Outside follow-up mode every attached image is uploaded, with keys feedback0 to
                // feedback5 following filePaths order.
                int len = filePaths.size();
                images = new File[len];
                keys = new String[len];
                for (int i = 0; i < len; i++) {
                    images[i] = new File(filePaths.get(i));
                    String key = "feedback" + i;
                    keys[i] = key;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The order numbers and replyAgain are read from the launching bundle rather than the
        // fields of the same names; credentials come from the stored user data.
        okparam.put("merchantNo",UserData.getUserDataInSP().getMerchantNo());
        okparam.put("riskOrderNo",bundle.getString("riskOrderNo"));
        okparam.put("origOrderNo",bundle.getString("origOrderNo"));
        okparam.put("replyRemark",feedbackMsg.getText().toString().trim());
        okparam.put("replyAgain",bundle.getString("replyAgain"));
        okparam.put("token", UserData.getUserDataInSP().getToken());
        okparam.put("authCode", UserData.getUserDataInSP().getAuthCode());

        // The progress dialog is dismissed in both the error and the response callback.
        showProgressDialog();
        try {
            OkHttpClientManager.postAsyn(ApiUtil.answer_url,
                    images,
                    keys,
                    okparam, new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            dismissProgressDialog();
                            showToast(getString(R.string.network_err));
                        }
                        @Override
                        public void onResponse(String result) {
                            LogUtils.d("login : onResponse = " + result);
                            dismissProgressDialog();
                            try {
                                Gson gson = new Gson();
                                // A successful header stores tag "1" and the merchant number in
                                // the bundle, then clears the stack back to HMDManageAct. A
                                // "statusChanged" error shows the server message and does the same
                                // navigation on confirm. Any other error only shows its message,
                                // and a parse failure shows the generic data error.
                                JsonHeader headerMode = gson.fromJson(result,
                                        JsonHeader.class);
                                if (headerMode.getHeader().getSucceed()) {
                                    showToast("提交成功");
                                    // 记录返回标志位
                                    bundle.putString("tag","1");
                                    bundle.putString("text",UserData.getUserDataInSP().getMerchantNo());//清除栈顶时，把商户号传给前页
                                    ScreenSwitch.clearTopActivity(mContext, HMDManageAct.class, bundle);
                                } else {
                                    if (TextUtils.equals(headerMode.getHeader().getError(),"statusChanged")) {
                                        CommomDialog.with(mContext).setTitle("温馨提示").setNegativeVisible(false)
                                                .setPositiveButton("我知道了").setMessage(headerMode.getHeader().getErrMsg())
                                                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                                                    @Override
                                                    public void onPositiveClick(View v) {
                                                        // 记录返回标志位
                                                        bundle.putString("tag","1");
                                                        bundle.putString("text",UserData.getUserDataInSP().getMerchantNo());//清除栈顶时，把商户号传给前页

                                                        ScreenSwitch.clearTopActivity(mContext, HMDManageAct.class, bundle);
                                                    }

                                                    @Override
                                                    public void onNegativeClick(View v) {

                                                    }
                                                }).show();
                                    } else {
                                        showToast(headerMode.getHeader().getErrMsg());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(getString(R.string.exception_getdata));
                            }

                        }
                    }, ApiUtil.answer_url);
        } catch (IOException e) {
            // An IOException thrown when starting the request is only printed and reported with a
            // toast.
            e.printStackTrace();
            showToast(getString(R.string.exception_getdata));
        }
    }

}
