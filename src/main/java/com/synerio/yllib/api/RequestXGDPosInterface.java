package com.synerio.yllib.api;

import android.content.Context;

/**
 * Device operations, loaded at run time through APIProxy. Results come back through the listener
 * set with setCallBack.
 */
public interface RequestXGDPosInterface {

    /**
     * 初始化
     */
    void initSDK(Context context);

    /**
     * 设置回调引用
     */
    void setCallBack(ICallBackPosListener callback);

    /**
     * 连接
     */
    void requestOpenDevice(int channel, String blueToothAddress, int timeOut);

    /**
     * 关闭连接
     */
    void requestCloseDevice();

    /**
     * The answer arrives via onReceiveTwentyOneInfo.
     */
    void getDeviceTwentyOneInfo(String cardNumber);

    /**
     * 开始扫描蓝牙
     */
    void startScanner();

    /**
     * 停止扫描蓝牙
     */
    void stopScanner();

    /**
     * pos info
     */
    void requestDeviceInfo(int timeOut);

    /**
     * The scanned code arrives via onReceiveCardCode.
     */
    void requestGetCardCode(int channel, int timeOut);

    void requestResetPos();

    /**
     * 签到
     */
    void requestPosSignUp(String deviceId, String workingKey, int timeOut);

    /**
     * 索要mac密钥
     */
    void requestMacDataEnc(byte[] macData, int type);

    /**
     * Card data arrives via onReceiveCardInfo.
     */
    void checkCard(int timeout, String amount, String cashBack, byte mode);

    /**
     * type 0 loads the emv data as an AID, type 1 as a public key.
     */
    void emvUpdateParam(int imvParam, int type, byte[] emv, int timeOut);

    /**
     * 连接状态
     */
    boolean getConnectionStatus();

    void unInitSDK();
}
