/*
 * Serves as the launch screen: it goes full screen with a tinted status bar, then routes the user
 * to the guide, advert or login screen. Control runs from initView through a privacy dialog (only
 * when a guide is due), then a permission prompt shown once, then doSomething, which sets up
 * shared helpers, pulls advert data for the advert package, stores the current app version and
 * schedules checkOEMType 1500 ms later. Routing reads and writes shared preferences: the stored
 * version, a flag set when login was opened, and the advert's last show time, daily count, limit
 * and interval. Every routing path finishes this activity after starting the next screen.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.jiguang.api.utils.JCollectionAuth;

import com.baidu.location.LocationClient;
import com.albeza.box.alipay.CustomApplcation;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.advert.AdVertContract;
import com.albeza.albeza_shop.activity.advert.AdvertActivity;
import com.albeza.albeza_shop.activity.advert.AdvertPresenter;
import com.albeza.albeza_shop.application.SystemBarTintManager;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.DebuggerUtils;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.PermissionDialogUtils;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.Map;
import java.util.TimeZone;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 *  整个项目统一开始页
 */
public class MainActivity extends Activity implements AdVertContract.View {

    /**
     * Requested as one group; EasyPermissions.hasPermissions is true only when all three are
     * granted, so one missing permission brings up the explanation dialog.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Bundle bundle;
    private Context mContext;
    private RelativeLayout layout_main;
    /**
     * Version stored under "is_use" by the previous start, or "1.0" when none is stored. It is
     * read once in initView, so later checks still see the old value after doSomething overwrites
     * the preference.
     */
    private String versionNo = "";
    /** 广告上次显示的时间戳 */
    public String advert_showTime;
    /**
     * advert_realNumber holds today's advert show count. checkIsShowAdBySp loads it from
     * preferences, and ToAdFlow stores it plus one.
     */
    private String advert_new_showTime,advert_origin_showTime,advert_realNumber;
    /** 广告 限制显示的次数 int */
    private String advert_new_effNumber,advert_origin_effNumber;
    /** 广告显示间隔（秒） */
    private String advert_new_timeNumber,advert_origin_timeNumber;
    private String advert_new_indexNumber,advert_origin_indexNumber;

    /**
     * Created in initView and used only by initPullAdData; this activity is the presenter's view,
     * but its callback methods do nothing.
     */
    private AdVertContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both SDK calls withhold data-collection and location privacy consent before any other
        // setup runs.
        JCollectionAuth.setAuth(this, false);
        LocationClient.setAgreePrivacy(false);

        mContext = this;
        //去除标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 定义全屏参数
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // 设置当前窗体为全屏显示
        getWindow().setFlags(flag, flag);

        // 设置状态栏着色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // 使用颜色资源
        tintManager.setStatusBarTintResource(R.color.login_bg_color_nor);

        setContentView(getLayoutId());
        initView();
        eventOnClick();

        LogUtils.d("MainActivity onCreate: taskId" + this.getTaskId());

    }

    /**
     * Empty hook that subclasses can override; onCreate calls it after initView.
     */
    protected void eventOnClick() {
    }

    /**
     * Subclasses can override this to supply another layout, but doSomething still looks up
     * R.id.layout_main in it.
     */
    protected int getLayoutId() {
        return  R.layout.activity_main;
    }

    protected void initView() {

        // Launch extras are kept so ToAdFlow can forward them to the advert screen.
        bundle = this.getIntent().getExtras();
        presenter = new AdvertPresenter(this);

        // Example: stored "1.0" and installed "2.0" makes isToGuide true for the advert package,
        // even after doSomething stores "2.0".
        versionNo = PreferenceUtils.getStringParam("is_use","1.0");

        // A due guide puts the privacy dialog first. Otherwise the flow goes straight to the
        // one-time permission check.
        if (isToGuide()){
            checkPrivacyHasShow();
        }else {
            checkPermissionHasRequset();
        }
    }

    private void checkPermissionHasRequset() {
        // Once MAIN_HAS_REQUEST is set, later launches skip the permission dialog and continue
        // directly.
        if (!PreferenceUtils.getBooleanParam("MAIN_HAS_REQUEST", false)) {
            setPermission();
        } else {
            doSomething();
        }
    }

    private void setPermission()  {
        // The flag is saved before the dialog appears, so leaving mid-dialog still counts as
        // having asked.
        PreferenceUtils.saveParam("MAIN_HAS_REQUEST", true);
        if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            //第一次权限申请
            final CustomDialog dialog = new CustomDialog(mContext);
            dialog.setCancelable(false);
            dialog.setTitles(MainActivity.this.getString(R.string.permission_title));
            dialog.setMessage(MainActivity.this.getString(R.string.permissionmessage5));
            dialog.setPositiveButton(MainActivity.this.getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //申请权限
                    ForegroundCallbacks.get().setShowBackgroundHint(false);//申请权限时，程序切换到后台不提示登录界面
                    // Request code 100 ties the system result to the @PermissionSuccess and
                    // @PermissionFail methods below.
                    PermissionGen.needPermission(MainActivity.this, 100, PERMISSIONS);
                }
            }).setNegativeButton(MainActivity.this.getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining the explanation still continues routing without the permissions.
                    doSomething();
                }
            }).show();

        } else {
            doSomething();
        }
    }

    /**
     * Reached on permission success, after any declined dialog, or directly when nothing needs
     * asking, so it can run with permissions missing.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        initAppUtils();
        if (toIsAdProcess()){
            initPullAdData();
        }
        // Writing the current version here is what makes the next start compare equal and skip the
        // guide.
        PreferenceUtils.saveParam("is_use", ABAppUtil.getAppVersion(mContext));

        layout_main = (RelativeLayout) findViewById(R.id.layout_main);
        // The delayed Runnable runs checkOEMType on the main thread through the layout's handler.
        layout_main.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkOEMType();
            }
        }, 1500);

    }

    /**
     * Runs when the request with code 100 is denied, offering either the app's system settings
     * page or continuing without permissions.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        //权限申请失败
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(this.getString(R.string.permission_title));
        dialog.setMessage(this.getString(R.string.permissionfailmsg6));
        dialog.setPositiveButton(this.getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                // Request code 102 makes onActivityResult call setPermission again, which either
                // asks again or proceeds if the user granted everything in settings.
                MainActivity.this.startActivityForResult(intent, 102);
            }
        }).setNegativeButton(MainActivity.this.getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSomething();
            }
        }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the settings screen is handled; any other request code is ignored.
        if (requestCode == 102) {
            setPermission();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming BACK stops the user from leaving the start page while routing is pending.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkPrivacyHasShow() {
        // The privacy dialog is shown until accepted once. Accepting stores the flag and moves on
        // to the permission check, and refusing ends the process.
        if (!PreferenceUtils.getBooleanParam("MAIN_PRIVACY_HAS_SHOW", false)) {
            PermissionDialogUtils.showPrivacyAuthorityDialog(this, new PermissionDialogUtils.IResultCallBack() {
                @Override
                public void onSucess(View view) {
                    //第一次权限申请
                    PreferenceUtils.saveParam("MAIN_PRIVACY_HAS_SHOW", true);
                    checkPermissionHasRequset();
                }

                @Override
                public void onFailure(View view) {
                    android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
                    System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
                    MainActivity.this.finish();
                }
            });
        } else {
            checkPermissionHasRequset();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen calls the annotated success or failure methods only when the system result
        // is passed to it here.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Uploads every file in the external "/log/albeza_shop/" directory together with the API
     * params. A missing or empty directory sends nothing.
     */
    private void sendException() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("source", "android");
        params.put("appType", mContext.getString(R.string.app_type));
        String logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/log/albeza_shop/";
        final File file;
        try {
            file = new File(logPath);
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                String[] fileNames = file.list();
                OkHttpClientManager.postAsyn(ApiUtil.app_log_url, files, fileNames, params, new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.d("TAG", e + "");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("TAG", response);
                        try {
                            boolean is200;
                            JSONObject result = new JSONObject(response);
                            // Files are deleted only when the JSON reply has "success" set to
                            // true; any parse error leaves them in place.
                            is200 = result.getBoolean("success");
                            if (is200) {
                                File[] files = file.listFiles();
                                for (File f : files) {
                                    f.delete();
                                }
                            }
                        } catch (Exception e) {
                            return;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packages other than the advert package skip advert handling entirely.
     */
    private void checkOEMType() {
        if (toIsAdProcess()){
            ToAdFlow();
        }else{
            OriginToNext();
        }

    }

    private void ToAdFlow() {
        // Since versionNo was read before doSomething saved the new version, a version change
        // still sends the user to the guide here.
        if (isToGuide()){//项目广告之路的首次判断
            startActivity(new Intent(this, GuideActivity.class));
        }else{
            if (isHasOpenToLogin()){// 不是 0 的情况下，就是进入过
                // Because of &&, checkIsShowAdBySp runs first and loads advert_realNumber, and the
                // advert file is checked only when the count and interval limits pass.
                if (checkIsShowAdBySp() && checkAdData()){ //同时满足才显示广告  判断两种情况是否满足
                    PreferenceUtils.saveParam("advert_showTime", System.currentTimeMillis()+""); //广告的显示时间
                    // Example: a stored count of "2" becomes "3", which counts toward
                    // advert_effNumber on later launches the same day.
                    PreferenceUtils.saveParam("advert_realNumber", MathUtil.StringToInt(advert_realNumber) +1 +""); //广告的显示次数
                    Intent intent = new Intent(this, AdvertActivity.class);
                    if (bundle != null){
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                }else {
                    JumpToLogin();
                }
            }else{
                JumpToLogin();
            }
        }
        // Runs on every branch, so this activity never stays beneath the guide, advert or login
        // screen.
        finish();
    }

    /**
     * True only for the advert package when the installed version differs from versionNo.
     */
    private boolean isToGuide() {
        if ("com.albeza.albeza_kq_asb".equals(getPackageName())){ //广告 的包名进入的才是广告之路
            //版本有变化时 进入过的设备 也需要重新判断是否展示当前的占位广告 前提是新包名广告之路
            return !ABAppUtil.getAppVersion(mContext).equals(versionNo);
        }
        return false;
    }

    private void OriginToNext() {
        // Repeats the isToGuide test inline; the guide branch returns early so finish is not
        // called twice.
        if ("com.albeza.albeza_kq_asb".equals(getPackageName())){
            //版本有变化时 进入引导页
            if (!ABAppUtil.getAppVersion(mContext).equals(versionNo)){
                startActivity(new Intent(this, GuideActivity.class));
                finish();
                return;
            }
        }
        JumpToLogin();
        finish();
    }

    /**
     * 非广告之路 的情况下 去往登录页面
     */
    private void JumpToLogin() {
        // Setting "1" makes isHasOpenToLogin true on later launches, which lets adverts be
        // considered.
        PreferenceUtils.saveParam("isAppFirst_open_tologin", "1");
        Intent mainIntent = new Intent(this, LoginActivity.class);
        if (this.getIntent().getExtras() != null){
            mainIntent.putExtras(this.getIntent().getExtras());
        }
        startActivity(mainIntent);
    }

    /**
     * 是否为广告之路
     *
     * @return 包名为广告包时为true
     */
    private boolean toIsAdProcess() {
        // Only the advert package name enables the advert flow and the advert data pull.
        boolean value = false;
            if ("com.albeza.albeza_kq_asb".equals(getPackageName())){
                value = true;
        }
        return value;
    }

    private void initPullAdData() {
        // Passes this activity as the context for the presenter's advert query.
        presenter.AdQueryData(this);
    }

    @Override
    public void showBVProgressDialog() {

    }

    @Override
    public void dismissBVProgressDialog() {

    }

    @Override
    public void showBVMsg(String msg) {

    }

    @Override
    public void AdQueryDataFiled(String msg) {
    }

    /**
     * 不是同一天时重置广告实际显示次数
     */
    public void isCheckSameDay() {
        // A missing time defaults to "0", which leaves the count unchanged. Example: last shown
        // yesterday at 23:00 and now 08:00, so not the same day in the default time zone, and the
        // count resets to "0".
        advert_showTime =  PreferenceUtils.getStringParam("advert_showTime", "0");
        long nowTime = System.currentTimeMillis();
        boolean isSameDay = TimeUtil.isSameDay(MathUtil.StringToLong(advert_showTime), nowTime, TimeZone.getDefault());
        if ("0".equals(advert_showTime) || isSameDay) {
            //当前处理总次数 不改变，广告 实际显示次数 不变
        } else {
            //设置今天  广告实际显示次数 为0
            PreferenceUtils.saveParam("advert_realNumber", "0");
        }
    }

    /**
     * 根据SP 里 主要进行是否显示广告条件的判断
     * @return
     */
    public boolean checkIsShowAdBySp() {
        // The same-day reset has to run first so the count read below is today's.
        isCheckSameDay();
        advert_origin_effNumber =  PreferenceUtils.getStringParam("advert_effNumber", "0");
        advert_realNumber =  PreferenceUtils.getStringParam("advert_realNumber", "0");
        advert_showTime =  PreferenceUtils.getStringParam("advert_showTime", "0");
        advert_origin_timeNumber =  PreferenceUtils.getStringParam("advert_timeNumber", "0");
        long nowTime = System.currentTimeMillis();
        // Seconds since the last show. With no stored time, "0" makes this the whole epoch time in
        // seconds, so the interval check passes.
        long timeLagOfTowTimes = (nowTime-MathUtil.StringToLong(advert_showTime))/1000;
        boolean iscount = false;
        boolean isTime = false;
        // A count of zero always passes, even when the limit is "0". Otherwise, for example, count
        // "3" with limit "3" fails.
        if (MathUtil.StringToInt(advert_realNumber) == 0){
            iscount = true;
        }else {
            iscount = MathUtil.StringToInt(advert_realNumber)<MathUtil.StringToInt(advert_origin_effNumber);//按照有效次数进行对比
        }

        // Strictly greater than: with an interval of "60", the advert shows again only after more
        // than 60 seconds.
        isTime = timeLagOfTowTimes>MathUtil.StringToLong(advert_origin_timeNumber);

        return iscount && isTime;
    }

    /**
     * 检查广告数据有效
     * @return
     */
    private boolean checkAdData() {
        // The advert counts as available only when a non-empty path is stored and FileUtil reports
        // that file exists.
        String value  = PreferenceUtils.getStringParam("advert_path");
        if (TextUtils.isEmpty(value)){
            return false;
        }

        return FileUtil.fileIsExists(value);
    }

    /**
     * 判断是否已经进入过登录页面
     * @return
     */
    private boolean isHasOpenToLogin() {
        // Any stored value other than "0", including the "1" that JumpToLogin writes, counts as
        // having opened login.
        return !TextUtils.equals("0", PreferenceUtils.getStringParam("isAppFirst_open_tologin","0"));
    }
    /**
     * Runs from doSomething on every path, whether or not permissions were granted, before any
     * routing.
     */
    private void initAppUtils() {
        ImageLoaderUtils.initImageLoader(getApplicationContext());
        DebuggerUtils.checkDebuggableInNotDebugModel(getApplicationContext());
        CustomApplcation.getInstance().hideLog();

    }

}
