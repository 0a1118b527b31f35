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
    void requestOpenDevice(int mode, String ip, int delayTime);

    /**
     * 关闭连接
     */
    void requestCloseDevice();

    /**
     * The answer arrives via onReceiveTwentyOneInfo.
     */
    void getDeviceTwentyOneInfo(String devType);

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
    void requestDeviceInfo(int type);

    /**
     * The scanned code arrives via onReceiveCardCode.
     */
    void requestGetCardCode(int code, int type);

    void requestResetPos();

    /**
     * 签到
     */
    void requestPosSignUp(String account, String pass, int type);

    /**
     * 索要mac密钥
     */
    void requestMacDataEnc(byte[] value, int type);

    /**
     * Card data arrives via onReceiveCardInfo.
     */
    void checkCard(int timeout, String amount, String cashBack, byte mode);

    /**
     * Parameter data is sent in parts, each numbered by index out of total.
     */
    void emvUpdateParam(int total, int index, byte[] data, int mode);

    /**
     * 连接状态
     */
    boolean getConnectionStatus();

    void unInitSDK();
}
