/*
 * Runs a liveness check and then submits a merchant onboarding record. A button click or the
 * isCheck start extra checks permissions, fetches or reuses a liveness token, and opens the
 * liveness screen through the base class. The captured image path then either goes back to the
 * caller (isCheck) or through a server switch query and an optional server-side image check. On
 * success the photo is shown and the button becomes a submit button. The next click uploads the
 * photo, appends the returned file name to the stored list, and posts the whole record. The fields
 * type, checkSuccess, file4Path and imageFile carry state between these asynchronous steps.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.BaseLivenessAct;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.PhotoProcess;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.Bimp;
import com.google.gson.Gson;
import com.dormenix.livebodylibrary.DormeNixLivebodyActivity;
import com.dormenix.livebodylibrary.util.FaceDetector;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class HumanVerActivity extends BaseLivenessAct implements View.OnClickListener {
    public static final String TAG = HumanVerActivity.class.getSimpleName();
    private static final int START_DETECT_REQUEST_CODE = 0x01;
    /**
     * Checked as one set by EasyPermissions.hasPermissions, which is true only when storage read,
     * storage write and camera are all granted.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    String[] faceActions = new String[]{"BLINK", "MOUTH", "NOD", "YAW"};
    String storageFolder = File.separator + "albeza" + File.separator + "liveness" + File.separator;
    private Button nextBtn;
    private ImageView photoIv;
    private List<String> filePaths;
    private File[] files;
    private String[] keys;
    /**
     * Selects what the button does: 0 starts the permission and liveness flow, 1 uploads and
     * submits. Only the two liveness-pass branches set it to 1.
     */
    private int type = 0;
    /**
     * Set only by setTakePhotoPicture after a successful decode; this is the file uploadPic sends.
     */
    private File imageFile;
    /**
     * Path of the liveness image reported by the liveness callbacks; reqHackHttp, refreshData and
     * the isCheck result all read it.
     */
    private String file4Path = "";
    private String absoluteFile4Path = "";
    /**
     * From the start intent: true means the activity only captures a liveness image and returns
     * its path to the caller, with no server checks or submission.
     */
    private boolean isCheck = false;
    private String livenessResult = "";
    /**
     * Set true only when liveness passes, and false again on any failure; a click in state 1
     * uploads only while it is true.
     */
    private boolean checkSuccess = false;
    /**
     * Channel tag from the intent, sent as autoMbpChannel to the hack check and the submission and
     * passed to the liveness screen.
     */
    private String intentTag = "";
    /**
     * Comma-joined list of uploaded file names, built in uploadPic and sent as picAttachment by
     * commitApi.
     */
    private String allFileName = "";
    private int itemId;
    private String merchantType = "1";
    /**
     * Item id reported by getItemId and used for the liveness request in checkBySpare.
     */
    private int itemIdValueLiv = 16;
    /**
     * Cached liveness token. oldTokenTime holds the minute it was fetched, counted in whole
     * minutes since the epoch.
     */
    private String ocrToken = "";
    private long oldTokenTime = 0;
    private String autoMbpChannel_spare = "";
    private String ocr = "";
    private String ocr_spare = "";
    private String authAcqCode = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_human_ver;
    }

    @Override
    protected void initView() {
        nextBtn = (Button) getViewById(R.id.btn_into_next);
        photoIv = (ImageView) getViewById(R.id.iv_photo);
        if (getIntent().getExtras() != null) {
            filePaths = (List<String>) getIntent().getExtras().getSerializable("PaperFile");
        }
        // Read before the isCheck branch below so that capture-only mode can start the flow as
        // soon as the view is ready, without a click.
        isCheck = getIntent().getBooleanExtra("isCheck", false);
        intentTag = getIntent().getExtras().getString("tag", "");
        ocr = getIntent().getExtras().getString("ocr", "");
        authAcqCode = getIntent().getExtras().getString("authAcqCode", "");
        if (isCheck) {
            setPermission();
        }

    }

    @Override
    protected void eventOnClick() {
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any type value other than 0 or 1 makes the click do nothing.
        switch (type) {
            case 0:
                setPermission();
                break;
            case 1:
                if (checkSuccess)
                    uploadPic();
                else {
                    // Reached when type is 1 but the last liveness attempt failed.
                    showToast("请重新拍真人照");
                }
                break;
        }
    }

    /**
     * Reuses the cached liveness token if it is at most 5 minutes old, otherwise requests a new one.
     **/
    private void checkHumanVerSDK() {
        // Both sides are in whole minutes. For example, a token fetched at minute 1000 is reused
        // through minute 1005; at minute 1006 the gap 6 > 5 fetches a new one. Because
        // oldTokenTime starts at 0 and ocrToken starts empty, the first call always fetches.
        if (System.currentTimeMillis() / 1000 / 60 - oldTokenTime > 5 || TextUtils.isEmpty(ocrToken)) {
            // Argument 1 tells the token callback to continue straight into checkBySpare once a
            // token arrives.
            requestToken(1);
        } else {
            checkBySpare(ocrToken);
        }
    }

    private void startXSKJsdk() {
        FaceDetector.init(this);
        Intent intent = new Intent(mContext, DormeNixLivebodyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username", "YOUR_USERNAME");
        intent.putExtra("password", "YOUR_PASSWORD");
        startActivityForResult(intent, START_DETECT_REQUEST_CODE);
    }

    private void setPermission() {
        // The explanation dialog cannot be dismissed by tapping outside it. Its negative button
        // leaves state unchanged, so the user can click the main button again later.
        if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            final CustomDialog mCustomDialog = new CustomDialog(mContext);
            mCustomDialog.setCancelable(false);
            mCustomDialog.setTitles(getString(R.string.permission_title));
            mCustomDialog.setMessage(getString(R.string.permissionmessage));
            mCustomDialog.setPositiveButton(getString(R.string.pickerview_submit), new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 100 ties the result to the @PermissionSuccess and
                    // @PermissionFail methods below.
                    PermissionGen.needPermission(HumanVerActivity.this, 100,
                            PERMISSIONS
                    );
                }
            });
            mCustomDialog.setNegativeButton(getString(R.string.permission_cancel), new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            mCustomDialog.show();
        } else {
            // With all permissions already granted, the dialog is skipped and the flow continues
            // as if the grant had just succeeded.
            doSomething();
        }
    }

    @Override
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        checkHumanVerSDK();
    }

    @Override
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        final CustomDialog mctCustomDialog = new CustomDialog(mContext);
        mctCustomDialog.setCancelable(false);
        mctCustomDialog.setTitles(getString(R.string.permission_title));
        mctCustomDialog.setMessage(getString(R.string.permissionfailmsg));
        mctCustomDialog.setPositiveButton(getString(R.string.permission_setting), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sidessetting = new Intent();
                sidessetting.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The settings screen opens for the application id the app runs as.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                sidessetting.setData(uri);
                startActivity(sidessetting);
            }
        });
        mctCustomDialog.setNegativeButton(getString(R.string.permission_cancel), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mctCustomDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result so PermissionGen can call the annotated method for code 100;
        // without it neither callback would run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public int getItemId() {
        return itemIdValueLiv;
    }

    /**
     * Deletes only regular files directly inside the directory. Subdirectories and their contents
     * stay, and a missing path or a plain file is ignored.
     */
    public static void deleteFiles(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isDirectory()) {
            if (file.listFiles() != null) {
                for (File file1 : file.listFiles()) {
                    if (file1.isFile()) {
                        file1.delete();
                    }
                }
            }
        }
    }

    private void refreshData() {
        // Posted to the UI thread because it is reached from network callbacks, and the image view
        // must be updated there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTakePhotoPicture(file4Path);
            }
        });
    }

    private void setTakePhotoPicture(String path) {
        Bitmap bMap = null;
        File file = null;
        try {
            bMap = PhotoProcess.getPhoto(null, path,1);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("获取图片异常，请重新获取图片");
            // Returns before imageFile is set, so a failed decode leaves the previous imageFile in
            // place.
            return;
        }
        file = new File(path);
        this.imageFile = file;
        photoIv.setImageBitmap(bMap);
    }

    /**
     * $desc 视觉科技sdk返回值回调
     * $parame []
     * $return
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            return;
        }
        showToast("认证失败，请重新验证");
    }

    private void detectXiaoshiPic(String xsimageFilePath) {
        Bitmap bitmap = Bimp.decodeFile(xsimageFilePath, 800);
        String code = "16";
        file4Path = storageFolder + code + ".png";
        ABFileUtil.saveBitmap2SDWithCapacity(storageFolder, code + ".png", bitmap, 800);
    }

    /*********************************************** 数据请求 ***********************************************************/
    //查看活体通道是否开启
    private void reqCheckActivitySwitch() {
        Map<String, String> datas = ApiUtil.getParams();
        datas.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        datas.put("agentNo", SPUtils.getIntoInfo().getAgentNo());
        datas.put("activityNo", "018");
        OkHttpClientManager.postAsyn(ApiUtil.checkActivitySwitch_url, datas, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error is routed to the timeout screen (tag "1"), while a server or
                // parse failure goes to the failure screen (tag "0").
                timeOutLivenessAction();
                dismissProgressDialog();
                setCancelable(true);
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                        String switchFlag = null;
                        if (jsonObject.has("switch")) {
                            switchFlag = jsonObject.getString("switch");
                        }
                        // Only the exact string "1" turns the check on. A missing key leaves
                        // switchFlag null, so liveness counts as passed without the server check.
                        if (TextUtils.equals("1", switchFlag)) {
                            reqHackHttp();
                        } else {
                            dismissProgressDialog();
                            setCancelable(true);
                            checkSuccess = true;
                            type = 1;
                            nextBtn.setText("提交");
                            // Shows the captured image and sets imageFile, which the next click,
                            // now type 1, uploads.
                            refreshData();
                        }
                    } else {
                        dismissProgressDialog();
                        setCancelable(true);
                        failLivenessAction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    setCancelable(true);
                    failLivenessAction();
                }
            }
        }, ApiUtil.checkActivitySwitch_url);
    }

    /**
     * Sends the liveness image as a multipart part named livenessResult, with hackType 1, for the
     * server to judge. The local files and keys arrays hide the fields of the same names.
     */
    private void reqHackHttp() {
        Map<String, String> datas = ApiUtil.getParams();
        datas.put("mobilephone", UserData.getUserDataInSP().getPhone());
        datas.put("autoMbpChannel", intentTag);
        File[] files = new File[1];
        String[] keys = new String[1];
        datas.put("hackType", "1");
        if (!TextUtils.isEmpty(file4Path)) {
            files[0] = new File(file4Path);
            keys[0] = "livenessResult";
        }
        try {
            OkHttpClientManager.postAsyn(ApiUtil.hack_url, files, keys, datas, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    timeOutLivenessAction();
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    try {
                        Gson gson = new Gson();
                        JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                        if (jsonHeader.getHeader().getSucceed()) {
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                            String hackFlag = null;
                            // The response key is spelled hackFalg, so it must be read under that
                            // exact name. Any value other than "1", or a missing key, counts as a
                            // failed check.
                            if (jsonObject.has("hackFalg")) {
                                hackFlag = jsonObject.getString("hackFalg");
                            }
                            if (TextUtils.equals("1", hackFlag)) {
                                checkSuccess = true;
                                type = 1;
                                nextBtn.setText("提交");
                                refreshData();
                            } else {
                                dismissProgressDialog();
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
            e.printStackTrace();
            LogUtils.d(getString(R.string.exception_getdata));
            dismissProgressDialog();
            failLivenessAction();
        }

    }

    /**
     * Resets the liveness state and opens the failure screen with tag "1". failLivenessAction
     * below does the same with tag "0", so the failure screen can tell a network error from a
     * rejection.
     */
    private void timeOutLivenessAction() {
        dismissProgressDialog();
        setCancelable(true);
        checkSuccess = false;
        photoIv.setImageResource(R.drawable.icon_auth_shoushi0);
        bundle = new Bundle();
        bundle.putString("tag", "1");
        goActivity(IntoLivenessFailActivity.class, bundle);
    }

    private void failLivenessAction() {
        dismissProgressDialog();
        setCancelable(true);
        checkSuccess = false;
        photoIv.setImageResource(R.drawable.icon_auth_shoushi0);
        bundle = new Bundle();
        bundle.putString("tag", "0");
        goActivity(IntoLivenessFailActivity.class, bundle);
    }

    private void uploadPic() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        try {
            // Sends imageFile as the multipart field file together with only the common params. On
            // success the returned name goes into the list that commitApi submits.
            OkHttpClientManager.postAsyn(ApiUtil.uploadImage, imageFile, "file", params, new OkHttpClientManager.ResultCallback<String>() {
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
                        JSONObject json = new JSONObject(response);
                        JSONObject header = json.getJSONObject("header");
                        final boolean succeed = header.getBoolean("succeed");
                        final String errMsg = header.getString("errMsg");
                        if (succeed) {
                            if (json.has("body")) {
                                JSONObject body = json.optJSONObject("body");
                                // A null body returns silently; the progress dialog is already
                                // gone and nothing is submitted.
                                if (body == null) return;
                                String str = body.optString("fileName");
                                // Appends to the names saved earlier in IntoInfo. For example,
                                // "a.png,b.png" plus a returned "c.png" gives "a.png,b.png,c.png".
                                allFileName = SPUtils.getIntoInfo().getAllFileName() + "," + str;
                                commitApi();
                            } else {
                                showToast(getString(R.string.exception_getdata));
                                LogUtils.d("后台下发数据异常");
                            }
                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        //解析异常
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata));
                    }

                }
            }, ApiUtil.uploadImage);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.exception_getdata));
        }
    }

    private void commitApi() {
        // Disabled so the record cannot be submitted twice while the request is in flight. It is
        // enabled again on a network error or once any response has been parsed.
        nextBtn.setEnabled(false);
        IntoInfo intoInfo = SPUtils.getIntoInfo();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantName", intoInfo.getMerchantName());
        params.put("address", intoInfo.getArea() + "-" + intoInfo.getAddress());
        // An empty or null stored merchant type falls back to "1".
        if (!TextUtils.isEmpty(intoInfo.getMerchantType())) {
            params.put("merchantType", intoInfo.getMerchantType());
        } else
            params.put("merchantType", "1");
        params.put("id_card_no", intoInfo.getId_card_no());
        params.put("account_no", intoInfo.getAccoun_no());
        params.put("bankMobilePhone", intoInfo.getBankMobilePhone());
        params.put("cardAccountNo", intoInfo.getCardAccountNo());
        params.put("bank_name", intoInfo.getBank_name());
        params.put("account_name", intoInfo.getAccount_name());
        params.put("account_type", "对私");
        params.put("zh_name", intoInfo.getZh_name());
        params.put("zh_address", intoInfo.getZh_address());
        params.put("business_type", intoInfo.getBusiness_type());
        params.put("industryType", intoInfo.getIndustryType());
        params.put("bpId", intoInfo.getBpId());
        params.put("cnaps_no", intoInfo.getCnaps_no());
        // Registration type 0 sends sn and 1 sends pasmNo; any other value sends neither.
        switch (intoInfo.getRegType()) {
            case 0:
                params.put("sn", intoInfo.getSn());
                break;
            case 1:
                params.put("pasmNo", intoInfo.getPasmNo());
                break;
        }
        params.put("agentNo", intoInfo.getAgentNo());
        params.put("parentNode", intoInfo.getParentNode());
        params.put("merchantNo", "");
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));
        params.put("dev_type", "1");//1 代表安卓
        // The three extra fields are sent only when perAgent is exactly "1".
        if (TextUtils.equals(UserData.getUserDataInSP().getPerAgent(), "1")) {
            params.put("perAgent", UserData.getUserDataInSP().getPerAgent());
            params.put("hpId", UserData.getUserDataInSP().getHpId());
            params.put("userCode", UserData.getUserDataInSP().getUserCode());
        }
        params.put("autoMbpChannel", intentTag);
        params.put("ocr", ocr);
        if (!TextUtils.isEmpty(authAcqCode)) {
            params.put("authAcqCode", authAcqCode);
        }

        params.put("picAttachment", allFileName);
        Log.d("commit", " datas >>> " + intoInfo.toString());
        showProgressDialog();
        // Keeps the progress dialog from being dismissed while the submission runs.
        setCancelable(false);
        try {
            OkHttpClientManager.postAsyn(ApiUtil.save_into_info, files, keys, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    nextBtn.setEnabled(true);
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    if (response == null) return;
                    try {
                        Log.d("human", " 提交：" + response.toString());
                        JSONObject json = new JSONObject(response);
                        JSONObject header = json.getJSONObject("header");
                        final boolean succeed = header.getBoolean("succeed");
                        final String errMsg = header.getString("errMsg");
                        // errMsg is shown whenever the key exists, on success as well; a missing
                        // key throws and falls into the catch below.
                        if (errMsg != null) {
                            showToast(errMsg);
                        }
                        nextBtn.setEnabled(true);
                        // On failure the button is usable again and the activity stays, so the
                        // user can resubmit.
                        if (succeed) {
                            JSONObject json1 = json.getJSONObject("body");
                            String merchantNo = json1.getString("merchantNo");
                            String authCode = json1.getString("authCode");
                            if (merchantNo != null) {
                                UserData.getUserDataInSP().setMerchantNo(merchantNo);
                                UserData.getUserDataInSP().saveUserInfo();
                            }
                            if (!TextUtils.isEmpty(authCode)) {
                                UserData.getUserDataInSP().setAuthCode(authCode);
                            }
                            // The order matters: the next screen opens first, then saved photo
                            // entries, the stored IntoInfo and the cached liveness files are
                            // cleared, and finally the registered activities and this one are
                            // closed.
                            goActivity(IntoCommitActivity.class);
                            AllUtils.addActivity(HumanVerActivity.this);
                            // The count of entries to remove is the size of the PaperFile list
                            // passed in the start intent.
                            SPUtils.removeList(filePaths.size(), "PhotoList");
                            SPUtils.removeHistory("intoInfo");
                            HumanVerActivity.deleteFiles(storageFolder);
                            AllUtils.finishActivity();
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.d("commitApi() " + getString(R.string.exception_getdata));
                    }
                }
            }, ApiUtil.save_into_info);
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.exception_getdata));
        }
    }

    private void reqCheckLivenessImg() {
        goActivity(HumanVerActivity.class);
    }

    private void initSDK() {
    }

    /*********************************************** 数据请求 ***********************************************************/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a submission still in flight, found by the URL tag it was posted with, so its
        // callbacks do not run after the activity is gone.
        OkHttpClientManager.cancel(ApiUtil.save_into_info);
    }

    @Override
    public void getResultFile(int fileId, String file2Path, int itemId) {

    }

    /**
     * Starts the liveness screen through the base class with the given token and the item id from
     * itemIdValueLiv. Both result callbacks store the image path in file4Path and continue the
     * same way.
     */
    private void checkBySpare(String token) {
        LogUtils.d(TAG, "==========checkBySpare():" + intentTag);
        itemId = itemIdValueLiv;
        reaquestPersmision();
        goToLFiveness(token, itemId, intentTag, new IncomeByLFLivenessListener() {

            @Override
            public void onIncomeByLFLivenessClick(int itemId, Bitmap mOriginBitmap, String filePhath) {
                LogUtils.d(TAG, "===========onIncomeByLFLivenessClick::" + mOriginBitmap);
                file4Path = filePhath;
                LogUtils.d(TAG, "==========:file4Path:" + file4Path);
                toCheckXSLivenData(itemId, mOriginBitmap, filePhath);

            }

            @Override
            public void onIncomeByXSLivClick(int itemId, Bitmap mOriginBitmap, String filePhath) {
                file4Path = filePhath;
                LogUtils.d(TAG, "==========:file4Path:" + file4Path);
                toCheckXSLivenData(itemId, mOriginBitmap, filePhath);
            }
        });

    }

    /**
     * In isCheck mode the path goes back to the caller and the activity closes; otherwise the
     * server checks begin. Both extras carry file4Path whatever intentTag holds.
     */
    private void toCheckXSLivenData(int itemId, Bitmap mOriginBitmap, String filePhath) {
        if (isCheck) {
            dismissProgressDialog();
            setCancelable(true);
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(file4Path)) {
                intent.putExtra("filePath", file4Path);
            }
            if (TextUtils.equals("XSKJ", intentTag)) {
                intent.putExtra("livenessfilePath", file4Path);
            } else {
                intent.putExtra("livenessfilePath", file4Path);
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            reqCheckActivitySwitch();
        }
    }

    /**
     * Posts a bare map without the common ApiUtil params. A failed header or a parse error only
     * dismisses the dialog and shows no failure screen.
     */
    private void requestToken(final int type) {
        Map<String, String> map = new HashMap<>();
        map.put("detectionType", "liveness");
        OkHttpClientManager.postAsyn(ApiUtil.getLinkToken_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                timeOutLivenessAction();
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                        if (jsonObject.has("token")) {
                            // Stored in the same minute unit that checkHumanVerSDK compares
                            // against.
                            oldTokenTime = System.currentTimeMillis() / 1000 / 60;
                            ocrToken = jsonObject.getString("token");
                            // Only type 1 goes on to the liveness screen; other values just
                            // refresh the cached token.
                            switch (type) {
                                case 1:
                                    checkBySpare(ocrToken);
                                    break;
                            }
                        }
                    } else {
                        dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        }, ApiUtil.getLinkToken_url);
    }
}
