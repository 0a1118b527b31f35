/*
 * Lets a merchant replace the bank card their settlements go to. The screen first loads the
 * current card and an OCR channel code. The user photographs the new card; the photo is uploaded
 * and its recognised number fills the form. The bank name is then looked up from the number, and
 * the user picks an area and branch and requests an SMS code. Confirming re-checks the card and,
 * only when `flag` is set, submits the encrypted update. `flag`, `cardAccountNo`, `imageFile`,
 * `mPicNmaeNet`, `cnaps_no`, `city` and `ocr` are shared between these asynchronous steps, so the
 * order of callbacks decides what gets submitted.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.kuaishang.util.FileUtil;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.BaseCheckVerifyAct;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.AutoChannelRsBean;
import com.albeza.albeza_shop.model.BankInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.LFBankCardResult;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.ChannelUtil;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.IDCardViewData;
import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.LFBankCardViewData;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.albeza_shop.view.keyboard.SecurityEditText;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Description:修改结算卡页面的界面
 */
public class ChangeCardActivity extends BaseCheckVerifyAct implements View.OnFocusChangeListener, View.OnClickListener {

    private LeftRightText oldBankNoLrt;  //旧的银行卡号
    private LeftRightText usernameLrt;  //用户名
    private LeftRightText idCardNoLrt; //身份证号
    private LeftRightText bankAreaLrt; //银行所在地区
    private LeftRightText zhLrt; //开户支行
    private LeftRightText bankNameLrt; //银行名称
    private LabelEditText newBankNoLet; //新卡输入框
    private LabelEditText phoneLet; //绑定手机号输入框
    private LabelEditText smsCodeLet;//输入验证码
    private ImageView cautionIv;//注意事项icon
    private Button btn_commit;//提交绑定结算卡
    private Button smsCodeBtn;//发送短信验证码
    private Button confirmBtn;//提交信息验证
    private RelativeLayout rlSettlementErrContainer;//最外层布局
    private SecurityEditText et_changecard_security_phone;//手机安全键盘
    private SecurityEditText et_changecard_security_cardno;//银行卡安全键盘
    /**
     * When true, a successful card check in checkBankNoApi goes on to updateSettleAccountApi. Only
     * the confirm button sets it; every other path that triggers a check clears it first, and the
     * update clears it again.
     */
    private boolean flag = false;
    /**
     * Item id of the latest capture or picked file. It is stored before the upload starts because
     * getParamsBySpare reads it to decide which extra fields the upload request carries.
     */
    private int mItemId;
    /**
     * Fixed value 11 returned by getItemId and handed to toLFNextStep to tag the capture as the
     * bank card.
     */
    private int bankCardItemIdVlaue = 11;
    private String newBankNo;
    private String oldBankNo;
    private AreaSelectView zhAreaPop;
    private List<BankInfo.Body> bankList; //开户支行集合
    private BankInfo.Body bankInfo;
    private String zhName;
    private CountDownTimer mCountDownTimer;
    private String phone;
    /**
     * Branch code chosen in SelectBankActivity. The confirm step requires it, and a failed card
     * check or a re-pick of the bank resets it, because a branch belongs to one bank.
     */
    private String cnaps_no;
    private BankInfo.Body mBankInfoBody;
    private String bankName;
    private Map<String, String> params;
    /**
     * City from the area picker with its last character dropped; getBranchApi needs it together
     * with the card number.
     */
    private String city;
    //安全键盘加密后的list,对应银行卡
    private ArrayList<String> mChangeCardContentCardNoDealLists;//移除和插入
    //安全键盘加密后的list,对应手机号
    private ArrayList<String> mChangeCardContentPhonesDealLists;
    //安全键盘加密后的值
    private String mChangeCardContentCardNoDealValue = "";
    private String mChangeCardContentPhonesDealValue = "";

    /**
     * OCR channel code resolved by reqAutoChannel. It stays empty until that response arrives, and
     * it is sent as channelCode in the update.
     */
    private String ocr = "";
    private String mOcrResultBankNo = "";
    private String mOcrResultBankName = "";
    private String mZh_name = "";
    private String mCnaps_no = "";
    /**
     * Server-side file name of the uploaded card photo, returned by the upload and passed on as
     * picName.
     */
    private String mPicNmaeNet = "";
    Bundle mBundle = null;
    String temp = null;
    String nowPath = "";
    File imgFile = null;
    private static final int LF_SCAN_BANK_CARD = 0xa0;
    /**
     * Card number read from the photo, by the local scanner or by the server. upLoadPicSuccess
     * requires it to be non-empty before it accepts the photo.
     */
    private String cardAccountNo; //上送图片的柜台银行卡号

    private ImageView iv_yhkzm;

    private static final int LF_SCAN_ID_CARD_FRONT_REQUEST = 0x64;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_card;
    }

    /**
     * Binds views and immediately starts two requests: one loads the current card details and one
     * loads the OCR channel. Both run while the progress dialog is shown.
     */
    @Override
    protected void initView() {
        iv_yhkzm = getViewById(R.id.iv_yhkzm);
        oldBankNoLrt = getViewById(R.id.lrt_card_no);
        usernameLrt = getViewById(R.id.lrt_card_username);
        idCardNoLrt = getViewById(R.id.lrt_id_card_no);
        bankNameLrt = getViewById(R.id.lrt_account_bank);
        bankAreaLrt = getViewById(R.id.lrt_step2_area);
        zhLrt = getViewById(R.id.lrt_bank_branch);
        btn_commit = getViewById(R.id.btn_commit);
        newBankNoLet = getViewById(R.id.let_change_card_no);
        phoneLet = getViewById(R.id.let_bank_phone);
        smsCodeLet = getViewById(R.id.let_sms_code);
        cautionIv = getViewById(R.id.iv_bank_caution);
        smsCodeBtn = getViewById(R.id.btn_get_sms_code);
        confirmBtn = getViewById(R.id.btn_confirm);
        // Same binding as the previous line; the field ends up holding the same view.
        confirmBtn = getViewById(R.id.btn_confirm);
        rlSettlementErrContainer = getViewById(R.id.layout_settlement_needs_container);
        rlSettlementErrContainer.setBackgroundColor(getResColor(R.color.color_f5f5f5));

        et_changecard_security_cardno = getViewById(R.id.et_changecard_security_cardno);
        et_changecard_security_phone = getViewById(R.id.et_changecard_security_phone);
        // Fills the old card, name and ID rows. A failed lookup closes the screen.
        showSettleAccountApi();//显示当前结算卡信息
        reqAutoChannel(); //获取ocr通道
    }

    /**
     * Registers listeners and sets digit-only keyboards with length caps: 11 for phone numbers and
     * 6 for the SMS code. It also builds the area popup and the 60-second SMS countdown, and hooks
     * the two security keyboards.
     */
    @Override
    protected void eventOnClick() {
        bankNameLrt.setOnClickListener(this);
        bankAreaLrt.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        zhLrt.setOnClickListener(this);
        smsCodeBtn.setOnClickListener(this);
        cautionIv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // Losing focus on the card field triggers the bank-name lookup through onFocusChange.
        newBankNoLet.getEditText().setOnFocusChangeListener(this);
        newBankNoLet.setInputType(InputType.TYPE_CLASS_PHONE);//数字键盘输入
        phoneLet.setFilter(11);
        phoneLet.setInputType(InputType.TYPE_CLASS_PHONE);//数字键盘输入
        smsCodeLet.setFilter(6);
        smsCodeLet.setInputType(InputType.TYPE_CLASS_PHONE);//数字键盘输入

        zhAreaPop = new AreaSelectView(mContext);
        zhAreaPop.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String str) {
                bankAreaLrt.setRightText(str);
                bankAreaLrt.setRightTextColor(R.color.gray_text_color_3);
                zhAreaPop.dismiss();
                // Drops the final character of the selected city, so a three-character name
                // becomes its first two characters, before storing it in `city`.
                String citySelected = zhAreaPop.getCitySelected();
                Log.d("bank", " 城市: " + citySelected.substring(0, citySelected.length() - 1));
                city = citySelected.substring(0, citySelected.length() - 1);
            }
        });


        // Counts down 60 seconds in 1-second ticks, showing the seconds left on the SMS button.
        // onFinish restores the label and re-enables the button.
        mCountDownTimer = new CountDownTimer(1 * 60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                smsCodeBtn.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                smsCodeBtn.setText("获取验证码");
                smsCodeBtn.setEnabled(true);
            }
        };

        initSDK();

        // Each list holds one entry per key typed on its security keyboard. An entry is the key's
        // character code as a decimal string, so a typed '5' is stored as "53".
        mChangeCardContentCardNoDealLists = new ArrayList<>();
        mChangeCardContentPhonesDealLists = new ArrayList<>();
        // The security card field shares this activity's focus handler, so leaving it also
        // triggers a card check.
        et_changecard_security_cardno.setOnFocusChangeListener(this);
        et_changecard_security_cardno.setInputType(InputType.TYPE_CLASS_PHONE);
        et_changecard_security_cardno.setOnSecuKeyEventListener(new SecurityEditText.OnSecuKeyEventListener() {
            // Keeps the list aligned with the text when a key is deleted. A delete index of 3
            // removes entry 2, the character before the cursor; an index of 0 removes entry 0. An
            // empty list is left untouched.
            @Override
            public void onDeleteClick(int primaryCode, int mDeleteIndex) {
                //list改变后的提交数据
                if (mChangeCardContentCardNoDealLists != null && mChangeCardContentCardNoDealLists.size() > 0) {
                    if (mDeleteIndex >= 1) {
                        mChangeCardContentCardNoDealLists.remove(mDeleteIndex - 1);
                    } else {
                        mChangeCardContentCardNoDealLists.remove(mDeleteIndex);
                    }
                }
            }

            // Appends the character code of every key released, in typing order.
            @Override
            public void onKeyRelValue(int primaryCode, char primaryCodeUnicorn) {
                //对于安全键盘list处理
                mChangeCardContentCardNoDealLists.add("" + (int) primaryCodeUnicorn);
            }
        });

        et_changecard_security_phone.setFilter(11);
        et_changecard_security_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        et_changecard_security_phone.setOnSecuKeyEventListener(new SecurityEditText.OnSecuKeyEventListener() {
            @Override
            public void onDeleteClick(int primaryCode, int mDeleteIndex) {
                // Same deletion rule as the card list: index n ≥ 1 removes entry n-1, and 0
                // removes entry 0.
                if (mChangeCardContentPhonesDealLists != null && mChangeCardContentPhonesDealLists.size() > 0) {
                    if (mDeleteIndex >= 1) {
                        mChangeCardContentPhonesDealLists.remove(mDeleteIndex - 1);
                    } else {
                        mChangeCardContentPhonesDealLists.remove(mDeleteIndex);
                    }
                }
            }

            @Override
            public void onKeyRelValue(int primaryCode, char primaryCodeUnicorn) {
                mChangeCardContentPhonesDealLists.add("" + (int) primaryCodeUnicorn);
            }
        });
    }

    /**
     * Runs the card check only on focus loss and only when the security card field holds text. The
     * View argument is not read, which lets getAccountBankApi call this with null.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (TextUtils.isEmpty(getNewBankNoBySecuEtContent())) {
                return;
            }
            checkBankNoApi();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The commit button starts the photo capture: it checks permissions and then scans the
            // card. It does not submit.
            case R.id.btn_commit:
                setPermission();
                break;

            // Validates in order: a valid card number, a chosen branch, the phone pattern, a
            // non-empty SMS code, and an existing card photo. The first failure shows a toast and
            // stops. On success the button is disabled and `flag` is set, so the following card
            // check ends in the update request.
            case R.id.btn_confirm:
                newBankNo = getNewBankNoBySecuEtContent();
                if (!CardTools.getInstance().isBankCardNo(newBankNo)) {
                    showToast(getResources().getString(R.string.please_input_zh));
                    return;
                } else if (TextUtils.isEmpty(cnaps_no)) {
                    showToast(getResources().getString(R.string.select_branch));
                    return;
                }

                // The pattern needs a leading 1 followed by at least ten more digits; with the
                // 11-character cap on the field, that means exactly 11 digits.
                phone = getPhoneBySecuEtContent();
                if (!ABRegUtil.isRegiest(getPhoneBySecuEtContent(), "^[1][0-9]+\\d{9}")) {
                    showToast(getResources().getString(R.string.please_input_right_phone));
                    return;
                } else if (TextUtils.isEmpty(smsCodeLet.getEditContent())) {
                    showToast(getResources().getString(R.string.input_captcha));
                    return;
                }
                if (imageFile == null) {
                    showToast("请拍银行卡正面照片");
                    return;
                }
                // The button is re-enabled by the card-check or update callbacks, whether they
                // succeed or fail.
                confirmBtn.setEnabled(false);
                flag = true;
                checkBankNoApi();

                break;

            // A valid number sends the code and starts the countdown. If sending fails,
            // finishCountDownTimer re-enables the button early.
            case R.id.btn_get_sms_code:
                phone = getPhoneBySecuEtContent();
                if (!ABRegUtil.isRegiest(phone, "^[1][0-9]+\\d{9}")) {
                    showToast("手机号不正确");
                } else {
                    getCaptchaApi();
                    smsCodeBtn.setEnabled(false);
                    mCountDownTimer.start();
                }
                break;

            // Each row tap first clears focus from both security fields, which can itself fire
            // onFocusChange on the card field.
            case R.id.iv_bank_caution:
                cleanSecurityFoucs();
                showToast(mContext.getResources().getString(R.string.branch_caution));
                break;
            // Re-runs the bank lookup and resets the branch, since a branch picked for the
            // previous bank no longer applies.
            case R.id.lrt_account_bank:
                cleanSecurityFoucs();
                flag = false;
                checkBankNoApi();
                zhLrt.setRightText(getResources().getString(R.string.select_branch));
                cnaps_no = "";
                break;

            // Refreshes the bank lookup, then needs a city from the area picker before the branch
            // list can be fetched.
            case R.id.lrt_bank_branch:
                cleanSecurityFoucs();
                flag = false;
                checkBankNoApi();
                if (TextUtils.isEmpty(city)) {
                    showToast("请选择开户地区!");
                    return;
                }
                getBranchApi();
                break;

            // Refreshes the bank lookup and opens the area popup at the bottom of the screen,
            // recreating it if it was released.
            case R.id.lrt_step2_area:
                cleanSecurityFoucs();
                flag = false;
                checkBankNoApi();
                if (zhAreaPop == null) {
                    zhAreaPop = new AreaSelectView(mContext);
                }
                zhAreaPop.showAtLocation(bankAreaLrt, Gravity.BOTTOM, 0, 0);

                break;
        }
    }


    /**
     * Storage and camera permissions needed before the card is photographed and saved.
     */
    private static final String PERMISSIONS[] = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};


    /**
     * If any permission is missing, a non-cancelable dialog explains why. Its confirm button
     * requests them with code 100, and the result reaches doSomething or doFailSomething through
     * PermissionGen. Cancel does nothing. With all permissions granted, the scan starts directly.
     */
    private void setPermission() {
        if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.setCancelable(false);
            dialog.setTitles(getString(R.string.permission_title));
            dialog.setMessage(getString(R.string.permissionmessage));
            dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionGen.needPermission(ChangeCardActivity.this, 100, PERMISSIONS);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            doSomething();
        }
    }

    /**
     * Called by PermissionGen when request 100 is granted, and called directly when the
     * permissions were already held.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        nowPath = "sfzzm";
        toScanBankCard();
    }

    /**
     * Called when request 100 is denied. The dialog's confirm button opens this app's system
     * settings page so the user can grant the permissions by hand.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // 根据包名打开对应的设置界面
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Forwards the result to PermissionGen, which dispatches to the methods annotated for request
     * code 100.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 跳转到扫描银行卡界面
     */
    private void toScanBankCard() {
        toOcrNext();
    }

    /**
     * 根据卡号查询银行接口
     */
    private void getAccountBankApi() {
        // Reuses the focus-loss path with a null view to run the card check.
        onFocusChange(null, false);
    }

    /**
     * Branch selection returns result code 100 with the chosen BankInfo.Body under "tag". The
     * method matches on resultCode rather than requestCode, and null data or a missing extra
     * leaves the branch unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("BaseCheckVerifyAct", "================requestCode::" + requestCode + "=======resultCode::" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            if (data == null) {
                return;
            }
            bankInfo = (BankInfo.Body) data.getSerializableExtra("tag");
            if (bankInfo != null) {
                zhName = bankInfo.getBank_name();
                zhLrt.setRightTextColor(zhName, R.color.gray_text_color_3);
                cnaps_no = bankInfo.getCnaps_no();
            }


        }
    }

    /**
     * Callback for a picked image file. It records the item id before the upload, because
     * getParamsBySpare reads it.
     */
    @Override
    public void getResultFile(int photoType, String filepath, int itemId) {
        LogUtils.d("BaseCheckVerifyAct", "=====photoType::" + photoType + "===filepath:" + filepath + "====itemId:" + itemId);
        mItemId = itemId;   //LF识别页面，根据此字段判断是银行卡正面还是身份证正反面
        toUpLoadPicData(filepath, itemId);
    }

    /**
     * Returns null when the intent is null or carries no byte array under typeId.
     */
    private byte[] getImageByteByIntent(Intent data, String typeId) {
        byte[] bt = null;
        if (data != null) {
            bt = data.getByteArrayExtra(typeId);
        }
        return bt;
    }


    /**
     * Posts raw image bytes with an API id/secret map to the recognition endpoint. A status equal
     * to "OK", compared case-insensitively, stores the recognised digits in cardAccountNo. Any
     * other status, parse error or thrown exception leaves it empty; a network error leaves it
     * unchanged.
     */
    public void lfParseBankCard(byte[] bt) {
        showProgressDialog();
        try {
            String api_url = ApiUtil.welvarex_url;
            /*API SECRET*/
            Map<String, String> maps = new HashMap<>();
            maps.put("api_id", "YOUR_API_ID");
            maps.put("api_secret", "YOUR_API_SECRET");
            OkHttpClientManager.postAsyn(api_url, null, null, bt, maps, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    try {
                        LFBankCardResult result = new Gson().fromJson(response, LFBankCardResult.class);
                        if ("OK".equals(result.getStatus().toUpperCase())) {
                            cardAccountNo = result.getNum_item().getDigit_content();
                        } else {
                            showToast("识别银行卡失败");
                            cardAccountNo = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        cardAccountNo = "";
                    }
                }
            }, api_url);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            cardAccountNo = "";
        }
    }

    /**
     * 显示结算卡原信息
     */
    public void showSettleAccountApi() {
        // Identifies the merchant by the merchant number saved in local user data.
        showProgressDialog();
        params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.show_settlement_account, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String result) {
                dismissProgressDialog();
                if (result != null) {
                    JSONObject headerJSONObjects;
                    try {
                        JSONObject jsonObjects = new JSONObject(result);
                        headerJSONObjects = jsonObjects.getJSONObject("header");
                        // Shows the old card masked through CardTools.hideCardNumWithStar. A
                        // header with succeed=false shows its message and finishes the activity.
                        if (headerJSONObjects.getBoolean("succeed")) {
                            JSONObject BodyJSONObjects = jsonObjects.getJSONObject("body");
                            oldBankNo = BodyJSONObjects.getString("account_no");
                            oldBankNoLrt.setRightText(CardTools.hideCardNumWithStar(oldBankNo));
                            usernameLrt.setRightText(BodyJSONObjects.getString("name"));
                            idCardNoLrt.setRightText(BodyJSONObjects.getString("id_card_no"));
                        } else {
                            showToast(headerJSONObjects.getString("errMsg"));
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ApiUtil.show_settlement_account);
    }

    /**
     * 校验银行卡
     */
    public void checkBankNoApi() {
        // Validates the card number, then asks the server for its bank name. On success, the name
        // fills the bank row and, if `flag` is set, the update is submitted. On failure, the
        // branch and bank name are cleared. An empty number returns silently, before any request,
        // and an invalid one shows a toast.
        ABAppUtil.hideSoftInput(this);
        newBankNo = getNewBankNoBySecuEtContent();
        if (TextUtils.isEmpty(newBankNo)) {
            return;
        }
        if (!CardTools.getInstance().isBankCardNo(newBankNo)) {
            showToast("请输入有效的银行卡号");
            return;
        }

        // params is an activity field, rebuilt here, so each request starts from fresh base
        // parameters.
        params = ApiUtil.getParams();
        params.put("settleAccountNo", newBankNo);
        OkHttpClientManager.postAsyn(ApiUtil.check_bank_card, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
                confirmBtn.setEnabled(true);
            }

            @Override
            public void onResponse(String result) {
                // Re-enabled before parsing so a confirm press that failed the check can be
                // retried.
                confirmBtn.setEnabled(true);
                if (result != null) {
                    JSONObject headerJSONObjects;
                    try {
                        JSONObject jsonObjects = new JSONObject(result);
                        headerJSONObjects = jsonObjects.getJSONObject("header");
                        // The body is a plain string holding the bank name, not an object.
                        if (headerJSONObjects.getBoolean("succeed")) {

                            Log.d("bank", " 开户行: " + jsonObjects.getString("body"));


                            bankNameLrt.setRightText(jsonObjects.getString("body"));
                            if (flag) { //是否需要提交保存
                                updateSettleAccountApi();  //更新信息接口
                            }

                        } else {
                            // The new number was rejected, so any branch picked for it is dropped
                            // and cnaps_no is set to null. The confirm step then reports that no
                            // branch is selected.
                            String errMsg = headerJSONObjects.getString("errMsg");
                            zhLrt.setRightText(getResources().getString(R.string.select_branch));
                            cnaps_no = null;
                            bankNameLrt.setRightText("");
                            showToast(errMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches the branches of the card's bank in `city` and opens SelectBankActivity with them.
     * The chosen branch comes back through onActivityResult. Nothing is sent unless both the card
     * number and the city are present.
     */
    private void getBranchApi() {
        newBankNo = getNewBankNoBySecuEtContent();
        if (TextUtils.isEmpty(newBankNo) || TextUtils.isEmpty(city)) {
            return;
        }

        showProgressDialog();
        params = ApiUtil.getParams();
        params.put("cityName", city);
        params.put("account_no", newBankNo);
        OkHttpClientManager.postAsyn(ApiUtil.get_branch, params, new OkHttpClientManager.ResultCallback<BankInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(BankInfo response) {
                dismissProgressDialog();
                if (response != null) {
                    if (!response.getHeader().getSucceed()) {
                        showToast(response.getHeader().getErrMsg());
                        return;
                    }
                    // The array is wrapped as a list and put in the bundle under "list" as
                    // Serializable; request code 100 marks the selection screen.
                    BankInfo.Body[] body = response.getBody();
                    bankList = Arrays.asList(body);
                    if (bankList != null) {
                        mBundle = new Bundle();
                        mBundle.putSerializable("list", (Serializable) bankList);
                        goActivityForResult(SelectBankActivity.class, mBundle, 100);
                    }
                }
            }
        });
    }

    /**
     * 获取短信验证码
     */
    public void getCaptchaApi() {
        // Sends the SMS request for `phone` with type 100060 and service type 1. The hmac field is
        // the MD5 of the phone number followed by a fixed suffix.
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", phone);
        params.put("type", "100060");
        params.put("service_type", "1"); //1.变更提现卡发送短信 2.发送推广(注册)短信
        params.put("hmac", Md5.encode(phone + "HMAC_SALT_PLACEHOLDER"));

        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String message, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                // On failure, the countdown is ended so the user can ask again at once.
                finishCountDownTimer();
            }

            @Override
            public void onResponse(String data) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject headerJSONObject = jsonObject.getJSONObject("header");
                    if (headerJSONObject.getBoolean("succeed")) {
                        showToast("获取验证码成功");
                    } else {
                        showToast(headerJSONObject.getString("errMsg"));
                        finishCountDownTimer();
                    }
                } catch (JSONException e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * CountDownTimer.cancel does not invoke onFinish, so it is called by hand to restore the label
     * and re-enable the SMS button.
     */
    private void finishCountDownTimer() {
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    /**
     * 更新绑定的银行卡信息
     */
    private void updateSettleAccountApi() {
        // The update request is still built and sent after this toast; the confirm path has
        // already required a photo.
        if (imageFile == null) {
            showToast("请扫描银行卡正面");
        }
        showProgressDialog();
        // Cleared before sending so a later card check cannot submit a second time.
        flag = false;
        Map<String, String> params = ApiUtil.getParams();
        HashMap<String, String> mParHashMaps = new HashMap<>();
        // The card number and phone are each converted by Utils.asciiData and then encrypted with
        // Utils.EncPassData. The other fields are sent as plain text inside the same map.
        mParHashMaps.put("cardNo", Utils.EncPassData(Utils.asciiData(newBankNo)));
        mParHashMaps.put("bankMobilePhone", Utils.EncPassData(Utils.asciiData(phone)));

        mParHashMaps.put("flag", "1"); //是否账户变更,0-否,1-是
        mParHashMaps.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        mParHashMaps.put("verifyCode", smsCodeLet.getEditContent());
        // The ID number is upper-cased, so a trailing lower-case x becomes X.
        mParHashMaps.put("idCred", idCardNoLrt.getRighText().toUpperCase());
        mParHashMaps.put("name", usernameLrt.getRighText());
        mParHashMaps.put("bankName", zhLrt.getRighText());
        mParHashMaps.put("zhAddress", bankAreaLrt.getRighText());
        mParHashMaps.put("cnapsNo", cnaps_no);
        mParHashMaps.put("cardAccountNo", cardAccountNo); //银行底部号
        mParHashMaps.put("picName", mPicNmaeNet);
        mParHashMaps.put("channelCode", ocr);

        mParHashMaps.put("newVersion", "1"); //新版本字段

        // Joins every entry as key=value followed by '&', in HashMap iteration order. For two
        // entries a=1 and b=2 this gives "a=1&b=2&" or "b=2&a=1&". The string and the map are then
        // passed to AllUtils.setReqParam to form the "data" field.
        String allEncryptArgsByUnicorn = "";
        for (Map.Entry<String, String> entry : mParHashMaps.entrySet()) {
            allEncryptArgsByUnicorn += entry.getKey() + "=" + entry.getValue() + "&";
        }

        params.put("data", AllUtils.setReqParam(allEncryptArgsByUnicorn, mParHashMaps));
        params.put("type", "100060");
        try {
            OkHttpClientManager.postAsyn(ApiUtil.update_settlement_account, params, new OkHttpClientManager.ResultCallback<JsonHeader>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                    confirmBtn.setEnabled(true);
                }

                @Override
                public void onResponse(JsonHeader result) {
                    dismissProgressDialog();
                    confirmBtn.setEnabled(true);
                    LogUtils.d("result = " + result.toString());
                    LogUtils.d("updateSettleAccount : changeCard = " + result.getHeader().getErrMsg());
                    // On success, returns to HomeActivity with NEW_TASK|CLEAR_TOP, which removes
                    // the activities above it, and closes this screen. On failure, it only shows
                    // the server message.
                    if (result.getHeader().getSucceed()) {
                        showToast(result.getHeader().getErrMsg());// 从服务器获取msg
                        Intent intent = new Intent(mContext, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast(result.getHeader().getErrMsg());
                    }
                }
            }, ApiUtil.update_settlement_account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a string of num random characters, each from random.nextInt(9), so each character is
     * a digit 0 to 8. A num of 0 or less gives an empty string.
     */
    public static String createRandom(int num) {
        int len = num;
        Random random = new Random();
        String randomString = "";
        for (int i = 0; i < len; i++) {
            randomString += random.nextInt(9);
        }
        return randomString;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Makes sure the "albeza" folder under the app's storage path exists before a capture is
        // written there by TakeDataByBank.
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, "albeza");
        if (!fileCamera.exists()) {
            fileCamera.mkdirs();
        }
    }

    /**
     * Stops any running SMS countdown and restores the button when the screen leaves the
     * foreground.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //释放资源
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    File fileCamera;

    /**
     * Picks the capture route by OCR channel code: "JSKJ" uses the card scanner; "YLSW" and "HZKJ"
     * use the generic camera with item 100. Any other code, including the empty value before
     * reqAutoChannel answers, only shows a toast.
     */
    private void checkToCamera() {
        if ("JSKJ".equals(ocr)) {
            //拍照识卡
            toOcrNext();
        } else if ("YLSW".equals(ocr) || "HZKJ".equals(ocr)) {
            //通用相机
            toBaseGetImageData(100);
        } else {
            showToast("OCR暂无可用通道！");
        }
    }

    /**
     * Set once a card photo exists. The confirm step refuses to continue while it is null.
     */
    File imageFile = null;

    /**
     * 上传图片
     *
     * @param data
     * @param itemId
     */
    private void toUpLoadPicData(String data, int itemId) {
        // Uploads the image at the given path as the "file" part, using parameters from
        // getParamsBySpare, then hands the response to upLoadPicSuccess with position 0.
        String filepath = data;
        showProgressDialog();
        NetUtil.getInstance().UpLoadPicToNet(getParamsBySpare(), filepath,
                "file", new NetUtil.NetCallback<String>() {
                    @Override
                    public void onError(String message, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.exception_getdata));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("BaseCheckVerifyAct", "=======UpLoadPicToNet---response::" + response);
                        dismissProgressDialog();
                        upLoadPicSuccess(filepath, itemId, 0, response);
                    }
                });
    }

    /**
     * 上传图片成功后的回调
     *
     * @param response
     */
    private void upLoadPicSuccess(String filePatch, int itemId, final int position, String response) {
        // Accepts the photo only when the response has a non-empty fileName and cardAccountNo is
        // non-empty. cardAccountNo can come from this response's accountNo or be left over from
        // the local scan in TakeDataByBank. When accepted, it records the file, the server file
        // name and the preview. A failed header shows errMsg; parse errors are only logged.
        LogUtils.d("BaseCheckVerifyAct", "===========upLoadPicSuccess::" + response);
        try {
            JSONObject jsObjs = new JSONObject(response);
            JSONObject headerjs = jsObjs.getJSONObject("header");
            boolean succeed = headerjs.getBoolean("succeed");
            String errMsg = headerjs.getString("errMsg");
            if (succeed) {
                if (jsObjs.has("body")) {
                    JSONObject mJSONObject = jsObjs.optJSONObject("body");
                    String fileName = "";
                    // optJSONObject returns null for a non-object body, so the instanceof check
                    // guards the calls below.
                    if (jsObjs.opt("body") instanceof JSONObject) {
                        fileName = mJSONObject.optString("fileName");
                        if (StringUtils.isNoEmpty(fileName)) {
                            // isBankCard and isIdCardFront are base-class checks on the item id;
                            // only the bank-card branch reads an account number here.
                            boolean isBankCard = this.isBankCard(itemId);
                            if (isBankCard) {
                                mOcrResultBankNo = mJSONObject.optString("accountNo");
                                if (StringUtils.isNoEmpty(mOcrResultBankNo)) {
                                    cardAccountNo = mOcrResultBankNo;
                                    setBankCardNoData(cardAccountNo, "");
                                }
                            } else {
                                this.isIdCardFront(itemId);
                            }
                        }
                    }

                    // Both values are required, so a photo that was uploaded but whose number was
                    // not recognised is not accepted.
                    if (StringUtils.isNoEmpty(fileName) && StringUtils.isNoEmpty(cardAccountNo)) {
                        imageFile = FileUtil.createFile(filePatch);
                        mPicNmaeNet = fileName;
                        ImageLoaderUtil.LoadImageByLocalFile(this, filePatch, iv_yhkzm, R.drawable.bank_card_img);
                    } else {
                        showToast("上传图片识别失败，请重试");
                    }
                }
            } else {
                showToast(errMsg);
            }
        } catch (Exception e) {
            LogUtils.d("BaseCheckVerifyAct", "=======UpLoadPicToNet---.toString()::" + e.toString());
        }

    }

    /**
     * 获取请求参数map,目前只需要手机号和ocr的通道
     *
     * @return
     */
    private Map<String, String> getParamsBySpare() {
        // Adds the user's phone and the OCR channel only when isYsOcrUpLoadPicCheckResponse
        // accepts mItemId. Otherwise only the base parameters are sent.
        Map<String, String> mMap = ApiUtil.getParams();
        LogUtils.d("BaseCheckVerifyAct", "===========getParamsBySpare():ocr:" + ocr + "=======itemId");
        boolean isIdCardFrontCheckPo = isYsOcrUpLoadPicCheckResponse(mItemId);
        if (isIdCardFrontCheckPo) {
            mMap.put("mobilephone", UserData.getUserDataInSP().getPhone());
            mMap.put("ocrChannelCode", ocr);
        }
        LogUtils.d("BaseCheckVerifyAct", "===========getParamsBySpare()::" + GsonUtil.GsonString(mMap));
        return mMap;
    }

    /**
     * An empty number does nothing. Otherwise it writes the filtered number into the card field
     * and re-runs the card check with `flag` cleared, so the check only refreshes the bank name.
     */
    private void setBankCardNoData(String accountNo, String bankCardName) {
        if (StringUtils.isNoEmpty(accountNo)) {
            setBanknoEditContentValue("" + accountNo);
            flag = false;
            checkBankNoApi();
        }
    }

    /**
     * Shows the number after StringUtils.getBankNoFilter has formatted it.
     */
    private void setBanknoEditContentValue(String accountNo) {
        String bankNoFilter = StringUtils.getBankNoFilter(accountNo);
        newBankNoLet.setEditContent(bankNoFilter);
    }

    /**
     * Asks the server which OCR channel to use, sending empty merchant and bp ids and the user's
     * phone.
     */
    private void reqAutoChannel() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", "");
        params.put("bpId", "");
        params.put("mobilephone", UserData.getInstance().getPhone());
        NetUtil.getInstance().getAutoChannel(params, new NetUtil.NetCallback<String>() {

            @Override
            public void onError(String message, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String respons) {
                LogUtils.d("===reqAutoChannel() response  : " + respons);
                dismissProgressDialog();
                try {
                    //Json的解析类对象
                    AutoChannelRsBean autoChannelBean = GsonUtil.GsonToBean(respons, AutoChannelRsBean.class);
                    if (autoChannelBean != null) {
                        if (autoChannelBean.getHeader().isSucceed() && autoChannelBean.getBody() != null) {
                            AutoChannelRsBean.BodyBean body = autoChannelBean.getBody();
                            ocr = body.getOcr();
                            String ocr_spare = body.getOcr_spare();
                            // The primary and spare channels are reduced to one code by
                            // ChannelUtil.getCheckOcrChannel; that code later decides the capture
                            // route and is sent with the upload and the update.
                            ocr = ChannelUtil.getCheckOcrChannel(ocr, ocr_spare);
                            LogUtils.d("BaseCheckVerifyAct", "============reqAutoChannel() 获取到的ocr 通道：" + ocr);
                        } else {
                            showToast(autoChannelBean.getHeader().getErrMsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.network_err));
                }
            }
        });
    }

    /**
     * Gives toLFNextStep the bank-card item id, 11.
     */
    @Override
    public int getItemId() {
        return bankCardItemIdVlaue;
    }

    /*聚圣科技的相机*/
    private void toOcrNext() {
        // Opens the scanner for the bank-card item. Only the bank-card callback is handled; an
        // ID-card result is ignored.
        toLFNextStep(getItemId(), new OnIncomePhotoByJSListener() {
            @Override
            public void onPhotoBankCardItemClick(int itemId, LFBankCardViewData mLFBankCardViewData, Bitmap mOriginalBitmap, Bitmap mStandardBitmap) {
                mItemId = itemId;   //LF识别页面，根据此字段判断是银行卡正面还是身份证正反面
                TakeDataByBank(itemId, mLFBankCardViewData, mOriginalBitmap, mStandardBitmap);
            }

            @Override
            public void onPhotoIdCardItemClick(int itemId, IDCardViewData mIDCardViewData, Bitmap mOriginBitmap) {
            }
        });
    }

    /**
     * Saves the scanned card image and uploads it. It first clears cardAccountNo, then takes the
     * number and bank name from the scan result. The original bitmap is written as a JPEG and
     * uploaded. With no scan data or no bitmap, nothing is saved or uploaded.
     */
    private void TakeDataByBank(int itemId, LFBankCardViewData mLFBankCardViewData, Bitmap mOriginalBitmap, Bitmap mStandardBitmap) {
        // Cleared first so an earlier card's number cannot satisfy the check in upLoadPicSuccess.
        cardAccountNo = "";
        LogUtils.d("BaseCheckVerifyAct", "========TakeDataByBank::" + GsonUtil.GsonString(mLFBankCardViewData));
        if (mLFBankCardViewData != null) {
            if (mLFBankCardViewData != null) {
                //银行卡账户号 数字
                cardAccountNo = mLFBankCardViewData.getNumber();
                mOcrResultBankNo = mLFBankCardViewData.getNumber();
                //账户开户行名称
                mOcrResultBankName = mLFBankCardViewData.getBankName();
            }

            // itemId + "" is never empty, so the file is named from the item id; item 11 gives
            // "11.jpg", which each new capture overwrites.
            if (mOriginalBitmap != null) {
                if (TextUtils.isEmpty(itemId + "")) {
                    imageFile = new File(fileCamera, new Date().getTime() + ".jpg");
                } else {
                    imageFile = new File(fileCamera, itemId + ".jpg");
                }
                try {
                    // Writes at JPEG quality 100 and sets imageFile before the upload result is
                    // known. The upload starts only after the stream is flushed and closed, so the
                    // file on disk is complete.
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    mOriginalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    iv_yhkzm.setImageBitmap(mOriginalBitmap);
                    fos.flush();
                    fos.close();
                    toUpLoadPicData(imageFile.getAbsolutePath(), itemId);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("BaseCheckVerifyAct", "========TakeDataByBank::" + e.toString());
                }
            }
        }
    }

    private void initSDK() {
    }


    /**
     * 从安全键盘编辑框获取银行卡号数据
     *
     * @return
     */
    private String getNewBankNoBySecuEtContent() {
        // Refreshes the key-code value from the card keyboard list as a side effect, but returns
        // the field's visible text, trimmed.
        mChangeCardContentCardNoDealValue = getNewBankNoDealData();
        return et_changecard_security_cardno.getText().toString().trim();
    }

    /**
     * Utils.asciiDataList turns the list of character codes into one string.
     */
    private String getNewBankNoDealData() {
        String jiaMiBank = Utils.asciiDataList(mChangeCardContentCardNoDealLists);
        return jiaMiBank;
    }

    /**
     * Same as the card getter: it refreshes the phone's key-code value and returns the trimmed
     * visible text.
     */
    private String getPhoneBySecuEtContent() {
        mChangeCardContentPhonesDealValue = getPhoneDealData();
        return et_changecard_security_phone.getText().toString().trim();
    }

    private String getPhoneDealData() {
        String jiaMiPhone = Utils.asciiDataList(mChangeCardContentPhonesDealLists);
        return jiaMiPhone;

    }

    /**
     * Clearing focus on the card field fires onFocusChange, which runs the card check when the
     * field has text.
     */
    private void cleanSecurityFoucs() {
        et_changecard_security_cardno.clearFocus();
        et_changecard_security_phone.clearFocus();
    }

}
