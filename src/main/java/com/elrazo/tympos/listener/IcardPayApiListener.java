/*
 * Callbacks the card SDK raises toward the app: connect and disconnect, sign-in result, chip code
 * and terminal number, card read, upload and trade results, and errors.
 */
package com.elrazo.tympos.listener;

/**
 * 刷卡SDK回调
 */
public interface IcardPayApiListener {

    void onConnectDevice(boolean isConnectDev);

    void onDisConnectDevice(boolean b);

    void onReceiveSignUp(boolean blnIsSignUpSuc);

    void onReceiveDeviceInfo(String strChipCode, String strTerminalNum);

    void onGetUploadSignResult(String result);

    void deviceDisconn();

    /**
     * isIC: 1 磁条卡, 2 IC卡, 3 快捷支付(挥卡)
     */
    void onSwipeComplete(String cardNo, String isIC);

    void onError(int errCode);

    void onGetTradeResult(String result);

    void onReceiveError(String strStatusCode, int intTradeType, String strMsgInfo);
}
