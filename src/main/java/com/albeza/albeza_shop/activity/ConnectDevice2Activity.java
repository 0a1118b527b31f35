/*
 * Lets the user pick a card-swipe terminal and then connects to it over Bluetooth. A result from
 * the device-selection screen supplies a device name and KSN. autoConnect then loads the
 * application-wide PayMangerUtil, and searchAndConnectDevice either stops an existing connection
 * or starts discovery with the shared listener registered. The listener matches each discovered
 * device against the last ten characters of the KSN, picks a terminal type and connects, and later
 * passes the KSN it reads back to signUpApi, which asks the server for a work key. A progress
 * dialog stays up across this chain, and dismissing it cancels discovery.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.SwipeConfig;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.DeviceDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectDevice2Activity extends BaseActivity implements View.OnClickListener{


    private TitleBar titleBar;
    private HorizontalItemView hv_deviceSet;
    private TextView tv_deviceName;
    private ImageView iv_blue;

    private ImageView iv_voice;
    AnimationDrawable blueAnim;
    AnimationDrawable voiceAnim;

    /**
     * Both start null and are assigned only in onActivityResult, from the extras returned by the
     * selection screen.
     */
    private String deviceName, ksn;


    /**
     * Set by the first discovered device whose name matches the KSN suffix and cleared at the
     * start of each search; read when discovery finishes to decide whether to report that nothing
     * was found.
     */
    private boolean isFoundDev = false;
    /**
     * Re-read from payMangerUtil in autoConnect, onResume and after createPayManger, because the
     * shared util can hold or replace the manager.
     */
    private PayManger payManger = null;
    /**
     * Collects every device reported during one search and is emptied when a search starts; each
     * new report rescans the whole list.
     */
    public List<BluetoothDevice> foundDevices = new ArrayList<>();

    private DeviceDialog mDeviceDialog;
    private PayMangerUtil payMangerUtil;

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_connec_2_device;
    }

    @Override
    protected void initView(){
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        hv_deviceSet = (HorizontalItemView)getViewById(com.albeza.albeza_shop.R.id.hv_device_set);
        tv_deviceName = (TextView)getViewById(com.albeza.albeza_shop.R.id.tv_device_name);
        iv_blue = (ImageView)getViewById(com.albeza.albeza_shop.R.id.iv_blue);
        // The casts require the layout's image drawables to be AnimationDrawables, otherwise a
        // ClassCastException is thrown here.
        blueAnim = (AnimationDrawable) iv_blue.getDrawable();
        iv_voice = (ImageView)getViewById(com.albeza.albeza_shop.R.id.iv_voice);
        voiceAnim = (AnimationDrawable) iv_voice.getDrawable();

        if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(ksn)) {
            hv_deviceSet.setRightText(deviceName + "-" + ksn);
        }

    }

    @Override
    protected void eventOnClick(){
        hv_deviceSet.setOnClickListener(this);
        tv_deviceName.setOnClickListener(this);
    }



    @Override
    protected void onStart() {
        super.onStart();
        // Started here and stopped in onPause, so the animations only run while the screen is
        // visible.
        blueAnim.start();
        voiceAnim.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.albeza.albeza_shop.R.id.hv_device_set) {//设备绑定
            // The result comes back through onActivityResult, which checks only resultCode and
            // data, not this request code.
            goActivityForResult(MySwipeDeviceActivity.class, 0x03);
        } else if (id == com.albeza.albeza_shop.R.id.tv_device_name) {//查看设备详情
            Bundle bundle = new Bundle();
            bundle.putString("intent_flag", "connect_swipe");
            goActivity(ConnectDeviceActivity.class, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {

            deviceName = data.getStringExtra("device_name");
            ksn = data.getStringExtra("ksn");
            // A connection attempt starts only when both a device name and a KSN were returned.
            if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(ksn)) {
                hv_deviceSet.setRightText(deviceName + "-" + ksn);
                autoConnect();
            }

        }
    }



    private void autoConnect(){
        // Fetched on every attempt rather than kept from onCreate, because the application-level
        // util owns the manager and may have replaced it.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        payManger = payMangerUtil.getPayManger();
        searchAndConnectDevice();
    }

    /**
     * 搜索蓝牙并且连接
     */
    private void searchAndConnectDevice(){
        // Nothing happens when a device is already connected or no KSN is known, since discovery
        // results are matched against the KSN.
        if(payManger != null && payManger.isDeviceConnected()){
            return;
        }
        if(TextUtils.isEmpty(ksn))
            return;
        showProgressDialog("匹配设备中");
        // Dismissing the dialog for any reason, including the success and error cases in the
        // listener, also cancels discovery.
        dialogOnDismissListener();//progressDilog dismiss 监听
        foundDevices.clear();
        isFoundDev = false;
        // Registered before discovery starts so every discovery notification reaches the listener.
        payMangerUtil.registerListener(listener);
        // When the util marks a connection, this branch only stops it and clears the flag; no
        // discovery is started.
        if(payMangerUtil.isDeviceConnectedUtil()) {
            payManger = payMangerUtil.getPayManger();
            if(payManger != null){
                payManger.stopConnectionDevice();
                payMangerUtil.setDeviceConnectedUtil(false);
            }
        }else{
            payMangerUtil.startDiscovery();
        }

    }


    UINotifyListener listener = new UINotifyListener(){
        @Override
        public void onUINotify(int what, Object obj) {
            LogUtils.d("what=" + what + "obj=" + obj);
            switch (what) {
                // obj is the KSN string read from the terminal after open_device_ok.
                case SwipeConfig.getksn:
                    signUpApi((String) obj);
                    break;
                case SwipeConfig.device_error:
                    dismissProgressDialog();
                    Toast.makeText(mContext, (String) obj, Toast.LENGTH_SHORT).show();
                    break;
                case SwipeConfig.open_device_ok:// 获取KSN
                    // The KSN read here comes back as a getksn notification, which triggers
                    // signUpApi.
                    payManger.getSKN();
                    break;
                case SwipeConfig.device_sign_fail:// 签到失败
                    dismissProgressDialog();
                    showToast("签到失败");
                    break;
                case SwipeConfig.bind_device_succ:// 设备已连接
                    dismissProgressDialog();
                    showToast("绑定机具成功 ");
                    break;
                case SwipeConfig.bind_device_err:
                    dismissProgressDialog();
                    showToast("绑定机具失败");
                    break;
                case SwipeConfig.blue_found:
                    foundDevices.add((BluetoothDevice) obj);
                    for (BluetoothDevice bluetoothDevice : foundDevices) {
                        LogUtils.d("foundDevices.get(i).getName()=" + bluetoothDevice.getName());
                        // A KSN shorter than ten characters makes the whole handler return, so no
                        // device is ever matched. For ksn "ABCDEFGHIJKL", tempKsn is "CDEFGHIJKL"
                        // and a device named "M188-CDEFGHIJKL" matches.
                        if(ksn.length() < 10) return;
                        String tempKsn = ksn.substring(ksn.length() - 10, ksn.length());
                        LogUtils.d("TAG", "tempKsn = " + tempKsn);
                        // Only the first matching device of a search starts a connection; isFoundDev
                        // is reset when a new search starts.
                        if (bluetoothDevice.getName() != null && bluetoothDevice.getName().endsWith(tempKsn) && !isFoundDev) {//当找到的设备ID和输入的一样时
                            isFoundDev = true;
                            // 按设备名选择机型
                            if (bluetoothDevice.getName().startsWith("M188")) {
                                payMangerUtil.createPayManger(3);
                            } else if (bluetoothDevice.getName().startsWith("TY63250")) {
                                payMangerUtil.createPayManger(4);
                            } else if (bluetoothDevice.getName().contains("ME15")) {
                                payMangerUtil.createPayManger(5);
                            } else if (bluetoothDevice.getName().contains("P27")) {
                                payMangerUtil.createPayManger(6);
                            } else if (bluetoothDevice.getName().startsWith("M198")) {
                                payMangerUtil.createPayManger(7);
                            } else if (bluetoothDevice.getName().contains("YPOS_10") || bluetoothDevice.getName().contains("TY711") || bluetoothDevice.getName().contains("MP46")) {
                                payMangerUtil.createPayManger(8);
                            } else if (bluetoothDevice.getName().contains("YPOS_8") || bluetoothDevice.getName().contains("MiniPOS")) {
                                payMangerUtil.createPayManger(9);
                            } else if (bluetoothDevice.getName().contains("M368")) {
                                payMangerUtil.createPayManger(10);
                            } else if(bluetoothDevice.getName().contains("ME32")){
                                payMangerUtil.createPayManger(25);
                            }
                            payManger = payMangerUtil.getPayManger();
                            // The new manager needs the listener too, so that open_device_ok,
                            // connect_ok and sign-up results reach this screen.
                            payManger.addUINotifyListener(listener);
                            String merchantNo = UserData.getUserDataInSP().getMerchantNo();
                            payManger.connectionDevice(bluetoothDevice, merchantNo);
                        }

                    }
                    break;
                case SwipeConfig.blue_discovery_finished:                        //搜索结束
                    // Only reports failure when no name matched; on a match the dialog stays up
                    // for the connection steps.
                    if (!isFoundDev ) {     //没有搜索到设备
                        showToast("未搜索到设备");
                        dismissProgressDialog();
                    }
                    LogUtils.d("搜索结束");
                    break;
                case SwipeConfig.blue_disconnected:                        // 蓝牙断开
                    LogUtils.d("蓝牙断开");
                    dismissProgressDialog();
                    break;
                case SwipeConfig.connect_ok:// 设备连接成功
                    dismissProgressDialog();
                    if (payManger != null) {
                        // Detaching from both the manager and the util stops notifications from
                        // the shared objects reaching this activity after connecting.
                        payManger.removeUINotifyListener(listener);
                    }

                    if(payMangerUtil != null){
                        payMangerUtil.unregisterListener(listener);
                    }
                    // Shows a display name derived from the Bluetooth name, whereas onResume shows
                    // the KSN for a connected device.
                    tv_deviceName.setText(AllUtils.getShowDeviceName(payManger.getTempBlueName()));
                    showToast("设备连接成功");
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The ksn parameter is the value read from the terminal and shadows the field of the same
     * name.
     */
    private void signUpApi(final String ksn) {
        showToast("获取工作秘钥");
        Map<String, String> map = new HashMap<>();
        map.put("deviceSn", ksn);
        // The device name sent alongside the serial comes from the current manager.
        map.put("deviceName", payManger.getDeviceNames());
        OkHttpClientManager.postAsyn(ApiUtil.work_url, map,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(mContext.getString(com.albeza.albeza_shop.R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("sign up : response received");
                        Gson gson = new Gson();
                        // The response is parsed twice: Gson reads the header for the success
                        // flag, and JSONObject reads deviceSn and workKey from the body.
                        JsonHeader header = gson.fromJson(response, JsonHeader.class);
                        // Only a successful header leads to sign-up; a failed header is logged, the
                        // progress dialog is dismissed and a message is shown.
                        if (header.getHeader().getSucceed()) {
                            try {
                                JSONObject jsonObj = (new JSONObject(response)).getJSONObject("body");
                                String deviceSn = jsonObj.getString("deviceSn");
                                String workKey = jsonObj.getString("workKey");
                                // The serial and work key from the server body, not the values
                                // sent, are handed to the terminal for sign-up.
                                payManger.requestPosSignUp(0, 1, deviceSn, workKey, 3000);

                            } catch (JSONException e) {
                                // A body without deviceSn or workKey is only printed, and the
                                // progress dialog stays showing.
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.d("获取工作秘钥失败");
                            dismissProgressDialog();
                            showToast("获取工作秘钥失败");
                        }

                    }
                }, ApiUtil.work_url);
    }



    private void dialogOnDismissListener(){
        // Uses the progressDialog set up by showProgressDialog, so this must run after that call,
        // as searchAndConnectDevice does.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(payMangerUtil != null){
                    payMangerUtil.cancelDiscovery();
                }
            }
        });

    }



    @Override
    protected void onPause() {
        super.onPause();
        blueAnim.stop();
        voiceAnim.stop();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume because another screen can connect or disconnect the shared
        // manager; the label shows the KSN when connected and "未连接" otherwise.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        payManger = payMangerUtil.getPayManger();
        if (payManger != null && payManger.isDeviceConnected()) {
            tv_deviceName.setText(payManger.getKsn());
        } else {
            tv_deviceName.setText("未连接");
        }
    }


}
