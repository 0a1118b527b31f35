/*
 * A dialog that lets the user pick a card-reader device, connects to it, and reports the result to
 * the caller. The device is either one of two fixed audio device types or a Bluetooth device found
 * by discovery, and the dialog creates the matching payment manager through the shared
 * PayMangerUtil. Events from both the util and the manager arrive at one UINotifyListener. That
 * listener removes duplicate discovered devices, reacts to the reported KSN, and closes the dialog
 * on errors or on success. When isSign is true, the KSN goes to the server, and the work key it
 * returns is loaded into the device by a sign-up call; otherwise the dialog closes at once.
 * Callers learn the outcome through listenerBind and connectListener. Both receive what 0 and the
 * KSN on connection, and listenerBind also receives what 6 after a bind succeeds.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.SwipeConfig;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.DeviceUpdateProgressAct;
import com.albeza.albeza_shop.adapter.BlueAdapter;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备配对弹窗
 */
public class DeviceDialog extends Dialog {


    /**
     * The manager for the device in use. It is null until an item is picked, and it is replaced on
     * each pick. The event listener and signUpApi read it, so the events that call methods on it
     * depend on a pick having happened first.
     */
    PayManger payManger = null;

    private View _view;

    /**
     * Discovered Bluetooth devices keyed by hardware address, used only to keep the list free of
     * duplicates. dismiss sets it to null, which switches off the listener's discovery branch.
     */
    ArrayMap<String, BluetoothDevice> hashMap = null;

    protected BlueAdapter arrayAdapter;

    /**
     * Caller callback. It receives what 0 with the KSN after a connection, and what 6 with the
     * event's string after a bind succeeds.
     */
    UINotifyListener listenerBind;

    /**
     * A second caller callback that is told only of connections, with what 0 and the KSN.
     */
    UINotifyListener connectListener;

    protected CustomDialog progressDialog;

    private Context mContext;

    private TextView tv_select;

    /**
     * When true (the default), a reported KSN goes through server sign-up before the dialog
     * closes. When false, the dialog closes and reports the KSN at once. The flag is read when the
     * KSN arrives, so setSign has to be called before that point to take effect.
     */
    boolean isSign = true;

    PayMangerUtil payMangerUtil;

    /**
     * Starts at -1 and is set to 32 only when an MP46 device is picked. Nothing here resets it, so
     * it keeps that value for any later pick.
     */
    public int detTempTag = -1;

    public DeviceDialog(Context context) {
        this(context, "");
    }

    /**
     * Builds the list in one of two modes chosen by type. "audio" shows two fixed device types.
     * Any other value, including the empty string passed by the one-argument constructor, lists
     * Bluetooth devices as discovery finds them.
     */
    public DeviceDialog(Context context, String type) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        _view = LayoutInflater.from(context).inflate(
                R.layout.bluetooth_device_list_dialog, null);
        tv_select = (TextView) _view.findViewById(R.id.tv_select);
        hashMap = new ArrayMap<>();
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        // The stored int under "change_key" is set on the util before any manager is created
        // below.
        int intParam = PreferenceUtils.getIntParam("change_key");
        payMangerUtil.setTempIpKey(intParam);
        // listener is assigned by a field initializer, which Java runs right after super() and
        // before this constructor body, so it is already non-null here.
        payMangerUtil.registerListener(listener);
        ListView discoveredDeviceList = (ListView) _view
                .findViewById(R.id.discoveredDeviceList);
        if ("audio".equals(type)) {
            tv_select.setText("请先插入设备后选择音频设备类型");
            String[] datas = new String[]{"音频设备一代", "音频设备二代"};
            discoveredDeviceList.setAdapter(new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_list_item_1, datas));
            discoveredDeviceList
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Read again from the application at click time, so the click uses
                            // whatever util the application holds at that moment.
                            payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
                            // Row 1 creates manager type 2 and row 0 creates type 1. Both rows
                            // need the audio device plugged in; if it is not, only a toast is
                            // shown.
                            if (position == 1) {
                                if (payMangerUtil.isAudioDeviceConnected()) {
                                    showProgressDialog("打开设备中");
                                    payMangerUtil.createPayManger(2);
                                    payManger = payMangerUtil.getPayManger();
                                    payManger.addUINotifyListener(listener);
                                    // Starts the KSN read. The value comes back as a getksn event
                                    // on listener, which then continues with checkSign.
                                    payManger.getSKN();
                                } else {
                                    showToast("请插入音频刷卡器");
                                }
                            } else if (position == 0) {
                                if (payMangerUtil.isAudioDeviceConnected()) {
                                    showProgressDialog("打开设备中");
                                    payMangerUtil.createPayManger(1);
                                    payManger = payMangerUtil.getPayManger();
                                    payManger.addUINotifyListener(listener);
                                    payManger.getSKN();
                                } else {
                                    showToast("请插入音频刷卡器");
                                }
                            }
                        }
                    });
        } else {
            discoveredDeviceList.setAdapter(arrayAdapter = new BlueAdapter(
                    context));
            // 点击请求设备配对
            discoveredDeviceList
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The progress dialog is shown before the name is checked.
                            showProgressDialog("打开设备中");
                            BluetoothDevice newDevice = (BluetoothDevice) parent
                                    .getItemAtPosition(position);
                            // A device seen without a name cannot be matched to a manager type, so
                            // the user is sent back to search again.
                            if (TextUtils.isEmpty(newDevice.getName())) {
                                showToast("请关闭对话框，重新搜索机具");
                                return;
                            }
                            // 按设备名选择对应的设备类型
                            if (newDevice.getName().startsWith("M188")) {
                                // M188
                                payMangerUtil.createPayManger(3);
                            } else if (newDevice.getName().startsWith("TY63250")) {
                                // TY63250
                                payMangerUtil.createPayManger(4);
                            } else if (newDevice.getName().contains("ME15")) {
                                // ME15
                                payMangerUtil.createPayManger(5);

                            } else if (newDevice.getName().contains("P27")) {
                                // p27
                                payMangerUtil.createPayManger(6);

                            } else if (newDevice.getName().startsWith("M198")) {
                                // M198
                                payMangerUtil.createPayManger(7);
                            } else if (newDevice.getName().contains("YPOS_10") ||
                                    newDevice.getName().contains("TY711")) {
                                // YPOS_10 / TY711
                                payMangerUtil.createPayManger(8);
                            } else if (newDevice.getName().contains("YPOS_8") ||
                                    newDevice.getName().contains("MiniPOS")) {
                                // YPOS_8 / MiniPOS
                                payMangerUtil.createPayManger(9);
                            } else if (newDevice.getName().contains("M368")) {
                                // M368
                                payMangerUtil.createPayManger(16);
                            } else if (newDevice.getName().contains("P8")) {
                                // P8
                                payMangerUtil.createPayManger(17);
                            } else if (newDevice.getName().startsWith("TY633")) {
                                // TY633
                                payMangerUtil.createPayManger(18);
                            } else if (newDevice.getName().contains("ANF")) {
                                // ANF
                                payMangerUtil.createPayManger(19);
                            } else if (newDevice.getName().contains("G30")
                                    || newDevice.getName().contains("AF60")) {
                                // G30 / AF60
                                payMangerUtil.createPayManger(20);
                            } else if (newDevice.getName().contains("K205")) {
                                // K205
                                payMangerUtil.createPayManger(21);
                            } else if (newDevice.getName().contains("M7")) {
                                // M7
                                payMangerUtil.createPayManger(22);
                            } else if (newDevice.getName().contains("WM31")) {
                                // wm31
                                payMangerUtil.createPayManger(23);
                            } else if (newDevice.getName().contains("M35")) {
                                // m35
                                payMangerUtil.createPayManger(24);
                            } else if (newDevice.getName().contains("ME32")) {
                                // me32
                                payMangerUtil.createPayManger(25);
                            } else if (newDevice.getName().contains("MP46")) {
                                // mp46
                                detTempTag = 32;
                                // End of the name match. The tests run top to bottom and the first
                                // hit wins, so their order matters where the substrings overlap: a
                                // name containing two of the tested substrings gets the type of
                                // whichever test comes first. A name that matches none of them
                                // creates nothing here.
                                payMangerUtil.createPayManger(32);
                            }
                            // When no name matched, no new manager was created, so this reads
                            // whatever manager the util already holds. A null result means there
                            // is none, and the search has to be redone.
                            payManger = payMangerUtil.getPayManger();
                            if (payManger == null) {
                                dismissProgressDialog();
                                showToast("请关闭对话框，重新搜索机具");
                                return;
                            }
                            // Manager events go to the same listener as util events, so one switch
                            // handles both sources.
                            payManger.addUINotifyListener(listener);
                            String merchantNo = UserData.getUserDataInSP().getMerchantNo();
                            // Connects using the selected device and the merchant number from the
                            // stored user data. The results of the connection are handled in
                            // listener.
                            payManger.connectionDevice(newDevice, merchantNo);

                        }
                    });
            // Discovery runs only in Bluetooth mode. Each device it finds arrives as a blue_found
            // event, and dismiss cancels the discovery.
            payMangerUtil.startDiscovery();
        }
    }


    /**
     * The single handler for util and manager events. Most of the final cases close both the
     * progress dialog and this dialog. connect_ok and checkSign also notify the caller callbacks.
     */
    UINotifyListener listener = new UINotifyListener() {
        @Override
        public void onUINotify(int what, Object obj) {
            LogUtils.d("what=" + what + "obj=" + obj);
            switch (what) {
                case SwipeConfig.getksn: // 设备连接成功
                    // For the device name checked here, the getksn payload is a map holding
                    // "softVer" and "ksn". For every other device, the payload is the KSN string
                    // itself.
                    if (TextUtils.equals(payManger.getDeviceNames(), "M35")) {
                        Map<String, String> deviceNames = (Map<String, String>) obj;
                        String s = deviceNames.get("softVer");
                        try {
                            // Versions are compared as integers, so leading zeros drop out:
                            // "010201" becomes 10201. A softVer of "010105" (10105) is lower, so
                            // it leads to the update screen instead of sign-up. A softVer that is
                            // null or not numeric lands in the catch and goes on to sign-up.
                            int i = Integer.parseInt(s);
                            int j = Integer.parseInt("010201");
                            if (i < j) {
                                dismissProgressDialog();
                                dismiss();
                                Intent intent = new Intent(mContext, DeviceUpdateProgressAct.class);
                                mContext.startActivity(intent);
                            } else {
                                checkSign(deviceNames.get("ksn"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            checkSign(deviceNames.get("ksn"));
                        }
                    } else {
                        checkSign((String) obj);
                    }
                    break;
                case SwipeConfig.blue_found: //搜索到设备
                    if (arrayAdapter != null && hashMap != null) {
                        BluetoothDevice device = (BluetoothDevice) obj;
                        LogUtils.d("TAG", "device name = " + device.getName());
                        // Devices are matched by address, so the adapter gets each device once
                        // even when discovery reports it repeatedly.
                        if (!hashMap.containsKey(device.getAddress())) {
                            arrayAdapter.add(device);
                            hashMap.put(device.getAddress(), device);
                        }
                    }
                    break;
                case SwipeConfig.blue_disconnected:
                    LogUtils.d("蓝牙断开");
                    dismissProgressDialog();
                    break;
                case SwipeConfig.blue_discovery_finished:
                    LogUtils.d("搜索结束");
                    break;
                case SwipeConfig.audio_unplugged:
                    showToast("208  插入设备");
                    break;
                case SwipeConfig.open_device_ok:
                    // An opened device next needs its KSN read, which comes back as a getksn
                    // event.
                    payManger.getSKN();
                    break;
                case SwipeConfig.blue_stop_search:
                    dismissProgressDialog();
                    break;
                case SwipeConfig.no_device:
                    dismissProgressDialog();
                    showToast((String) obj);
                    break;
                // Reached from the device and also from signUpApi after a server or parse failure.
                // The payload is ignored, and a fixed text is shown in every case.
                case SwipeConfig.device_sign_fail: // 签到失败
                    payManger.stopConnectionDevice();
                    dismissProgressDialog();
                    dismiss();
                    showToast("签到失败");
                    break;
                case SwipeConfig.device_error:
                    dismissProgressDialog();
                    dismiss();
                    if (obj != null) {
                        String s = (String) obj;
                        if (!TextUtils.isEmpty(s)) {
                            // The code "1002" gets a fixed message; every other non-empty string
                            // is shown as it is. The connection is stopped only when the payload
                            // is a non-empty string.
                            if ("1002".equals(s)) {
                                Toast.makeText(mContext, "设备出错喔,请重新选择设备连接", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                            }
                            payManger.stopConnectionDevice();
                        }
                    }
                    break;
                case SwipeConfig.bind_device_err:
                    //绑定机具失败
                    dismissProgressDialog();
                    dismiss();
                    showToast("绑定机具失败");
                    break;
                case SwipeConfig.bind_device_succ:
                    //绑定机具成功
                    dismissProgressDialog();
                    dismiss();
                    showToast("绑定机具成功 ");
                    if (listenerBind != null)
                        listenerBind.onUINotify(6, (String) obj);
                    break;
                // Sends the same notification as the no-sign branch of checkSign: both callbacks
                // get what 0 and the manager's current KSN.
                case SwipeConfig.connect_ok:
                    dismissProgressDialog();
                    dismiss();
                    if (listenerBind != null) {
                        listenerBind.onUINotify(0, payManger.getKsn());
                    }
                    if (connectListener != null) {
                        connectListener.onUINotify(0, payManger.getKsn());
                    }
                    break;
            }
        }
    };


    /**
     * Asks the server for the device's work key by posting the KSN and the manager's device name.
     * On success, it stores the key channel and the acquirer merchant number when they are
     * present, saves the user data, and then loads the key into the device with one of two sign-up
     * calls, chosen by the stored key channel.
     */
    private void signUpApi(String sn) {
        Map<String, String> map = new HashMap<>();
        map.put("deviceSn", sn);
        map.put("deviceName", payManger.getDeviceNames());
        OkHttpClientManager.postAsyn(ApiUtil.work_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure only hides the progress dialog and shows a toast. This dialog
                // stays open, and the connection is not stopped.
                dismissProgressDialog();
                showToast(mContext.getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {

                LogUtils.d("sign up : response = " + response);
                try {
                    JsonHeader headerBeans = new Gson().fromJson(response, JsonHeader.class);
                    // If getHeader() returns null, this line throws, and the outer catch treats it
                    // as a sign-up failure.
                    if (headerBeans.getHeader().getSucceed()) {
                        String ksn = null;// 机器的ksn，它的标识
                        String vector = null;// 工作秘钥
                        try {
                            JSONObject jobj = new JSONObject(response).getJSONObject("body");
                            // The ksn used for sign-up comes from the server's reply, not from the
                            // sn that was sent. Both keys are required, because getString throws
                            // JSONException when a key is missing.
                            ksn = jobj.getString("deviceSn");
                            vector = jobj.getString("workKey");
                            // keyChannel and acqMerNo are optional. When a key is absent, the
                            // stored value stays as it was.
                            if (jobj.has("keyChannel")) {
                                UserData.getUserDataInSP().setKeyChannel(jobj.getString("keyChannel"));
                            }
                            if (jobj.has("acqMerNo")) {
                                UserData.getUserDataInSP().setYSmerchantNo(jobj.getString("acqMerNo"));
                            }
                            // Saved before the channel check below, which reads the key channel
                            // back from the same user data.
                            UserData.getUserDataInSP().saveUserInfo();
                            // When the key channel is "YS", the map-based sign-up call gets the
                            // KSN and the work key together with fixed type, index and timeout
                            // values. Any other channel, including an unset one, uses the
                            // positional call.
                            if (TextUtils.equals(UserData.getUserDataInSP().getKeyChannel(), "YS")) {
                                Map<String, String> signMap = new HashMap<>();
                                signMap.put("intPosType", "0");
                                signMap.put("intKeyIndex", "1");
                                signMap.put("strChipCode", ksn);
                                signMap.put("strEncData", vector);
                                signMap.put("intTimeOut", "0");
                                payManger.requestPosSignUpYinSheng(signMap);
                            } else {
                                payManger.requestPosSignUp(0, 1, ksn, vector, 3000);
                            }

                        } catch (JSONException e) {
                            // A malformed body only hides the progress dialog. Unlike the other
                            // failures, it neither stops the connection nor raises
                            // device_sign_fail.
                            e.printStackTrace();
                            dismissProgressDialog();
                        }

                    } else {
                        dismissProgressDialog();
                        payManger.stopConnectionDevice();
                        // Routed through listener so that the same close-and-toast handling runs
                        // as for a failure reported by the device.
                        listener.onUINotify(SwipeConfig.device_sign_fail, headerBeans.getHeader().getErrMsg());
                        LogUtils.d("获取工作秘钥失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    payManger.stopConnectionDevice();
                    listener.onUINotify(SwipeConfig.device_sign_fail, "签到失败");
                }
            }
        });
    }


    /**
     * 检查签到
     *
     * @param s 设备ksn
     */
    private void checkSign(String s) {
        // The KSN is stored on the manager first, so that connect_ok and the no-sign branch below
        // can read it back through getKsn.
        payManger.setKsn(s);
        if (isSign) {
            signUpApi(s);
        } else {
            dismissProgressDialog();
            dismiss();
            if (listenerBind != null) {
                listenerBind.onUINotify(0, payManger.getKsn());
            }
            if (connectListener != null) {
                connectListener.onUINotify(0, payManger.getKsn());
            }
        }
    }

    /**
     * 关闭设备
     */
    private void stopConnectDevice() {
        // Acts only when the util's connected flag is set. It then broadcasts a state of false,
        // stops the manager if one exists, and clears the flag in both cases.
        boolean deviceConnectedUtil = payMangerUtil.isDeviceConnectedUtil();
        if (deviceConnectedUtil) {
            Intent intent = new Intent("com.cn.albeza.device.blue");
            intent.putExtra("state", false);
            mContext.sendBroadcast(intent);
            payManger = payMangerUtil.getPayManger();
            if (payManger != null) {
                payManger.stopConnectionDevice();
                payMangerUtil.setDeviceConnectedUtil(false);
            } else {
                payMangerUtil.setDeviceConnectedUtil(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(_view);

        setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();

        DisplayMetrics d = new DisplayMetrics(); // 获取屏幕宽、高用
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d);
        int width = d.widthPixels;

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes(); // 获取对话框当前的参数值
        // The dialog takes 90% of the screen width; on a 1080-pixel-wide screen that is 972
        // pixels. The height is left as the window sets it.
        layoutParams.width = (int) (width * 0.9f);
        getWindow().setAttributes(layoutParams);

    }

    /**
     * Discovery is stopped on every close. The device map is also set to null here, so a late
     * discovery event reaching code 200 after dismissal is ignored.
     */
    @Override
    public void dismiss() {

        // Discovery is cancelled before the map is cleared.
        payMangerUtil.cancelDiscovery();

        if (hashMap != null) {
            hashMap.clear();
            hashMap = null;
        }
        super.dismiss();

    }

    @Override
    public void show() {

        super.show();

    }

    public UINotifyListener getListenerBind() {
        return listenerBind;
    }

    public void setListenerBind(UINotifyListener listenerBind) {
        this.listenerBind = listenerBind;
    }

    public void setConnectListener(UINotifyListener connectListener) {
        this.connectListener = connectListener;
    }

    public void showProgressDialog(String text) {
        // The dialog is built once, with the text from the first call. Later calls reuse it and
        // ignore their own text argument.
        if (progressDialog == null) {
            progressDialog = DialogUtil.getHorizontalProgressDialog(mContext, text);
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no progress dialog exists or it is already hidden, so the many error
        // paths can call it without checking first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(final String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }
}
