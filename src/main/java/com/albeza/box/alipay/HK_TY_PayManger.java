/*
 * Adapts a Bluetooth card reader's IcardPayApi to the PayManger operations, creating the API once
 * in init with a CallBackPos listener and the debug flag picked in getInstance. connectionDevice
 * passes the device's MAC address and merchant number to connDeviceAndSignup, and the sign-up
 * result in onReceiveSignUp sets the connected flag that swiperCard checks before starting a
 * swipe. Swipe, trade, signature and error events come back through CallBackPos and are forwarded
 * as callback codes with a message or a card map. icardPayApi is the state all operations go
 * through; destroy clears it and init only rebuilds it while it is null.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.elrazo.tympos.listener.IcardPayApiListener;
import com.elrazo.tympos.presenter.IcardPayApi;
import com.elrazo.tympos.presenterimpl.IcardPayApiImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 海科融通MP46设备适配
 */
public class HK_TY_PayManger extends PayManger {
    private CallBackPos callBackPos;
    private IcardPayApi icardPayApi;
    /**
     * Static and rewritten by every getInstance call, but read only when init creates the API, so
     * a later key change does not affect an API already created.
     */
    private static boolean isDebug = false;
    private static volatile HK_TY_PayManger instance;
    private Map<String, String> cardInfo;

    /**
     * A key of 2 selects debug mode; any other value turns debug off. There is no lock here,
     * unlike CJS2_Elvotro_PayManger, so concurrent first calls can create two instances.
     */
    public static HK_TY_PayManger getInstance(int tempIpKey) {
        if (2 == tempIpKey) {
            isDebug = true;
        } else {
            isDebug = false;
        }
        if (instance == null) {
            instance = new HK_TY_PayManger();
        }
        return instance;
    }

    /**
     * Needs CustomApplcation.onCreate to have run, since init hands this context to the SDK.
     */
    private HK_TY_PayManger() {
        mContext = CustomApplcation.getInstance();
        init();

    }

    @Override
    public void init() {
        if (icardPayApi == null) {
            printLog("初始海科MP46设备对象-->当前SDK是否debug:" + isDebug);
            callBackPos = new CallBackPos();
            icardPayApi = IcardPayApiImpl.getInstance(mContext, callBackPos, isDebug);
        }

    }

    @Override
    public void getSKN() {
        new Thread() {
            @Override
            public void run() {
                printLog("获取SKN");
            }
        }.start();

    }

    /**
     * 上传签名图片
     */
    @Override
    public void requestPosSignUpYinSheng(Map<String, String> dataMap) {
        // dataMap must hold signPicPath: a missing entry passes null to the File constructor,
        // which throws NullPointerException. The result arrives in onGetUploadSignResult.
        File file = new File(dataMap.get("signPicPath"));
        String agentNo = dataMap.get("agentNo");
        icardPayApi.uploadSignPicAndConsume(file, agentNo);
    }

    /**
     * 连接设备
     */
    @Override
    public void connectionDevice(Object t, String merchantNo) {
        // t must be a BluetoothDevice; a device with a null or empty name is reported as a device
        // error and no connection is attempted.
        BluetoothDevice bluetoothDevice = (BluetoothDevice) t;
        if (TextUtils.isEmpty(bluetoothDevice.getName())) {
            callback(SwipeConfig.device_error, "连接设备异常");
            printLog("没有蓝牙设备，连接失败");
        } else {
            printLog("蓝牙设备连接");
            setTempBlueName(bluetoothDevice.getName());
            String macAddress = bluetoothDevice.getAddress();
            // Connection and sign-up results arrive later in onConnectDevice and onReceiveSignUp.
            icardPayApi.connDeviceAndSignup(macAddress, merchantNo);
        }
    }

    @Override
    public void stopConnectionDevice() {
        printLog("断开蓝牙设备连接");
        icardPayApi.disConnDevice();
    }

    @Override
    public void cancelswiperCard() {
        icardPayApi.cancelTrans();
    }

    @Override
    public void destroy() {
        icardPayApi = null;
        instance = null;
        printLog("销毁刷卡对象");
    }

    @Override
    public String getDeviceNames() {
        return "";
    }

    @Override
    public void swiperCard(HashMap<String, String> dataMap) {
        // deviceConnected is set only by onReceiveSignUp and cleared by deviceDisconn. The
        // location is sent as longitude,latitude, for example 12.5,34.2; a missing key becomes the
        // text null in that string.
        if (deviceConnected) {
            String longitude = dataMap.get("longitude");
            String latitude = dataMap.get("latitude");
            icardPayApi.startSwiper(dataMap.get("money"), longitude + "," + latitude);
        } else {
            callback(SwipeConfig.no_device, mContext.getString(R.string.no_device));
        }
    }

    @Override
    public void requestPosSignUp(int intPosType, int intKeyIndex, String strChipCode, String strEncData,
                                 int intTimeOut) {

    }

    @Override
    public void showQRCode(String imgByteArr, String compositeQRContent) {

    }

    @Override
    public void getMacPin(Map<String, String> dataMap) {
        cardInfo = new HashMap<>();// 保存刷卡后的数据

    }

    class CallBackPos implements IcardPayApiListener {

        @Override
        public void onConnectDevice(boolean isConnectDev) {
            // Connection alone only logs; the connected flag and connect_ok wait for
            // onReceiveSignUp.
            if (isConnectDev) {// 设备连接成功
                printLog(" 设备连接成功 ");
            } else {
                printLog(" 设备连接失败 ");
            }
        }

        @Override
        public void onDisConnectDevice(boolean isDisconnected) {
            if (isDisconnected) {
                printLog("设备断开成功");
                callback(SwipeConfig.blue_disconnect, "设备断开成功");

            } else {
                printLog("设备断开失败");
                callback(SwipeConfig.device_error, "设备断开失败");
            }
        }

        @Override
        public void onReceiveSignUp(boolean blnIsSignUpSuc) {
            // The flag is set before the callback, so a handler that starts a swipe straight away
            // sees the new state.
            setDeviceConnected(blnIsSignUpSuc);
            if (blnIsSignUpSuc) {
                printLog("设备签到成功，请输入交易金额并发起刷卡。。。");
                callback(SwipeConfig.connect_ok, null);
            } else {
                printLog("签到失败");
                callback(SwipeConfig.device_sign_fail, "连接设备并签到");
            }
        }


        @Override
        public void onReceiveDeviceInfo(String strChipCode, String strTerminalNum) {
            printLog("获取设备CSN:" + strChipCode + "---获取设备strTerminalNum:" + strTerminalNum);
            // The terminal number, not the chip code, is stored as the KSN.
            setKsn(strTerminalNum);
        }

        @Override
        public void onGetUploadSignResult(String result) {
            printLog("交易签名结果返回:" + result);
            callback(21, result);
        }

        @Override
        public void deviceDisconn() {
            // After this, swiperCard reports no_device until the next successful sign-up.
            setDeviceConnected(false);
            callback(SwipeConfig.blue_disconnect, "设备断开");
        }

        @Override
        public void onSwipeComplete(String cardNo, String isIC) {
            printLog("读卡完成");
            // 1为磁条卡 2为IC卡 3为快捷支付
            cardInfo = new HashMap<>();
            cardInfo.put("cardNo", cardNo);
            if ("1".equals(isIC)) {
                cardInfo.put("isICcard", "No");
                cardInfo.put("readCardType", "track");
            } else if ("2".equals(isIC)) {
                cardInfo.put("isICcard", "Yes");
                cardInfo.put("readCardType", "ic");
            } else if ("3".equals(isIC)) {
                cardInfo.put("isICcard", "Yes");
                cardInfo.put("readCardType", "quickPass");
            } else {
                // Any other isIC value, including null, ends with this error and no swiper_ok
                // callback.
                callback(SwipeConfig.device_error, "返回卡片信息有误");
                return;
            }
            callback(SwipeConfig.swiper_ok, cardInfo);
        }

        @Override
        public void onError(int errCode) {
            printLog("发生错误，code:" + errCode);
            callback(SwipeConfig.device_error, errCode + "");

        }

        @Override
        public void onGetTradeResult(String result) {
            printLog("交易结果返回:" + result);
            callback(SwipeConfig.swiper_trade_ok, result);

        }

        @Override
        public void onReceiveError(String strStatusCode, int intTradeType, String strMsgInfo) {
            // Status 85 gets a retry message; every other status is reported as a cancelled swipe.
            if ("85".equals(strStatusCode)) {
                callback(SwipeConfig.device_error, "亲,刷卡姿势错误,请重新刷卡");
            } else {

                callback(SwipeConfig.device_error, "取消刷卡");
            }
        }


    }
}
