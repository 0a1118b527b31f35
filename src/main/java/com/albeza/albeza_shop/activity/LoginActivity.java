/*
 * Runs the merchant login screen. On start it restores the last saved account and password and
 * shows a banner ad. It also fetches public config, which supplies update info, an RSA login key
 * and host data, and it starts the online-service SDK. A login tap fetches the public config
 * again, checks the privacy-protocol version and any pending app update, and then posts the login.
 * On success it saves the user, caches the credentials, queries the customer-service flag and
 * opens the next screen. The account is typed through a SecurityEditText. A parallel list of
 * character codes, `mLoginContentPhoneDealLists`, must stay in step with that text.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.kuaishang.kssdk.KSConfig;
import cn.kuaishang.listener.KsInitListener;
import cn.welvarex.ocr.LFCardOcr;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.application.SystemBarTintManager;
import com.albeza.albeza_shop.dialog.PublicMsgDialog;
import com.albeza.albeza_shop.enc.AESUtils;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.AdvertLoginOrRegRsBean;
import com.albeza.albeza_shop.model.LoginModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.LoactionUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.PermissionDialogUtils;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.view.GuideView;
import com.albeza.albeza_shop.view.keyboard.SecurityEditText;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_pwd;
    private ImageView eyeImage;
    private ImageView logoImage;
    private ImageView delAllImage;
    /**
     * Holds the view passed to the update dialog's cancel callback. While it is non-null,
     * `isUpDataApp` skips the dialog and lets login go on, except when `downFlag` is "2", which
     * resets it to null.
     */
    private View mCancalView = null;

    private Button btn_login;
    private String phone;
    private String pwd;
    /**
     * RSA-encrypted form of `pwd`, built in `loginApi` and sent as the password parameter.
     */
    private String encPwd;
    private String code;
    private ScrollView sv_container;
    private View phone_line;
    private View pwd_line;
    private View code_line;//验证码
    private UserData userData;
    /**
     * Set only by the login button. It tells `getProtocolVerInfo` whether a newer protocol version
     * needs the agree/first-launch handling.
     */
    private boolean isLoginOnclick = false;


    private static final String TAG = "LoginActivity";
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] LOCATIONPERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private ImageView iv_login_advert;
    private String advert_link;
    private RelativeLayout rl_code;
    private EditText etImageCode;
    private ImageView iv_imgCode;
    /**
     * True while the public config is only being preloaded by `initView`. The login button sets it
     * to false, and only then does `goNextStep` call `loginApi`.
     */
    private boolean isFirst;
    private TextView txtRegid;
    private LinearLayout loginTestLayout;
    private GuideView guideView;
    private RelativeLayout rl_container_all;
    private LinearLayout ll_container_all;
    private String title;
    /**
     * Holds one decimal character code per account character, in text order. For example, "13" is
     * held as ["49","51"]. The key listeners keep it in step with the security field, and it is
     * rebuilt from the saved `l_p` value on start.
     */
    private ArrayList<String> mLoginContentPhoneDealLists;
    private SecurityEditText et_login_security_phone;
    private String mLoginContentPhoneDealValue = "";
    /**
     * Key of the current image captcha. `refreshImagecode` regenerates it, and it is sent as "key"
     * together with "picCode", so the server can match the typed code to the image shown.
     */
    private String uuid = "";
    /**
     * Set from the failed-login response body. Once true, the login button also requires the
     * image-code field.
     */
    private boolean needPicCode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public boolean isShowCustomView() {
        return false;
    }

    /**
     * Styles the status bar and binds the views. It restores the saved account and password,
     * preloads the public config with `isFirst` true so no login is sent, and starts the
     * customer-service SDK. Scrolling stays locked until an ad arrives.
     */
    @Override
    protected void initView() {
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        // 使状态栏透明
        systemBarTintManager.setStatusBarTintEnabled(true);
        // 设置状态栏的背景
        systemBarTintManager.setStatusBarTintResource(R.color.login_bg_color_nor);
        // Resets the customer-service flag. Only a successful `isShowCustomerApi` call sets it
        // back to true.
        PreferenceUtils.saveParam("customerkey", false);
        et_phone = (EditText) getViewById(R.id.et_phone);
        et_pwd = (EditText) getViewById(R.id.et_pwd);
        eyeImage = (ImageView) getViewById(R.id.login_eye);
        logoImage = (ImageView) getViewById(R.id.logo_iv);
        delAllImage = (ImageView) getViewById(R.id.iv_del_all);
        phone_line = getViewById(R.id.phone_line);
        pwd_line = getViewById(R.id.pwd_line);

        ll_container_all = (LinearLayout) getViewById(R.id.ll_container_all);
        iv_login_advert = (ImageView) getViewById(R.id.iv_login_advert);
        rl_code = (RelativeLayout) getViewById(R.id.rl_code);
        code_line = getViewById(R.id.code_line);
        etImageCode = (EditText) getViewById(R.id.et_imgCode);
        iv_imgCode = (ImageView) getViewById(R.id.iv_imgCode);
        sv_container = (ScrollView) getViewById(R.id.sv_container);
        rl_container_all = (RelativeLayout) getViewById(R.id.rl_container_all);
        btn_login = (Button) getViewById(R.id.btn_login);
        et_login_security_phone = (SecurityEditText) getViewById(R.id.et_login_security_phone);
        txtRegid = (TextView) findViewById(R.id.txt_regid);
        loginTestLayout = (LinearLayout) findViewById(R.id.login_test_layout);

        /**
         * 读取上次保存的账号：以 % 分隔的 ascii 码值需要还原成账号文本
         */
        String defaultPhoneStr = PreferenceUtils.getStringParam("l_p");
        // Any failure while decoding the saved account falls back to an empty account. In that
        // case the password is not restored either.
        try {
            mLoginContentPhoneDealLists = new ArrayList<>();
            if (!TextUtils.isEmpty(defaultPhoneStr)) {
                // Only a '%'-separated value is treated as encoded. Its pieces become both the
                // displayed text and the code list. A value without '%' is shown as-is and leaves
                // the list empty.
                if (defaultPhoneStr.contains("%")) {
                    String[] split = Utils.SplitasciiDataToArray(defaultPhoneStr, "%");
                    defaultPhoneStr = Utils.ArrayToString(split);
                    mLoginContentPhoneDealLists = Utils.ArrayToList(split);
                    LogUtils.d(TAG, "====mLoginContentPhoneDealLists:;" + mLoginContentPhoneDealLists.size()
                            + "====mLoginContentPhoneDealLists.get(0)::" + mLoginContentPhoneDealLists.get(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "====e:;" + e.toString());
            defaultPhoneStr = "";
        }


        if (!TextUtils.isEmpty(defaultPhoneStr)) {
            setLoginPhoneBySecuEtContent(defaultPhoneStr);
            // Places the cursor at the end of the restored account.
            et_login_security_phone.setSelection(defaultPhoneStr.length());
            // 得到密码
            String lppwd = null;
            // The password is stored AES-encrypted under an MD5-derived key in `l_p_new`. Any
            // decrypt failure or empty result leaves the password field blank.
            try {
                String encode = PreferenceUtils.getStringParam("l_p_new");
                lppwd = AESUtils.decrypt(Md5.encode("YOUR_AES_KEY"), encode);
                if (!TextUtils.isEmpty(lppwd)) {
                    et_pwd.setText(lppwd);
                }
            } catch (Exception e) {
                // ignore
            }
        }

        isLoginOnclick = false;
        isFirst = true;
        getPubDataApi();
        String key = mContext.getResources().getString(R.string.kst_kf_key);
        doInit(key);
        // Consuming every touch (returning true) stops the ScrollView from scrolling.
        // `setAdvertData` replaces this listener with one that returns false once an ad is shown.
        sv_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 事件拦截，不允许滑动
                /**
                 * 这样写 其余地方没影响，只是登录界面不能滑动了
                 */
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkModel();
    }

    /**
     * Each call makes a new uuid and loads the captcha image for it, so a tap on the image both
     * refreshes the picture and changes the key sent with the login.
     */
    private void refreshImagecode() {
        uuid = Utils.getUUID();
        ImageLoaderUtils.loadBackground(ApiUtil.card_createpiccode_url + uuid, iv_imgCode, 0, 0);
    }

    /**
     * Runs on every resume. A stored "change_key" other than -1 shows the test panel with the push
     * registration ID, which can be tapped to copy. Otherwise the panel is hidden.
     */
    private void checkModel() {
        int anInt = PreferenceUtils.getIntParam("change_key", -1);
        if (anInt != -1) {
            loginTestLayout.setVisibility(View.VISIBLE);
            txtRegid.setText("极光regID:" + JPushInterface.getRegistrationID(mContext));
        } else {
            loginTestLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void eventOnClick() {
        // Routes the listed views to `onClick` below. The delete-all icon is wired directly
        // because `delAllImage` is already bound.
        setViewOnclickListener(R.id.btn_login, this);
        setViewOnclickListener(R.id.tv_register, this);
        setViewOnclickListener(R.id.tv_forget_pwd, this);
        setViewOnclickListener(R.id.login_eye, this);
        setViewOnclickListener(R.id.logo_iv, this);
        setViewOnclickListener(R.id.txt_regid,this);
        setViewOnclickListener(R.id.iv_imgCode,this);
        delAllImage.setOnClickListener(this);
        et_phone.setFocusable(true);
        et_phone.setFocusableInTouchMode(true);
        et_phone.requestFocus();
        // The soft keyboard is requested 300 ms later from a Timer thread, after the focus request
        // above has been made.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {

                InputMethodManager inputManager = (InputMethodManager)
                        et_phone.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_phone, 0);

            }

        }, 300);
        // The account field and the security field share the same delete icon and underline. Each
        // one shows the icon and turns the line blue only while it has focus.
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    delAllImage.setVisibility(View.VISIBLE);
                    phone_line.setBackgroundColor(getResources().getColor(R.color.blue));
                } else {
                    delAllImage.setVisibility(View.GONE);
                    phone_line.setBackgroundColor(getResources().getColor(R.color.bottom_line_color_2));
                }
            }
        });
        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    pwd_line.setBackgroundColor(getResources().getColor(R.color.blue));
                } else {
                    pwd_line.setBackgroundColor(getResources().getColor(R.color.bottom_line_color_2));
                }
            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only texts longer than 10 characters are checked. The trigger string in
                // `getAppType` has 11 characters, so ordinary short passwords never reach it.
                if (!TextUtils.isEmpty(s)) {
                    if (s.length() > 10) {
                        //判断长度是否大于10，大于10去判断是否由开发人员设置的
                        getAppType(s.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_login_advert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAdvertBannerData(advert_link);
            }
        });
        // This focus request comes after the one on `et_phone`, so the security account field ends
        // up focused.
        et_login_security_phone.setFocusable(true);
        et_login_security_phone.setFocusableInTouchMode(true);
        et_login_security_phone.requestFocus();
        et_login_security_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    delAllImage.setVisibility(View.VISIBLE);
                    phone_line.setBackgroundColor(getResources().getColor(R.color.blue));
                } else {
                    delAllImage.setVisibility(View.GONE);
                    phone_line.setBackgroundColor(getResources().getColor(R.color.bottom_line_color_2));
                }
            }
        });
        try {
            // Keeps the code list aligned with the security field. Each check compares the list
            // size with the text length after the edit. If they disagree, the whole account is
            // cleared and the user is told to use the secure keyboard.
            et_login_security_phone.setOnSecuKeyEventListener(new SecurityEditText.OnSecuKeyEventListener() {
                @Override
                public void onDeleteClick(int keyCode, int start) {
                    // An empty list ignores deletes, so nothing is removed when no codes were
                    // recorded.
                    if (mLoginContentPhoneDealLists != null && mLoginContentPhoneDealLists.size() > 0) {
                        if (isSecurityDeleteClick()) {
                            // Removes the code of the character before the cursor. For example,
                            // with text "138" and the cursor at 3, the "8" is deleted and entry 2
                            // is removed. At cursor 0 the first entry goes instead.
                            if (start >= 1) {
                                mLoginContentPhoneDealLists.remove(start - 1);
                            } else {
                                mLoginContentPhoneDealLists.remove(start);
                            }
                        } else {
                            showToast("账号输入异常，请用安全键盘进行输入");
                            clearSecurityInputAllData();
                        }
                    }
                }

                @Override
                public void onKeyRelValue(int keyVlue, char mchar) {
                    // Runs after the character is already in the text, so the list should be one
                    // shorter than the text. For example, after typing "8" into "13", the text
                    // length is 3 and the list size is 2, so "56" is appended.
                    if (isSecurityRealValueClick()) {
                        // 记录按键字符的 ascii 码值
                        mLoginContentPhoneDealLists.add("" + (int) mchar);
                    } else {
                        showToast("账号输入异常，请用安全键盘进行输入");
                        clearSecurityInputAllData();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requests the login banner ad. A result may re-enable scrolling and reposition the ad.
        getAdertData();
    }

    /**
     * 登陆页进入调用的定位
     */
    private void checkLoactionPermDialog() {
        // With location permission granted, it starts the location client and fetches the public
        // config. Otherwise the explanation dialog appears at most once, guarded by the
        // LOGIN_LOCATION_HAS_REQUEST flag. Later calls and the cancel button go straight to the
        // config fetch. Confirming requests permission 101, whose result handlers continue the
        // flow.
        if (EasyPermissions.hasPermissions(mContext, LOCATIONPERMISSIONS)) {
            LoactionUtil.getInstance().initBaseLocation();
            LoactionUtil.getInstance().getBaseLocationClient().start();
            getPubDataApi();
        } else {
            if (PreferenceUtils.getBooleanParam("LOGIN_LOCATION_HAS_REQUEST")) {
                getPubDataApi();
            } else {
                PreferenceUtils.saveParam("LOGIN_LOCATION_HAS_REQUEST", true);
                CustomDialog customDialog = new CustomDialog(mContext);
                customDialog.setCancelable(false);
                customDialog.setTitles(getString(R.string.permission_title));
                customDialog.setMessage(getString(R.string.permissionmessage6));
                customDialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ForegroundCallbacks.get().setShowBackgroundHint(false);
                        PermissionGen.needPermission(mContext, 101, LOCATIONPERMISSIONS);
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getPubDataApi();
                    }
                }).show();
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Handles every click registered in `eventOnClick`, plus the delete-all icon.
        switch (view.getId()) {
            case R.id.btn_login:
                //登陆
                phone = getLoginPhoneBySecuEtContent();
                pwd = et_pwd.getText().toString().trim();
                code = etImageCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    showToast("密码不能为空!");
                    return;
                }
                if (needPicCode && TextUtils.isEmpty(code)) {
                    showToast("图形验证码不能为空!");
                    return;
                }
                // Passes the stored "change_key" value to the application's SDK start call before
                // login begins.
                int anInt = PreferenceUtils.getIntParam("change_key");
                CustomApplcation.getInstance().startKuaiQianSdk(anInt);
                // With `isFirst` false, the config fetch below ends in `loginApi`. The button
                // stays disabled until some step fails or the customer-service call answers.
                isFirst = false;
                isLoginOnclick = true;
                btn_login.setEnabled(false);

                getPubDataApi();
                break;
            case R.id.iv_imgCode:
                //图形验证
                refreshImagecode();
                break;
            case R.id.iv_del_all:
                //去掉全部
                setLoginPhoneBySecuEtContent("");
                clearSecurityData();
                break;

            case R.id.login_eye:
                //点击密码的 隐藏与显示
                if (eyeImage.isSelected()) {
                    eyeImage.setSelected(false);
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeImage.setSelected(true);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.tv_register:
                // 注册
                Bundle bundle = new Bundle();
                bundle.putString("intent_flag", "register");
                goActivity(RegisterActivity.class, bundle);
                break;

            case R.id.tv_forget_pwd:
                // 忘记密码
                Bundle bd = new Bundle();
                bd.putString("intent_flag", "reset_pwd");
                goActivity(RegisterActivity.class, bd);
                break;
            case R.id.txt_regid://点击复制到粘贴板
                Utils.copy2Clipboard(JPushInterface.getRegistrationID(mContext));
                break;
        }

    }

    /**
     * Removes any stored user info each time the screen becomes visible, so returning here always
     * means a fresh login.
     */
    @Override
    protected void onStart() {
        super.onStart();
        UserData.removeUserInfo();
    }

    /**
     * The exact password text "#*apptype*#" clears the field and opens TestUpdateIPAct. Any other
     * text does nothing.
     */
    public void getAppType(String str) {
        if ("#*apptype*#".equals(str)) {
            et_pwd.setText("");
            goActivity(TestUpdateIPAct.class);
        }
    }


    /**
     * 初始化三方SDK<br>
     * 1、极光推送<br>
     * 2、WelvaRex 证件识别
     */
    private void initAllSDK() {
        // Called from `goNextStep` after every successful config fetch, so both SDKs are
        // initialised again on each pass.
        initJPushSDK();
        initWelvaRexSDK();
    }

    /**
     * 极光相关的初始化
     */
    private void initJPushSDK() {
        // Enables data collection and debug mode, initialises push and registers the UPS token
        // with the app key. The token result is only logged, and the app badge is reset to 0.
        JCollectionAuth.setAuth(mContext, true);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        JPushUPSManager.registerToken(this, getResources().getString(R.string.lib_jpush_key), null, null, tokenResult -> {
            LogUtils.d("tokenresult=" + tokenResult.toString());
            //接收返回的通道ID和错误信息
        });
        JPushInterface.setBadgeNumber(this, 0);
    }
    /**
     * 链脸相关的初始化
     */
    private void initWelvaRexSDK() {
        LFCardOcr.init(getApplicationContext(), "YOUR_WELVAREX_APP_KEY");
    }
    /**
     * 登陆请求接口
     */
    private void loginApi() {
        // Clears the old user, RSA-encrypts the password with the key set by `getPubDataApi`, and
        // posts the login, tagged with `login_url` so `cancelPendingRequests` can cancel it. The
        // account goes out as its character codes, encrypted by `Utils.EncPassData`.
        UserData.removeUserInfo();
        showProgressDialog();
        try {
            encPwd = EncRSA.EncPass(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> map = ApiUtil.getParams();
        map.put("mobile", Utils.EncPassData(Utils.asciiData(phone)));
        map.put("flag", "1");
        map.put("password", encPwd);
        map.put("device_id", JPushInterface.getRegistrationID(mContext));
        map.put("device_type", "1");
        map.put("key", uuid);
        map.put("picCode", code);
        // On failure it shows the error and, when the body asks for it, reveals and refreshes the
        // image captcha. On success it copies every body field into the UserData singleton and
        // saves it. It then caches the account and password and continues to `isShowCustomerApi`.
        // Any parse exception re-enables the button.
        OkHttpClientManager.postAsyn(ApiUtil.login_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("login  onError : ");
                showToast(getString(R.string.network_err));
                btn_login.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("login : onResponse");
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    LoginModel loginModel = gson.fromJson(response, LoginModel.class);
                    if (!loginModel.getHeader().getSucceed()) {
                        btn_login.setEnabled(true);
                        showToast(loginModel.getHeader().getErrMsg());
                        needPicCode = loginModel.getBody().isNeedPicCode();
                        if (needPicCode) {
                            refreshImagecode();
                            rl_code.setVisibility(View.VISIBLE);
                            code_line.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    LoginModel.BodyEntity body = loginModel.getBody();
                    userData = UserData.getInstance();
                    userData.setUserId(body.getUser_id());
                    userData.setUserName(body.getUser_name());
                    userData.setMerchantName(body.getMerchantName());
                    userData.setPhone(body.getMobilephone());
                    userData.setMerStatus(body.getMerStatus());
                    userData.setMerchantNo(body.getEntity_id());
                    userData.setManage(body.getManage());
                    userData.setBp_type(body.getBp_type());
                    userData.setPay_pwd(body.isPay_pwd());
                    userData.setShowSuperPush(body.getShowSuperPush());
                    userData.setRecommendedSource(body.getRecommendedSource());
                    userData.setSuperPushBpId(body.getSuperPushBpId());
                    userData.setAgentNo(body.getAgentNo());
                    userData.setParentNode(body.getParentNode());
                    userData.setSuperPushMsg(body.getSuperPushMsg());
                    userData.setShowMyCard(body.getShowMyCard());
                    userData.setCmAgentNo(body.getCmAgentNo());
                    userData.setAgentControl(body.getAgentControl());
                    userData.setNewFlag(body.getNewFlag());
                    userData.setPerAgent(body.getPerAgent());
                    userData.setHpId(body.getHpId());

                    userData.setUserCode(body.getUserCode());
                    userData.setAlly(body.getAlly());
                    userData.setRiskControl(body.getRiskControl());
                    userData.setAnswerControl(body.getAnswerControl());
                    // On success the header's errMsg field is what gets stored as the session
                    // token.
                    userData.setToken(loginModel.getHeader().getErrMsg());
                    userData.setAuthCode(loginModel.getBody().getAuthCode());
                    userData.setShowSurveyMenu(body.isShowSurveyMenu());
                    userData.setShowSurveyRedDot(body.isShowSurveyRedDot());
                    userData.setShowService(body.getShowService());
                    userData.setBusinessNo(body.getBusinessNo());
                    userData.setVipScoreKey(body.getVipScoreKey());
                    userData.setShowVipScore(body.getShowVipScore());
                    userData.setShowVipScoreGuide(body.isShowVipScoreGuide());
                    userData.setSpillOverStatus(body.getSpillOverStatus());
                    userData.setHkAgentNo(body.getHkAgentNo());
                    userData.setLogin(true);
                    userData.saveUserInfo();

                    // 缓存登录手机号、账号和加密后的密码
                    PreferenceUtils.saveParam("phone", userData.getPhone());
                    String str = "YOUR_AES_KEY";
                    String encode = AESUtils.encrypt(Md5.encode(str), pwd);
                    String s = Utils.asciiData(getLoginPhoneBySecuEtContent());
                    PreferenceUtils.saveParam("l_p", s);
                    LogUtils.d(TAG, "===getLoginPhoneDealData()：" + getLoginPhoneDealData());
                    LogUtils.d(TAG, "===getLoginPhoneByDealDataList()：" + getLoginPhoneByDealDataList());
                    PreferenceUtils.saveParam("l_p_new", encode);

                    isShowCustomerApi();

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                    btn_login.setEnabled(true);
                }
            }
        }, ApiUtil.login_url);
    }

    /**
     * 获取公共配置信息
     */
    private void getPubDataApi() {
        // Fetches the public config for this app number. On success it stores the update fields
        // and the RSA login key. It decrypts hostMap and hostCert with AES-ECB, using the first 16
        // characters of that key, stores them, and rebuilds the host-name array, all before
        // `getProtocolVerInfo`. On a header failure or JSON error it re-enables the button and
        // stops.
        Map<String, String> map = ApiUtil.getParams();
        map.put("appType", ConfigPorperties.getInstance().getAppNo());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getPubData  onError : ");
                showToast(getString(R.string.network_err));
                btn_login.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject header = object.getJSONObject("header");
                    if (header.getBoolean("succeed")) {
                        // `downFlag` is stored as a string for `isUpDataApp`. In that method "0"
                        // or empty means no update, and "2" forces the update dialog every time.
                        AppUpdateUtil.downFlag = String.valueOf(object.getInt("downFlag"));//更新类型
                        AppUpdateUtil.downloadUrl = object.getString("downloadUrl");//下载链接
                        AppUpdateUtil.verDesc = object.getString("verDesc");
                        EncRSA.setRSAKey(object.optString("loginPubkey"));

                        // These two reads make the whole response fail as a JSON error when either
                        // field is missing, even though the values are discarded.
                        object.getString("lowestVersion");
                        object.getString("version");

                        String hostMap = object.optString("hostMap");
                        //解密hostMap
                        String decryptECB = AESUtils.decryptECB(hostMap, EncRSA.getRSAKey().substring(0, 16));
                        PreferenceUtils.saveParam("key_hostmap", decryptECB);

                        String hostCert = object.optString("hostCert");
                        //解密hostCert
                        String s = AESUtils.decryptECB(hostCert, EncRSA.getRSAKey().substring(0, 16));
                        PreferenceUtils.saveParam("key_hostCert", s);

                        NetUtil.setHostNameArray();

                        //协议版本
                        getProtocolVerInfo(object);
                    } else {
                        btn_login.setEnabled(true);
                        showToast(header.getString("errMsg"));
                        dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    btn_login.setEnabled(true);
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.get_pub_data);
    }

    /**
     * 协议版本
     *
     * @param object
     */
    private void getProtocolVerInfo(JSONObject object) throws JSONException {
        // Continues to `goNextStep` in every case except one: a login tap, on a later launch,
        // seeing a protocolVer above the stored one. That case shows the privacy dialog first. For
        // example, stored 3 and server 4 on a second launch shows the dialog. Agreeing saves 4 and
        // continues, while refusing clears the user and ends the process.
        if (!object.isNull("protocolVer")) {
            int protocolVer = object.getInt("protocolVer");

            if (protocolVer > PreferenceUtils.getIntParam("protocolVer", 0)) {
                if (isLoginOnclick) {
                    // On the first launch ("isAPPFirst" still "0") the new version is accepted
                    // without a dialog and the flag is set to "1".
                    if (TextUtils.equals(PreferenceUtils.getStringParam("isAPPFirst", "0"), "0")) {
                        PreferenceUtils.saveParam("isAPPFirst", "1");
                        PreferenceUtils.saveParam("protocolVer", protocolVer);
                        goNextStep();
                    } else {
                        PermissionDialogUtils.showPrivacyAuthorityDialog(this, new PermissionDialogUtils.IResultCallBack() {
                            @Override
                            public void onSucess(View view) {//同意
                                PreferenceUtils.saveParam("protocolVer", protocolVer);
                                goNextStep();
                            }

                            @Override
                            public void onFailure(View view) {//不同意
                                UserData.removeUserInfo();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                                finish();
                            }
                        });
                    }
                } else {
                    // A preload, without a login tap, continues without saving the version, so the
                    // check repeats on the real login.
                    goNextStep();
                }
            } else {
                goNextStep();
            }
        } else {
            goNextStep();
        }
    }

    /**
     * Runs after each successful config fetch. When the update dialog is shown, login stops and
     * the button is re-enabled. Otherwise the login request goes out only when the user has tapped
     * login.
     */
    private void goNextStep() {
        initAllSDK();
        if (isUpDataApp()) { // 需要更新APP
            btn_login.setEnabled(true);
            dismissProgressDialog();
        } else {
            dismissProgressDialog();
            if (!isFirst) {
                loginApi();
            }
        }
    }

    /**
     * 是否弹出在线客服，商户登录调用
     */
    private void isShowCustomerApi() {
        // Posts the merchant number to learn whether online customer service is shown, and stores
        // that as "customerkey". It then opens the clerk screen for manage "2", the action screen
        // for a bundle tagged SCHEME_ACTIONACTIVITY, or otherwise the home screen. The home path
        // first clears the saved device SN for this phone and the stored latitude and longitude.
        // This screen then finishes.
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", userData.getMerchantNo());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.show_customer_url, map, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                btn_login.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                btn_login.setEnabled(true);
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject header = object.getJSONObject("header");
                    if (header.getBoolean("succeed")) {
                        PreferenceUtils.saveParam("customerkey", true);
                    } else {
                        PreferenceUtils.saveParam("customerkey", false);
                    }
                    if ("2".equals(userData.getManage())) {//员工登录
                        //到导航界面
                        goActivity(ClerkActivity.class);
                    } else {
                        if (null != bundle && TextUtils.equals(bundle.getString("tag"), "SCHEME_ACTIONACTIVITY")) {
                            goActivity(ActionActivity.class, bundle);
                        } else {
                            //清空SN 保存的值
                            PreferenceUtils.saveParam("dev_connect_sn_save" + UserData.getUserDataInSP().getPhone(), "");
                            PreferenceUtils.saveParam("Latitude", "");
                            PreferenceUtils.saveParam("Longitude", "");
                            goActivity(HomeActivity.class, bundle);
                        }
                    }
                    LoginActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }

            }
        }, ApiUtil.show_customer_url);
    }

    /**
     * 检查是否有新版本  true需要更新 false不需要
     *
     * @return
     */
    private boolean isUpDataApp() {
        // Returns true only when it shows the update dialog. Empty or "0" `downFlag` means no
        // update. For "2" the remembered cancel view is dropped, so the dialog reappears on every
        // try. For other values, once the user has cancelled, `mCancalView` is set and later
        // checks return false, so login goes on. Confirming leads to `reqPermissions` and the
        // download.
        if (!TextUtils.isEmpty(AppUpdateUtil.downFlag) && !"0".equals(AppUpdateUtil.downFlag)) {
            if (TextUtils.equals("2", AppUpdateUtil.downFlag)) {
                mCancalView = null;
            }
            if (mCancalView == null) {
                AppUpdateUtil.doNewVersionUpdate(mContext, new AppUpdateUtil.OnCancelClickCallback() {
                    @Override
                    public void OnCancelEvent(View v) {
                        mCancalView = v;
                    }
                }, new AppUpdateUtil.OnComfireToNextLister() {
                    @Override
                    public void onComfireToNext() {
                        reqPermissions();
                    }
                });
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 简介：快商通sdk 初始化
     */
    private void doInit(String appkey) {
        // An empty key skips initialising the customer-service SDK. Success and failure are only
        // logged.
        if (appkey.length() <= 0) {
            return;
        }
        KSConfig.init(this, appkey, new KsInitListener() {
            @Override
            public void onSuccess() {
                LogUtils.d("在线客服doInit-->onSuccess  : sdk初始化成功");
            }

            @Override
            public void onError(int code, String errorMessage) {
                LogUtils.d("在线客服ddoInit-->onError  : sdk初始化失败");
            }
        });
    }

    /**
     * 下载调用权限申请
     */
    private void reqPermissions() {
        // Downloads the update straight away when the storage permissions are held. Otherwise it
        // explains the need and requests code 100 on confirm, with results landing in
        // `doSomething` or `doFailSomething`. Cancelling does nothing.
        if (EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            AppUpdateUtil.downFile(mContext, new AppUpdateUtil.OnCancleDownToNextLister() {
                @Override
                public void onCancleDownToNext() {

                }
            });
        } else {
            CustomDialog customDialog = new CustomDialog(mContext);
            customDialog.setCancelable(false);
            customDialog.setTitles(getString(R.string.permission_title));
            customDialog.setMessage(getString(R.string.permissionmessage5));
            customDialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionGen.needPermission(mContext, 100, PERMISSIONS);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the whole process after clearing stored user info, instead of only closing
        // this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 退出应用程序 把个人信息数据也清空
            UserData.removeUserInfo();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);// 常规java、c#的标准退出法，返回值为0代表正常退出
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 简介：
     * 弹窗 调用
     */
    private void createDialog() {
        // Shows a PublicMsgDialog with no extra data.
        PublicMsgDialog publicMsgDialog = new PublicMsgDialog(mContext, null);
        publicMsgDialog.show();
    }

    /**
     * 简介：
     * 底部banner广告
     */
    private void getAdertData() {
        // Loads the login-page ad from the URL built for type 2. An empty response, a false status
        // or a parse error leaves the ad hidden. The error and response paths also dismiss any
        // progress dialog.
        String url = Util.changeOtherADVURL(2);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                if (response == null || TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    AdvertLoginOrRegRsBean msgAdvertListRsBean = GsonUtil.GsonToBean(response, AdvertLoginOrRegRsBean.class);
                    if (msgAdvertListRsBean != null && msgAdvertListRsBean.isStatus()) {
                        AdvertLoginOrRegRsBean.DataBean msgAdvertDataBean = msgAdvertListRsBean.getData();
                        setAdvertData(msgAdvertDataBean);
                    }
                } catch (Exception e) {
                }
            }
        }, url);
    }

    /**
     * 简介：
     * 广告界面数据更新
     *
     * @param mAdvertDataBean 数据
     */
    private void setAdvertData(AdvertLoginOrRegRsBean.DataBean mAdvertDataBean) {
        // Needs an image URL, and without one the ad stays hidden and the scroll lock stays.
        // Otherwise it shows the ad, unlocks scrolling and keeps the link and title for a later
        // tap. It then loads the image and repositions it.
        if (mAdvertDataBean == null || TextUtils.isEmpty(mAdvertDataBean.getImg())) {
            return;
        }
        iv_login_advert.setVisibility(View.VISIBLE);
        sv_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        advert_link = mAdvertDataBean.getLink();
        title = mAdvertDataBean.getTitle();

        ImageLoaderUtil.LoadImageByAnsy(this, mAdvertDataBean.getImg(), iv_login_advert);
        showContainerData();
    }

    /**
     * 广告条跳转获取
     */
    private void getAdvertBannerData(String Banner_link) {
        // Does nothing without a link. The part after the first '?' is parsed into parameters and
        // merged over the common ones and the merchant number. The part before it becomes the POST
        // URL. For example, "base?a=1" posts to "base" with a=1. Non-empty response data opens a
        // WebViewBVActivity with that URL and the saved title.
        if (TextUtils.isEmpty(Banner_link)) {
            return;
        }
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        int i = Banner_link.indexOf("?");
        if (i >= 0) {
            Map<String, String> map2 = Util.spliteURL(Banner_link.substring(i + 1));
            map.putAll(map2);
        }
        String s = i >= 0 ? Banner_link.substring(0, i) : Banner_link;
        showProgressDialog();
        OkHttpClientManager.postAsyn(s, map, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                if (response == null || TextUtils.isEmpty(response)) {
                    showToast(getString(R.string.msg_advert_loaderror));
                    return;
                }
                try {
                    AdvertBannerRsBean mAdvertBannerRsBean = GsonUtil.GsonToBean(response, AdvertBannerRsBean.class);
                    if (mAdvertBannerRsBean != null) {
                        if (mAdvertBannerRsBean.isStatus()) {
                            if (!StringUtils.isEmptySelf(mAdvertBannerRsBean.getData())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", title);
                                bundle.putString("url", mAdvertBannerRsBean.getData());
                                ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, bundle, -1);
                            }
                        } else {
                            showToast(mAdvertBannerRsBean.getMsg());
                        }
                    } else {
                        showToast(getString(R.string.msg_advert_loaderror));
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.msg_advert_loaderror));
                }
            }
        }, s);
    }

    /**
     * 简介：
     * showContainerData
     * 根据屏幕剩余高度调整广告图的位置
     */
    private void showContainerData() {
        // Works in dp. The free space is the screen height minus the login block and the ad
        // heights. When that exceeds 40 dp, the ad moves below the block with a top margin of free
        // − 30 − 10 dp. For example, screen 800, block 500 and ad 100 give 200 free, so the top
        // margin is 160 dp. The side and bottom margins are 10 dp.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;

        int constraint_old_h = ll_container_all.getHeight();
        int iv_login_advert_h = iv_login_advert.getHeight();
        float spit = 0.0f;
        LogUtils.d(TAG, "====height:" + height + "==========constraint_old_h:" + constraint_old_h + "=====iv_login_advert_h:" + iv_login_advert_h);
        float i = ABPixelUtil.px2dip(this, height);
        //屏幕高度
        float screen_heigth = ABPixelUtil.px2dip(this, height);
        int splitFlag = 0;
        int spitOver = 0;

        // 屏幕高度减去登录部分和广告图的高度，得到剩余空间
        spit = screen_heigth - ABPixelUtil.px2dip(this, constraint_old_h) - ABPixelUtil.px2dip(this, iv_login_advert_h);
        spitOver = ABPixelUtil.px2dip(this, height) - ABPixelUtil.px2dip(this, constraint_old_h);
        splitFlag = 30;
        LogUtils.d(TAG, "====spit:" + spit + "=====splitFlag::" + splitFlag + "=========spitOver:" + spitOver);
        if (spit > 40) {
            try {
                LogUtils.d(TAG, "if====spit:" + spit + "=====splitFlag::" + splitFlag + "========spitOver:" + spitOver);
                int spit_i = (int) spit - splitFlag;
                RelativeLayout.LayoutParams ctl = (RelativeLayout.LayoutParams) iv_login_advert.getLayoutParams();
                ctl.addRule(RelativeLayout.BELOW, R.id.ll_container_all);
                //设置
                ctl.setMargins(ABPixelUtil.dp2px(this, 10), ABPixelUtil.dp2px(this, spit_i - 10), ABPixelUtil.dp2px(this, 10), ABPixelUtil.dp2px(this, 10));
                iv_login_advert.setLayoutParams(ctl);
            } catch (Exception e) {

            }

        }
    }


    /**
     * Makes `cancelPendingRequests` run at most once, since both `onPause` (when finishing) and
     * `onDestroy` call it.
     */
    private boolean isDestroyed = false;

    /**
     * Cancels only the requests tagged with the login and public-config URLs. The customer-service
     * and ad requests are not cancelled here.
     */
    private void cancelPendingRequests() {
        if (isDestroyed) {
            return;
        }
        isDestroyed = true;
        OkHttpClientManager.cancel(ApiUtil.login_url);
        OkHttpClientManager.cancel(ApiUtil.get_pub_data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels during `onPause` only when the screen is finishing, so an ordinary pause leaves
        // requests running.
        if (isFinishing()) {
            cancelPendingRequests();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelPendingRequests();
    }

    //有权限之后执行
    @PermissionSuccess(requestCode = 101)
    public void doSomethingLocation() {
        // Location permission granted from `checkLoactionPermDialog`. It starts the location
        // client, then continues with the config fetch.
        LoactionUtil.getInstance().initBaseLocation();
        LoactionUtil.getInstance().getBaseLocationClient().start();
        getPubDataApi();
    }

    /**
     * Location denied: it offers the app's system settings page, launched with request code 102.
     * Cancel goes ahead with the config fetch without location.
     */
    @PermissionFail(requestCode = 101)
    public void doFailSomethingLocation() {
        CustomDialog customDialog = new CustomDialog(mContext);
        customDialog.setCancelable(false);
        customDialog.setTitles(getString(R.string.permission_title));
        customDialog.setMessage(String.format(getString(R.string.permissionfailmsg5), getString(R.string.lib_app_name)));
        customDialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                startActivityForResult(intent, 102);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPubDataApi();
            }
        }).show();
    }


    /**
     * 获取账号输入框的内容
     *
     * @return
     */
    private String getLoginPhoneBySecuEtContent() {
        // The trimmed security-field text is the account used for login, for caching, and for the
        // length checks below.
        return et_login_security_phone.getText().toString().trim();
    }

    /**
     * 设置账号输入框的内容
     */
    private void setLoginPhoneBySecuEtContent(String strValue) {
        et_login_security_phone.setText(strValue);
    }

    /**
     * 获取ascii码值
     *
     * @return
     */
    private String getLoginPhoneDealData() {
        // Encodes the code list through `Utils.asciiDataList`. Here it is used only for logging.
        return Utils.asciiDataList(mLoginContentPhoneDealLists);
    }

    private String getLoginPhoneByDealDataList() {
        return Utils.ArrayListToString(mLoginContentPhoneDealLists);
    }

    /**
     * 判断退格键输入的键盘数据是否符合规范
     */
    private boolean isSecurityDeleteClick() {
        // A valid delete leaves the list one longer than the text. For example, "138" deleted to
        // "13" gives text length 2 against 3 codes. A null list is never valid.
        if (mLoginContentPhoneDealLists != null) {
            if (mLoginContentPhoneDealLists.size() == getLoginPhoneBySecuEtContent().length() + 1) {
                LogUtils.d("==getLoginPhoneBySecuEtContent()" + getLoginPhoneBySecuEtContent() + "==mLoginContentPhoneDealLists:" + mLoginContentPhoneDealLists.toString());
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * 判断字符键输入的键盘数据是否符合规范
     */
    private boolean isSecurityRealValueClick() {
        // A valid key press leaves the list one shorter than the text, because the character is
        // already in the field when the callback runs.
        if (mLoginContentPhoneDealLists != null) {
            if (mLoginContentPhoneDealLists.size() == getLoginPhoneBySecuEtContent().length() - 1) {
                LogUtils.d("==getLoginPhoneBySecuEtContent()" + getLoginPhoneBySecuEtContent() + "==mLoginContentPhoneDealLists:" + mLoginContentPhoneDealLists.toString());
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * 清除安全键盘记录的输入数据
     */
    private void clearSecurityData() {
        // Empties the list but keeps the same instance, so the key listeners keep working with it.
        if (mLoginContentPhoneDealLists != null) {
            mLoginContentPhoneDealLists.clear();
        }
    }

    /**
     * 清除设置内容和输入处理的逻辑数据
     */
    private void clearSecurityInputAllData() {
        setLoginPhoneBySecuEtContent("");
        clearSecurityData();
    }

    /**
     * 每三秒重复显示toast，cnt 毫秒后关闭
     *
     * @param radtoast
     * @param cnt
     */
    public void showMyToast(final Toast radtoast, final int cnt) {
        // Shows the toast right away and then every 3000 ms. A second Timer cancels both the toast
        // and the repeating timer after `cnt` ms.
        final Timer timer = new Timer();           //设置定时器
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                radtoast.show();                  //调用show()显示toast
            }
        }, 0, 3000);
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                radtoast.cancel();               //调用cancel()关闭toast
                timer.cancel();                  //关闭定时器
            }
        }, cnt);    //设置退出时间
    }


    //有权限之后执行
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        // Storage permission granted after the update prompt, so the update download starts.
        AppUpdateUtil.downFile(mContext, new AppUpdateUtil.OnCancleDownToNextLister() {
            @Override
            public void onCancleDownToNext() {

            }
        });
    }

    /**
     * Storage denied: it offers the app's system settings page with request code 102. Cancel
     * leaves the update undownloaded.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        CustomDialog customDialog = new CustomDialog(mContext);
        customDialog.setCancelable(false);
        customDialog.setTitles(getString(R.string.permission_title));
        customDialog.setMessage(getString(R.string.permissionfailmsg6));
        customDialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                startActivityForResult(intent, 102);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();
    }

    /**
     * Passes permission results to PermissionGen, which calls the annotated success or fail method
     * for request codes 100 and 101.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
