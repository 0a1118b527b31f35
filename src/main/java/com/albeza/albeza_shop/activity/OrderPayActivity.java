/*
 * Payment page that masks the payee, shows the amount, connects a card-swipe terminal over
 * Bluetooth and then requests a gather code. autoConnect takes the shared PayMangerUtil from
 * MyApplication. When a ksn is known and no device is connected, it starts discovery with the
 * UINotifyListener registered. The listener matches found device names against the last ten
 * characters of ksn and creates a manager chosen by the name. It then connects, reads the ksn,
 * signs in through signUpApi, and unregisters itself on connect_ok. The swipe button then calls
 * getGatherCodeApi and opens SwipeHintActivity. deviceName and ksn come from the
 * MySwipeDeviceActivity result.
 */
package com.albeza.albeza_shop.activity;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单数据列表  里面点击进入的付款页面
 */

public class OrderPayActivity extends BaseActivity implements View.OnClickListener {


    private TitleBar titleBar;

    private LeftRightText lrt_payTo;
    private LeftRightText lrt_tradeAmount;

    private ImageView iv_blue;
    private HorizontalItemView hv_deviceSet;
    private TextView tv_deviceName;

    private Button btn_swipe;
    private AnimationDrawable blueAnim;

    private String deviceName;
    private String ksn;

    /**
     * Ensures only the first matching device in one discovery run starts a connection; reset at
     * each search start and after a failed manager lookup.
     */
    boolean isFoundDev = false;
    PayManger payManger = null;
    /**
     * Collects every device reported by blue_found and is cleared at each search; each new report
     * rescans the whole list.
     */
    public List<BluetoothDevice> foundDevices = new ArrayList<>();
    PayMangerUtil payMangerUtil;
    DeviceDialog mBlueDeviceDialog;
    String tempBlueName;


    @Override
    protected void initView() {


        titleBar = (TitleBar) getViewById(R.id.title_bar);

        lrt_payTo = (LeftRightText) getViewById(com.albeza.albeza_shop.R.id.lrt_pay_to);
        lrt_tradeAmount = (LeftRightText) getViewById(com.albeza.albeza_shop.R.id.lrt_trade_amount);

        iv_blue = (ImageView) getViewById(com.albeza.albeza_shop.R.id.iv_blue);
        // The cast requires the layout to give iv_blue an AnimationDrawable; it is started in
        // onStart and stopped in onPause.
        blueAnim = (AnimationDrawable) iv_blue.getDrawable();
        hv_deviceSet = (HorizontalItemView) getViewById(com.albeza.albeza_shop.R.id.hv_device_set);
        tv_deviceName = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_device_name);

        btn_swipe = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_swipe);


        lrt_tradeAmount.setRightText("￥ " + bundle.getString("amount"));

        String accountName = bundle.getString("name");
        String mobile = bundle.getString("mobile");
        String payTo = "";
        if (!TextUtils.isEmpty(accountName)) {
            // Keeps the first character and adds one star for each remaining character, so "abc"
            // becomes "a**".
            payTo = accountName.substring(0, 1);
            for (int i = 0; i < accountName.length() - 1; i++) {
                payTo += "*";
            }
        }

        if (!TextUtils.isEmpty(mobile)) {
            // Keeps the first three characters and everything from index 7, so "12345678901"
            // becomes "123****8901"; mobile must have at least seven characters.
            payTo += "（" + mobile.substring(0, 3) + "****" + mobile.substring(7) + ")";
        }
        lrt_payTo.setRightText(payTo);

        // deviceName and ksn are assigned only in onActivityResult, so on first creation this
        // label keeps its layout text.
        if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(ksn)) {
            hv_deviceSet.setRightText(deviceName + "-" + ksn);
        }

        // On creation ksn is still empty, so the search inside returns early until a device is
        // picked.
        autoConnect();

    }

    @Override
    protected void eventOnClick() {

        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        hv_deviceSet.setOnClickListener(this);
        btn_swipe.setOnClickListener(this);
        setViewOnclickListener(com.albeza.albeza_shop.R.id.btn_hand_connect, this);
    }

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_order_pay;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.albeza.albeza_shop.R.id.hv_device_set:
                // Request code 0 is not checked in onActivityResult; only RESULT_OK and non-null
                // data matter.
                goActivityForResult(MySwipeDeviceActivity.class, 0);
                break;
            case com.albeza.albeza_shop.R.id.btn_swipe:
                if (payManger != null && payManger.isDeviceConnected()) {
                    // The shown device name is added to the order bundle, which getGatherCodeApi
                    // forwards to SwipeHintActivity. source "1" and the settlement type chosen on
                    // the previous screen are sent.
                    bundle.putString("deviceName", tv_deviceName.getText().toString());
                    getGatherCodeApi("1", bundle.getString("receiveType"));
                } else {
                    showToast("机具未连接");
                }
                break;
            case com.albeza.albeza_shop.R.id.btn_hand_connect: {
                // A local Bundle shadows the field, so the order data is not changed by the
                // manual-connect path.
                Bundle bundle = new Bundle();
                bundle.putString("intent_flag", "connect_swipe");
                goActivity(ConnectDeviceActivity.class, bundle);
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                deviceName = data.getStringExtra("device_name");
                ksn = data.getStringExtra("ksn");

                if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(ksn)) {
                    hv_deviceSet.setRightText(deviceName + "-" + ksn);
                }
                // Runs for any OK result with data; if ksn is empty, the search returns early.
                autoConnect();
            }
        }
    }

    /**
     * 获取收款码，成功后进入刷卡页面
     */
    private void getGatherCodeApi(final String source, String settleMent) {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("settleMent", settleMent);
        params.put("source", source);
        // Needs a live manager; the swipe button reaches here only after isDeviceConnected.
        params.put("sn", payManger.getKsn()); //设备的sn号
        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(com.albeza.albeza_shop.R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("getGatherCodeApi response = " + response);
                        dismissProgressDialog();
                        Gson gson = new Gson();
                        // Parsed without a try block, unlike the other handlers in this document.
                        JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                        JsonHeader.HeaderEntity header = jsonHeader.getHeader();
                        if (header.getSucceed()) {

                            // On success the order bundle goes on to SwipeHintActivity. This
                            // screen is not finished; it is handed to AllUtils.addActivity
                            // instead.
                            goActivity(SwipeHintActivity.class, bundle);
                            AllUtils.addActivity(OrderPayActivity.this);
                        } else {
                            showToast(header.getErrMsg());
                        }
                    }
                });
    }

    private void autoConnect() {
        // Both references are refreshed from the application singleton because createPayManger in
        // the listener replaces the manager PayMangerUtil holds.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        payManger = payMangerUtil.getPayManger();
        searchAndConnectDevice();
    }

    /**
     * 搜索并连接蓝牙设备
     */
    private void searchAndConnectDevice() {
        // The search is skipped when a device is already connected or no ksn has been selected.
        if (payManger != null && payManger.isDeviceConnected()) {  //isDeviceConnected()判断机具是否已连接
            return;
        }
        if (TextUtils.isEmpty(ksn)) {
            return;
        }
        showProgressDialog("匹配设备中");
        // Any later dismissal of the progress dialog, from a toast path or connect_ok, also
        // cancels discovery through this listener.
        dialogOnDismissListener();  //监视dialog的消失并关闭搜索
        foundDevices.clear();
        isFoundDev = false;
        // The listener is registered for discovery events. It is removed again on a
        // successful connection (104) or when this screen is destroyed.
        payMangerUtil.registerListener(listener);
        payMangerUtil.startDiscovery(); //开始扫描蓝牙设备
    }

    /**
     * 蓝牙回调
     */
    UINotifyListener listener = new UINotifyListener() {
        @Override
        public void onUINotify(int what, Object obj) {
            LogUtils.d("what=" + what + "obj=" + obj);
            switch (what) {
                case SwipeConfig.blue_found: //搜索到蓝牙设备
                    foundDevices.add((BluetoothDevice) obj);
                    for (BluetoothDevice bluetoothDevice : foundDevices) {
                        LogUtils.d("foundDevices.get(i).getName()=" + bluetoothDevice.getName());
                        // A ksn shorter than ten characters ends handling of this report without
                        // connecting to anything.
                        if (ksn.length() < 10) {
                            //设备没有后10位
                            return;
                        }
                        // For a ksn "ABCDEF0123456789", tempKsn is "0123456789". A device named
                        // "M188-0123456789" then matches and selects createPayManger(3).
                        String tempKsn = ksn.substring(ksn.length() - 10, ksn.length());
                        LogUtils.d("TAG", "tempKsn = " + tempKsn);
                        // isFoundDev makes sure only the first match connects. It is reset at the
                        // start of each search.
                        if (bluetoothDevice.getName() != null && bluetoothDevice.getName().endsWith(tempKsn) && !isFoundDev) {
                            isFoundDev = true;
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
                            } else if (bluetoothDevice.getName().contains("ME32")) {
                                payMangerUtil.createPayManger(25);
                            }

                            // Reads back whichever manager PayMangerUtil now holds; if no name
                            // rule matched, that is any manager created earlier. If none exists,
                            // the flag is cleared so a later device in the list can match.
                            payManger = payMangerUtil.getPayManger();
                            if (payManger == null) {
                                isFoundDev = false;
                                continue;
                            }
                            // The listener is also attached to the manager so that device events
                            // such as open_device_ok, getksn and connect_ok reach this screen.
                            payManger.addUINotifyListener(listener);
                            String merchantNo = UserData.getUserDataInSP().getMerchantNo();
                            payManger.connectionDevice(bluetoothDevice, merchantNo);
                        }
                    }
                    break;
                case SwipeConfig.device_error: //提示机具返回的消息
                    dismissProgressDialog();
                    String text = (String) obj;
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                    break;
                case SwipeConfig.device_sign_fail: //签到失败
                    dismissProgressDialog();
                    showToast("签到失败");
                    break;
                case SwipeConfig.bind_device_succ: //绑定成功
                    dismissProgressDialog();
                    showToast("绑定机具成功 ");
                    break;
                case SwipeConfig.open_device_ok: //获取ksn
                    // Starts the sign-in chain: getSKN leads to a getksn event, whose ksn goes to
                    // signUpApi.
                    payManger.getSKN();
                    break;
                case SwipeConfig.getksn: //签到
                    signUpApi((String) obj);
                    break;
                case SwipeConfig.bind_device_err: //绑定失败
                    dismissProgressDialog();
                    showToast("绑定机具失败");
                    break;
                case SwipeConfig.connect_ok: //设备连接成功
                    // Removing the listener from both sources stops later events from the shared
                    // manager reaching this screen once connected.
                    dismissProgressDialog();
                    if (payManger != null) {
                        payManger.removeUINotifyListener(listener);
                    }
                    if (payMangerUtil != null) {
                        payMangerUtil.unregisterListener(listener);
                    }
                    tv_deviceName.setText(AllUtils.getShowDeviceName(payManger.getKsn()));
                    showToast("设备连接成功");
                    break;
                case SwipeConfig.blue_discovery_finished: //搜索结束
                    // When a device matched, the dialog stays open until the connection reports
                    // success or failure.
                    if (!isFoundDev) {
                        showToast("未搜索到设备");
                        dismissProgressDialog();
                    }
                    LogUtils.d("搜索结束");
                    break;
                case SwipeConfig.blue_disconnected: //设备断联
                    LogUtils.d("蓝牙断开");
                    // Clears the device label but does not start a new search.
                    tv_deviceName.setText("");
                    dismissProgressDialog();
                    break;
                case SwipeConfig.audio_unplugged: //重新连接
                    // Runs the full lookup and search again, which returns early if a device is
                    // still connected.
                    autoConnect();
                    break;
            }
        }
    };

    /**
     * 签到
     */
    private void signUpApi(String ksn) {
        // Sign-in sends only these two fields in a plain map, not the common parameters from
        // ApiUtil.getParams.
        Map<String, String> map = new HashMap<>();
        map.put("deviceSn", ksn);
        map.put("deviceName", payManger.getDeviceNames());
        OkHttpClientManager.postAsyn(ApiUtil.work_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(mContext.getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("sign up : response = " + response);

                Gson gson = new Gson();
                JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                if (jsonHeader.getHeader().getSucceed()){
                    try {
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                        String deviceSn = jsonObject.getString("deviceSn");
                        String workKey = jsonObject.getString("workKey");
                        // The server's deviceSn and workKey go to the terminal with the fixed
                        // arguments 0, 1 and 3000. A JSON error is only printed, and a failed
                        // header is only logged, so the user sees no message in either case.
                        payManger.requestPosSignUp(0, 1, deviceSn, workKey, 3000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    LogUtils.d("获取工作秘钥失败");
                }
            }
        }, ApiUtil.work_url);
    }


    private void dialogOnDismissListener() {
        // Cancelling discovery on dismissal keeps the Bluetooth search from outliving the progress
        // dialog.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (payMangerUtil != null) {
                    payMangerUtil.cancelDiscovery();//取消搜索蓝牙
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        blueAnim.start();//播放动画
    }

    @Override
    protected void onPause() {
        super.onPause();
        blueAnim.stop();
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener from both sources, covering a search that never reached
        // connect_ok.
        if (payMangerUtil != null) {
            payMangerUtil.unregisterListener(listener);
        }
        if (payManger != null) {
            payManger.removeUINotifyListener(listener);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the shared manager so a connection made on another screen, such as
        // ConnectDeviceActivity, is reflected. This path shows the raw ksn, while connect_ok shows
        // the name formatted by AllUtils.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        payManger = payMangerUtil.getPayManger();
        if (payManger != null && payManger.isDeviceConnected()) {
            tv_deviceName.setText(payManger.getKsn());
        } else {
            tv_deviceName.setText("未连接");
        }

    }
}
