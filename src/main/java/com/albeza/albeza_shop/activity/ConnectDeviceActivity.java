/*
 * Runs the screen that connects a Bluetooth card reader. On entry it drops any device already
 * connected through the application-wide PayMangerUtil. The button makes sure Bluetooth is on,
 * asking the system to enable it if needed, then requests fine-location permission and opens a
 * DeviceDialog. What happens once the dialog connects depends on the "intent_flag" extra: some
 * flags hand the device serial (_ksn) back to the caller with result code 100, and others first
 * request a gather code from the server and then open CardActivity. The inherited bundle and the
 * payManger field are overwritten by the callbacks, so each later step reads what the previous
 * callback left there.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.DeviceDialog;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.Map;

/**
 * 连接设备
 */
public class ConnectDeviceActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private ImageView iv_blue;
    /**
     * Never read or assigned in this class; only blueAnim drives the image animation.
     */
    AnimationDrawable voiceAnim;
    AnimationDrawable blueAnim;
    private Button btn_connectBluetooth;
    private String froMoney;
    private PayManger payManger = null;
    private DeviceDialog mDeviceDialog;
    /**
     * Overwritten in initView by the "intent_flag" extra. If that extra is absent,
     * Bundle.getString yields null, none of the flag branches in showDeviceDialog match, and no
     * connect callback is bound.
     */
    private String flag = "connect_into";//判断从哪个页面调用此界面
    /**
     * Sent as the "source" parameter of the gather-code request and forwarded as "pay_source"; it
     * is also the fallback when the extra is missing.
     */
    private String source = "1";
    /**
     * Request code handed to CheckPermissionUtil; onRequestPermissionsResult does not compare
     * against it.
     */
    private final static int REQUEST_FINE_LOCATION = 1;
    private final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    private PayMangerUtil payMangerUtil;
    //配置商家服务 需要的参数
    private boolean showMerList = false;
    private String ushareName = "";
    private String uDefaultStatus = "0";

    @Override
    protected void initView() {
        flag = bundle.getString("intent_flag");
        froMoney = bundle.getString("frozen_money");
        source = bundle.getString("pay_source", "1");

        if ("connect_go_swipe".equals(flag)) {
            //配置商家服务 需要的参数
            showMerList = bundle.getBoolean("showMerList");
            ushareName = bundle.getString("ushareName");
            uDefaultStatus = bundle.getString("uDefaultStatus");
        }

        titleBar = (TitleBar) getViewById(R.id.title_bar);
        iv_blue = (ImageView) getViewById(com.albeza.albeza_shop.R.id.iv_blue);
        // The ImageView's drawable must be an AnimationDrawable or this cast throws. The animation
        // is started in onStart and stopped in onPause.
        blueAnim = (AnimationDrawable) iv_blue.getDrawable();
        btn_connectBluetooth = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_connect_blue);
        // Connection state lives in this shared util, so a device connected on another screen is
        // still visible here.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        // Runs on every entry, so the user always connects afresh through the dialog instead of
        // reusing an earlier link.
        stopConnectDevice();
    }

    private void stopConnectDevice(){
        if (payMangerUtil.isDeviceConnectedUtil()) {
            // Broadcasts state=false so that receivers of this action can update their device
            // indicator before the link is closed.
            mContext.sendBroadcast(new Intent("com.cn.albeza.device.blue")
                    .putExtra("state", false));

            payManger = payMangerUtil.getPayManger();
            // The connected flag is cleared in both branches, so the util reports disconnected
            // even when it holds no PayManger.
            if (payManger != null) {
                payManger.stopConnectionDevice();
                payMangerUtil.setDeviceConnectedUtil(false);
            } else {
                payMangerUtil.setDeviceConnectedUtil(false);
            }
        }
    }


    @Override
    protected void eventOnClick() {

        btn_connectBluetooth.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        blueAnim.start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case com.albeza.albeza_shop.R.id.btn_connect_blue:

                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    setPermission();
                } else {
                    // 弹出对话框提示用户是后打开
                    Intent enabler = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // onActivityResult ignores the request code and only checks whether the user
                    // accepted the enable prompt.
                    startActivityForResult(enabler, 100);
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever its request code, continues to the permission step; a refusal
        // only shows a toast and the user can tap again.
        if (resultCode == RESULT_OK) {
            setPermission();
        } else {
            showToast("请检查蓝牙是否打开");
        }
    }

    private void setPermission() {
        try {
            // The listener is a static field on CheckPermissionUtil and is set before
            // checkPermission runs. On success it opens the device dialog with an empty
            // current-device string.
            CheckPermissionUtil.listener = new CheckPermissionUtil.onPermissionListener() {
                @Override
                public void onSuccess() {
                    showDeviceDialog("");
                }

                @Override
                public void onFailure() {
                    showToast("获取权限失败!");
                }
            };
            CheckPermissionUtil.checkPermission(this, PERMISSIONS, null, REQUEST_FINE_LOCATION);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 申请权限返回
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the grant results are passed on; the request code and permission names are not
        // checked here.
        CheckPermissionUtil.verifyPermissions(grantResults);
    }

    /**
     * 设备连接对话框
     */
    private void showDeviceDialog(String currentdevice) {
        // A new dialog is built only when none exists or the previous one is closed, so repeated
        // taps do not stack dialogs.
        if (mDeviceDialog == null
                || (mDeviceDialog != null && !mDeviceDialog.isShowing())) {
            mDeviceDialog = new DeviceDialog(mContext, currentdevice);
            mDeviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDeviceDialog.show();
            //绑定回调
            if ("connect_into".equals(flag)) {
                mDeviceDialog.setSign(false);
                mDeviceDialog.setListenerBind(new UINotifyListener() {

                    @Override
                    public void onUINotify(int what, Object obj) {
                        Intent intent = new Intent();
                        // When obj is null, the returned intent carries no "_ksn" and nothing is
                        // saved. Otherwise the serial is stored under "dev_connect_sn_save"
                        // followed by the user's phone number.
                        if (obj != null) {
                            String _ksn = (String) obj;
                            intent.putExtra("_ksn", _ksn);
                            //保存设备编号
                            PreferenceUtils.saveParam("dev_connect_sn_save" + UserData.getUserDataInSP().getPhone(),_ksn);
                        }
                        // The result code is 100, not RESULT_OK, so the caller must test for 100.
                        setResult(100, intent);
                        finish();
                    }

                });
            } else if ("connect_swipe".equals(flag)) {
                mDeviceDialog.setConnectListener(new UINotifyListener() {

                    @Override
                    public void onUINotify(int what, Object obj) {
                        showToast("设备连接成功");

                        Intent intent = new Intent();
                        if (obj != null) {
                            String _ksn = (String) obj;
                            intent.putExtra("_ksn", _ksn);
                            //保存设备编号
                            PreferenceUtils.saveParam("dev_connect_sn_save" + UserData.getUserDataInSP().getPhone(),_ksn);
                        }
                        setResult(100, intent);
                        finish();
                    }
                });
            } else if ("connect_happy_send".equals(flag) || "connect_happy_returns".equals(flag) || "connect_device_qrcode".equals(flag)) {
                mDeviceDialog.setConnectListener(new UINotifyListener() {

                    @Override
                    public void onUINotify(int what, Object obj) {
                        // The PayManger is read again from the util because the dialog made the
                        // connection, and getGatherCodeApi needs it for the serial.
                        payManger = payMangerUtil.getPayManger();
                        bundle = new Bundle();
                        if (obj != null) {
                            String _ksn = (String) obj;
                            bundle.putString("_ksn", _ksn);
                            //保存设备编号
                            PreferenceUtils.saveParam("dev_connect_sn_save" + UserData.getUserDataInSP().getPhone(),_ksn);
                        }
                        // The gather-code request runs only if the manager exists and still
                        // reports a connection; otherwise the callback ends and the screen stays
                        // open.
                        if (payManger != null && payManger.isDeviceConnected()) {
                            //获取收款码
                            getGatherCodeApi();
                        }
                    }
                });
            } else if ("connect_go_swipe".equals(flag)) {
                mDeviceDialog.setListenerBind(new UINotifyListener() {

                    @Override
                    public void onUINotify(int what, Object obj) {
                        payManger = payMangerUtil.getPayManger();
                        bundle = new Bundle();
                        if (obj != null) {
                            String _ksn = (String) obj;
                            bundle.putString("_ksn", _ksn);
                            //保存设备编号
                            PreferenceUtils.saveParam("dev_connect_sn_save" + UserData.getUserDataInSP().getPhone(),_ksn);
                        }
                        if (payManger != null && payManger.isDeviceConnected()) {
                            //获取收款码
                            getGatherCodeApi();
                        }
                    }

                });
            }
        }
    }


    /**
     * Must only be called when payManger is non-null, since it reads the serial from it for the
     * "sn" parameter. Both callers check this first.
     */
    private void getGatherCodeApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("source", source);
        params.put("sn", payManger.getKsn());

        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getGatherCodeApi response = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity header = jsonHeader.getHeader();
                    // On a failed header, the error message is shown. Only "connect_go_swipe" also
                    // closes the screen; the other three flags leave it open so the user can try
                    // again.
                    if (!header.getSucceed()) {
                        showToast(header.getErrMsg());
                        if (!"connect_happy_send".equals(flag) && !"connect_happy_returns".equals(flag) && !"connect_device_qrcode".equals(flag)) {
                            finish();
                        }
                        return;
                    }
                    GatherCodeInfo gatherCodeInfo = gson.fromJson(response, GatherCodeInfo.class);
                    // For these two flags the source is always sent as "1", not the source field,
                    // and the activity is not finished, so back returns here.
                    if ("connect_happy_send".equals(flag) || "connect_happy_returns".equals(flag)) {
                        bundle = new Bundle();
                        bundle.putString("settleMent", gatherCodeInfo.getBody().getSettleMent());
                        bundle.putString("frozen_money", froMoney);
                        bundle.putString("intent_flag", flag);
                        bundle.putString("pay_source", "1");
                        goActivity(CardActivity.class, bundle);
                    }else if ("connect_device_qrcode".equals(flag)) {
                        showToast("设备连接成功");

                        Intent intent = new Intent();
                        if (!TextUtils.isEmpty(payManger.getKsn())) {
                            intent.putExtra("_ksn", payManger.getKsn());
                            //保存设备编号
                            PreferenceUtils.saveParam("dev_connect_sn_save" + UserData.getUserDataInSP().getPhone(),payManger.getKsn());
                        }
                        setResult(100, intent);
                        finish();
                    } else {
                        // Only "connect_go_swipe" reaches this branch. When the body's T0_turn_t1
                        // is "1", a confirm dialog shows the server message first; the positive
                        // button goes on to the card screen and the negative one does nothing,
                        // leaving the user here.
                        if ("1".equals(gatherCodeInfo.getBody().getT0_turn_t1())) {
                            //弹出提示框，自定义Dialog
                            CustomDialog dialog = new CustomDialog(mContext);
                            dialog.setTitles("温馨提示")
                                    .setMessage(gatherCodeInfo.getBody().getMsg())
                                    .setPositiveButton("马上就刷", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            //进入刷卡页面
                                            goReceiverActivity(gatherCodeInfo);
                                        }
                                    }).setNegativeButton("挥泪离去", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        } else {
                            //进入刷卡页面
                            goReceiverActivity(gatherCodeInfo);
                        }
                    }
                } catch (Exception e) {
                    // Parsing errors are caught here, for example a missing header or body, and
                    // are reported with a generic toast.
                    e.printStackTrace();
                    showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata));
                }
            }
        });
    }


    /**
     * Builds a new bundle for CardActivity and finishes this screen only after navigation
     * succeeds. If any step throws, the outer catch keeps the user on this screen.
     */
    private void goReceiverActivity(GatherCodeInfo gatherCodeInfo) {
        try {
            bundle = new Bundle();
            bundle.putString("settleMent", gatherCodeInfo.getBody().getSettleMent());
            bundle.putString("pay_source", source);
            bundle.putString("intent_flag", flag);
            //配置商家服务 需要的参数
            bundle.putBoolean("showMerList", showMerList);
            bundle.putString("ushareName", ushareName);
            bundle.putString("uDefaultStatus", uDefaultStatus);

            //全民送配置信息的参数
            try {
                // The vip fee values are forwarded only for source "4". Every other source gets
                // "0" and an empty fee.
                if("4".equals(source)) {
                    bundle.putString("vipFeeShow", gatherCodeInfo.getBody().getVipFeeShow());
                    bundle.putString("vipFee", gatherCodeInfo.getBody().getVipFee());
                }else{
                    bundle.putString("vipFeeShow", "0");
                    bundle.putString("vipFee", "");
                }

                bundle.putString("ZJX_IS_SHOUW", gatherCodeInfo.getBody().getIsShow());
                // If any of these reads or the Serializable cast throws, the catch resets the vip
                // fields, ladder and unit to defaults. It does not reset ZJX_IS_SHOUW, which keeps
                // whatever was stored before the failure.
                bundle.putSerializable("ZJX_LADDER", (Serializable) gatherCodeInfo.getBody().getZjxladder());
                bundle.putString("ZJX_BxUnit", gatherCodeInfo.getBody().getBxUnit());
            } catch (Exception e) {
                e.printStackTrace();
                bundle.putString("vipFeeShow", "0");
                bundle.putString("vipFee", "");

                bundle.putSerializable("ZJX_LADDER",null);
                bundle.putString("ZJX_BxUnit", "");
            }


            goActivity(CardActivity.class, bundle);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        blueAnim.stop();
    }

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_connec_device;
    }

}
