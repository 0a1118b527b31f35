package com.jaltevo.pos;

/**
 * Requests to the device. Each result is reported through the ICallBackPosInteface set with
 * setCallBack.
 */
public interface IRequestPosInteface {
    /**
     * 请求认证
     */
    void requestPosSignUp(String key, String v11monitionKey, int sign);

    /**
     * Set this before making requests so their results have somewhere to go.
     */
    void setCallBack(ICallBackPosInteface callBack);

    /**
     * 请求连接设备
     */
    void requestOpenDevice(int ruest_type, String posUUID, int charSetName);

    /**
     * 请求关闭设备连接
     */
    void requestCloseDevice();

    /**
     * The answer arrives via onReceiveDeviceInfo.
     */
    void requestDeviceInfo(int type);

    /**
     * 升级配参
     */
    void emvUpdateParam(int index, int all, byte[] apkBuf, int length);

    /**
     * 获取扫码
     */
    void requestGetCardCode(int CtrlMode, int Delay);

    /**
     * have the mac
     */

    void requestMacDataEnc(byte[] MacData, byte[] content, int type);

    /**
     * 打印数据
     */
    void requestPrintData(String lines[], int page);

    //------------------------------------------------------------------------------
    //以下使用刷卡器

    /**
     * 启动刷卡器
     */
    void checkCard(int ctrlDelay, byte[] cardType, String textAmount, String textCashBack, byte textOtherAmount);

    //-------------------------------------

    /**
     * emv 设备需要的数据
     */
    void emvOnlineDataProcess(int RspCode, String RspData, int status);

    /**
     * 请终断刷卡操作
     */
    void emvStop();

}
