/*
 * Collects merchant onboarding photos, uploads each one, and then either submits the whole
 * application or moves on to live-person verification. The item list is read from SPUtils and
 * reordered, and each grid tap first checks storage and camera permissions. The tapped cell is
 * then opened in ChooseImageActivity for result 103. A RESULT_OK reply uploads the chosen file and
 * writes the returned server file name into the item at index. The next button requires every item
 * to hold a server name and joins those names into allFileName, which it saves in IntoInfo. It
 * then goes to HumanVerActivity when setDataSort found item 16, and otherwise calls commitApi.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.PhotoAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.view.TitleBar;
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

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class IntoPhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * All three permissions must be held before the picker opens; if any is missing, setPermission
     * shows a prompt instead.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private TitleBar titleBar;
    private ScrollGridView photoSgv;
    private PhotoAdapter adapter;
    private List<PhotoInfo.Body> datas;
    private Button nextBtn;
    private PhotoInfo.Body photo;
    /**
     * Set by goNextStep to the position sent to ChooseImageActivity; the upload response writes
     * its results into datas.get(index), so it must still point at that cell.
     */
    private int index;
    private CheckBox failedCb;
    /**
     * Filled from the upload response for item "11"; onClick requires it to be non-empty while
     * auto recognition is on.
     */
    private String bankNo = null;
    private boolean isCheck = false;
    /**
     * Always the inverse of failedCb's checked state, set in onCheckedChanged.
     */
    private boolean isFailed = false;// 自动识别开关状态,false代表打开
    private LinearLayout failedLayout;//识别失败布局
    CustomDialog dialog;
    Bitmap bitmap = null;
    String nowPath = "";
    public int width = 0;
    public int height = 0;
    private int scanRectOffset = 0;
    /**
     * Parallel to paiXu: setDataSort gives the item whose id is paiXu[i] the sample drawable
     * defaultImage[i], so both arrays must keep the same length and order.
     */
    private int defaultImage[] = {R.drawable.sfzzm, R.drawable.sfzfm, R.drawable.scsfz, R.drawable.yhkzm, R.drawable.yyzz, R.drawable.mtz,R.drawable.dnz};
    private int paiXu[] = {9, 10, 8, 11, 12, 13,14};// 9 身份证正面 10 身份证反面 8 手持身份证 11 银行卡正面 12 营业执照 13 门头照 14 店内照
    private String autoMbpChannel = "";//请求通道
    private String autoMbpChannel_spare = "";
    private String ocr = "";//ocr通道
    private String ocr_spare = "";
    private String authAcqCode ="";//上一个页面传递过来的authAcqCode
    private String allFileName ="";//返回的图片名称
    Bundle bundle = null;
    File file;
    File fileCamera;
    private String[] keys;
    private File[] files;
    private Intent scanIntent;//扫描

    private List<String> filePaths;

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);
        photoSgv = (ScrollGridView) getViewById(R.id.sgv_into_photos);
        nextBtn = (Button) getViewById(R.id.btn_into_next);
        failedCb = (CheckBox) getViewById(R.id.cb_scan_failed);
        adapter = new PhotoAdapter(this);
        failedLayout = (LinearLayout) getViewById(R.id.layout_scan_failed);


        photoSgv.setAdapter(adapter);
        // When the stored list is null or empty, setDataSort never runs, so isCheck stays false
        // and onClick takes the commitApi path.
        datas = SPUtils.getList("ariList");

        if (datas != null) {
            if(datas.size()>0){
                setDataSort();
                // This must come after setDataSort, because that method replaces the datas
                // reference with the reordered list.
                adapter.setList(datas);
            }
        }
        // The result of mkdirs is not checked.
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, "albeza");

        if (!fileCamera.exists()){
            fileCamera.mkdirs();
        }
        // getExtras() returns null when the launching intent carries no extras, and calling
        // getString on it would then throw. The caller must therefore always pass extras, with
        // "tag" stored as autoMbpChannel.
        ocr = getIntent().getExtras().getString("ocr","");
        autoMbpChannel =getIntent().getExtras().getString("tag", "");
        authAcqCode =getIntent().getExtras().getString("authAcqCode","");
    }

    @Override
    protected void eventOnClick() {
        photoSgv.setOnItemClickListener(this);
        nextBtn.setOnClickListener(this);
        failedCb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position and view are kept in fields because openAlbum, which is reached through the
        // permission callback, takes no arguments and reads them from here.
        mPosition=i;
        mView=view;
        setPermission();
    }
    private int mPosition;
    private View mView;
    /**
     * Packs the item's fields, both recognition flags and the tapped cell's pixel size. filePath
     * is added only when the item already has a local file, which is the case when re-picking. The
     * reply arrives in onActivityResult.
     */
    private void goNextStep(View view, int i) {
        bundle = new Bundle();
        index = i;
        String filaPath = datas.get(i).getFilaPath();
        if (!TextUtils.isEmpty(filaPath)) {
            bundle.putString("filePath", filaPath);
        }
        bundle.putInt("itemId", datas.get(i).getItem_id());
        bundle.putString("itemName", datas.get(i).getItem_name());
        bundle.putString("photo", datas.get(i).getPhoto());
        bundle.putString("remark", datas.get(i).getRemark());
        bundle.putBoolean("isCheck", isCheck);
        bundle.putBoolean("isFailed", isFailed);
        bundle.putInt("width", view.getWidth());
        bundle.putInt("height", view.getHeight());
        bundle.putString("ocr", ocr);
        bundle.putString("tag", autoMbpChannel);
        bundle.putString("authAcqCode",authAcqCode);
        goActivityForResult(ChooseImageActivity.class, bundle, 103);
    }

    /**
     * Confirming the prompt asks for the permissions under request code 100. PermissionGen then
     * routes the result to openAlbum or openAlbumFail, while cancelling does nothing. Any
     * exception thrown here is only printed.
     */
    private void setPermission(){
        try {
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                CustomDialog prompt = new CustomDialog(mContext);
                prompt.setCancelable(false);
                prompt.setTitles(getString(R.string.permission_title));
                prompt.setMessage(getString(R.string.permissionmessage));
                prompt.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PermissionGen.needPermission(IntoPhotoActivity.this, 100, PERMISSIONS);
                    }
                })
                        .setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {// 提示框取消按钮
                            @Override
                            public void onClick(View view) {
                            }
                        }).show();
            } else {
                openAlbum();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionGen, which invokes the method annotated for request code
        // 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Also called directly by setPermission when every permission is already granted.
     */
    @PermissionSuccess(requestCode = 100)
    public void openAlbum() {
        goNextStep(mView,mPosition);
    }

    @PermissionFail(requestCode = 100)
    public void openAlbumFail() {
        CustomDialog prompt = new CustomDialog(mContext);
        prompt.setCancelable(false);
        prompt.setTitles(getString(R.string.permission_title));
        prompt.setMessage(getString(R.string.permissionfailmsg));
        prompt.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Opens the system app-details page, where the user can grant the denied
                // permissions by hand.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The settings screen opens for the application id the app runs as.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        })
                .setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {// 提示框取消按钮
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any child result with RESULT_OK and data triggers an
        // upload.
        if (data == null){
            return;
        }
        switch (resultCode) {
            // A cancelled pick or a null data intent uploads nothing.
            case RESULT_OK:
                uploadPic(data);
                break;
        }
    }

    /**
     * Rebuilds datas in paiXu order, keeping only ids listed there. Id 16 is dropped from the list
     * but sets isCheck and shows the recognition switch. For example, ids [8, 16, 9] become [9, 8]
     * with isCheck true.
     */
    private void setDataSort() {
        List<PhotoInfo.Body> datas2 = new ArrayList<>();
        int get_i = paiXu.length;
        int get_j = datas.size();
        for (int i = 0; i < get_i; i++) {
            for (int j = 0; j < get_j; j++) {
                if (datas.get(j).getItem_id() == paiXu[i]) {
                    datas.get(j).setExample_photo(defaultImage[i]);
                    datas2.add(datas.get(j));
                } else if (datas.get(j).getItem_id() == 16) {
                    isCheck = true;
                    if(datas!=null){
                        if(datas.size()>0){
                            failedLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        // The kept items are the same objects now held by datas2, so clearing empties only the old
        // container.
        datas.clear();
        datas = datas2;
    }

    @Override
    public void onClick(View view) {
        // The first item with no server file name shows a toast and stops the click; nothing is
        // saved in that case.
        StringBuffer stringBuffer = new StringBuffer();
        filePaths = new ArrayList<String>();
        if (datas == null) {
            datas = new ArrayList<>();
        }
        for (PhotoInfo.Body s : datas) {
            if (TextUtils.isEmpty(s.getService_pic_name())) {
                showToast("请添加" + s.getItem_name());
                return;
            } else {
                stringBuffer.append(s.getService_pic_name());
                stringBuffer.append(",");
            }
        }
        // The trailing comma is dropped, so "a.jpg,b.jpg," becomes "a.jpg,b.jpg". When there are
        // no items the value is an empty string.
        allFileName = stringBuffer.length() == 0 ? "" : stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1);
        // allFileName is saved before branching, so both the verification path and commitApi see
        // it.
        IntoInfo intoInfo = SPUtils.getIntoInfo();
        intoInfo.setAllFileName(allFileName);
        SPUtils.saveIntoInfo(intoInfo);
        if (isCheck) {
            // With auto recognition on, a bank number from the item "11" upload is required; with
            // it off, the stored card number is cleared instead.
            if (!isFailed && TextUtils.isEmpty(bankNo)) {
                showToast("银行卡号获取异常,请取消自动识别按钮");
            } else {
                /*自动识别后,如果失败则把银行卡置为空*/
                IntoInfo intoInfo2 = SPUtils.getIntoInfo();
                if (intoInfo2 != null){
                    if (isFailed){
                        intoInfo2.setCardAccountNo("");
                    }else {
                        intoInfo2.setCardAccountNo(bankNo);
                    }
                    SPUtils.saveIntoInfo(intoInfo2);
                }
                JumpToHumanVerAct();
            }
        } else {
            // 提交数据
            commitApi();
        }
    }

    /**
     * 上传图片
     */
    private void uploadPic(final Intent data) {
        // ocrChannelCode is sent only for item "11" while auto recognition is on, so the server
        // can read the bank card.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        String itemId = data.getStringExtra("itemId");
        if (!isFailed && TextUtils.equals(itemId, "11")) {
            params.put("ocrChannelCode", ocr);
        }
        try {
            File file=new File(data.getStringExtra("filePath"));
            OkHttpClientManager.postAsyn(ApiUtil.uploadImage, file, "file", params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    nextBtn.setEnabled(true);
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(final String response) {
                    dismissProgressDialog();
                    LogUtils.d(response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject header = jsonObject.getJSONObject("header");
                        boolean succeed = header.getBoolean("succeed");
                        String errMsg = header.getString("errMsg");
                        if (succeed) {
                            if (jsonObject.has("body")) {
                                JSONObject rep = jsonObject.optJSONObject("body");
                                if (rep == null) return;
                                String filePath = rep.optString("fileName");
                                // index is the cell last passed to goNextStep, so the tapped item
                                // receives both its local path and its server name.
                                photo = datas.get(index);
                                photo.setFilaPath(data.getStringExtra("filePath"));
                                photo.setService_pic_name(filePath);
                                adapter.notifyDataSetChanged();
                                if (TextUtils.equals(data.getStringExtra("itemId"), "11")) {
                                    // If the server returns no accountNo, the number recognised by
                                    // ChooseImageActivity is used instead, but only while auto
                                    // recognition is on.
                                    bankNo = rep.optString("accountNo");
                                    /*如果网络接口没有返回accountNo则把识别的银行卡号赋值*/
                                    if (TextUtils.isEmpty(bankNo) && isCheck && !isFailed) {
                                        bankNo = data.getStringExtra("bankNo");
                                    }
                                }
                            }
                        } else {
                            showToast(errMsg);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata));
                    }
                }
            },ApiUtil.uploadImage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The button stays disabled until a response is parsed, which blocks a double submit. The
     * parameters come from the saved IntoInfo and the stored user data.
     */
    private void commitApi() {
        nextBtn.setEnabled(false);
        IntoInfo intoInfo = SPUtils.getIntoInfo();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantName", intoInfo.getMerchantName());
        params.put("address", intoInfo.getArea() + "-" + intoInfo.getAddress());
        if (!TextUtils.isEmpty(intoInfo.getMerchantType())){
            // An empty merchant type is sent as "1".
            params.put("merchantType", intoInfo.getMerchantType());}else{
            params.put("merchantType","1");
        }

        params.put("id_card_no", intoInfo.getId_card_no());
        params.put("account_no", intoInfo.getAccoun_no());
        params.put("bankMobilePhone", intoInfo.getBankMobilePhone());
        params.put("bank_name", intoInfo.getBank_name());
        params.put("account_name", intoInfo.getAccount_name());
        params.put("account_type", "对私");
        params.put("zh_name", intoInfo.getZh_name());
        params.put("zh_address", intoInfo.getZh_address());
        params.put("business_type", intoInfo.getBusiness_type());
        params.put("industryType", intoInfo.getIndustryType());
        params.put("bpId", intoInfo.getBpId());
        params.put("cnaps_no", intoInfo.getCnaps_no());
        // regType 0 sends sn, 1 sends pasmNo, and any other value sends neither.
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
        params.put("dev_type", "1");
        // The three agent fields are added only when perAgent equals "1".
        if(TextUtils.equals("1",UserData.getUserDataInSP().getPerAgent())){
            params.put("perAgent", UserData.getUserDataInSP().getPerAgent());
            params.put("hpId", UserData.getUserDataInSP().getHpId());
            params.put("userCode", UserData.getUserDataInSP().getUserCode());
        }
        params.put("autoMbpChannel",autoMbpChannel);
        params.put("ocr",ocr);
        // authAcqCode is omitted rather than sent empty.
        if (!TextUtils.isEmpty(authAcqCode)){
            params.put("authAcqCode",authAcqCode);
        }
        params.put("picAttachment",allFileName);

        Log.d("commit", " datas >>> " + intoInfo.toString());
        showProgressDialog("提交数据中，请稍等");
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
                public void onResponse(final String response) {
                    dismissProgressDialog();
                    if (response != null) {
                        try {
                            Log.d("human", " 提交：" + response.toString());
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject header = jsonObject.getJSONObject("header");
                            boolean succeed = header.getBoolean("succeed");
                            String errMsg = header.getString("errMsg");
                            // errMsg is shown on success as well as failure. A missing header key
                            // throws JSONException, which is caught below, and the button is then
                            // not re-enabled.
                            if (errMsg != null) {
                                showToast(errMsg);
                            }
                            nextBtn.setEnabled(true);
                            if (succeed) {
                                // On success the body must contain both merchantNo and authCode,
                                // or getString throws and no navigation happens.
                                JSONObject body = jsonObject.getJSONObject("body");
                                String merchantNo = body.getString("merchantNo");
                                String authCode = body.getString("authCode");
                                if (merchantNo != null) {
                                    UserData.getUserDataInSP().setMerchantNo(merchantNo);
                                    UserData.getUserDataInSP().saveUserInfo();
                                }
                                if (!TextUtils.isEmpty(authCode)){
                                    UserData.getUserDataInSP().setAuthCode(authCode);
                                }

                                // 提交成功，跳到入网提交结果页
                                goActivity(IntoCommitActivity.class);
                                // This activity is registered with AllUtils before
                                // AllUtils.finishActivity() is called, and the saved photo list
                                // and intoInfo are removed in between.
                                AllUtils.addActivity(IntoPhotoActivity.this);
                                // 删除保存的信息
                                SPUtils.removeList(filePaths.size(), "PhotoList");
                                SPUtils.removeHistory("intoInfo");

                                AllUtils.finishActivity();
                                finish();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }, ApiUtil.save_into_info);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Unchecking the box turns auto recognition off and shows a one-button warning; checking
        // it again only clears isFailed.
        isFailed = !b;
        if (!b) {
            // 做二次提示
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only a pending submit, which was tagged with the save_into_info URL; uploads use
        // the uploadImage tag and are not cancelled here.
        OkHttpClientManager.cancel(ApiUtil.save_into_info);
    }




    // 添加activity到集合，并跳到真人验证
    private void JumpToHumanVerAct() {
        // Registers this activity with AllUtils and forwards filePaths together with the tag, ocr
        // and authAcqCode values to the verification screen.
        Bundle bundle = new Bundle();
        AllUtils.addActivity(this);
        bundle.putSerializable("PaperFile", (Serializable) filePaths);
        bundle.putString("tag", autoMbpChannel);
        bundle.putString("ocr",ocr);
        bundle.putString("authAcqCode",authAcqCode);
        goActivity(HumanVerActivity.class, bundle);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_photos;
    }
}
