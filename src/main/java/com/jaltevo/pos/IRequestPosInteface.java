/*
 * Declares the requests a caller can make of a POS device: sign-up, opening and closing the
 * connection, device info, EMV parameter updates, card-code and MAC requests, printing, card
 * checking, EMV online processing and stopping. No method returns a value.
 */
package com.jaltevo.pos;

public interface IRequestPosInteface {
    /**
     * 请求认证
     */
    void requestPosSignUp(String encryptKey, String initialWorkKey, int time);

    /**
     * The other methods return void, so their outcomes can only be seen through the callback
     * registered here.
     */
    void setCallBack(ICallBackPosInteface callBack);

    /**
     * 请求连接设备
     */
    void requestOpenDevice(int deviceType, String deviceNum, int time);

    /**
     * 请求关闭设备连接
     */
    void requestCloseDevice();

    void requestDeviceInfo(int type);

    /**
     * 升级配参
     */
    void emvUpdateParam(int deviceType, int fileFormat, byte[] updateContent, int sourceVer);

    /**
     * 获取扫码
     */
    void requestGetCardCode(int deviceType, int cardNoMode);

    /**
     * have the mac
     */

    void requestMacDataEnc(byte[] random, byte[] macData, int timeOut);

    /**
     * 打印数据
     */
    void requestPrintData(String lines[], int page);

    //------------------------------------------------------------------------------
    //以下使用刷卡器

    /**
     * 启动刷卡器
     */
    void checkCard(int securityModel, byte[] keyIndex, String amount, String overTime, byte cashBack);

    //-------------------------------------

    /**
     * emv 设备需要的数据
     */
    void emvOnlineDataProcess(int deviceType, String authenData, int timeout);

    /**
     * 请终断刷卡操作
     */
    void emvStop();

}
