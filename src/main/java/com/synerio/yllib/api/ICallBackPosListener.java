/*
 * Declares the callbacks registered through RequestXGDPosInterface.setCallBack. They report
 * Bluetooth scan results, device info, errors, connection and parameter-update outcomes, card
 * data, sign-up, card codes, MAC results and the device details object. It mirrors much of
 * ICallBackPosInteface but adds onScannerResult for Bluetooth discovery. It has no close, reset,
 * APDU, print or EMV callbacks.
 */
package com.synerio.yllib.api;

import android.bluetooth.BluetoothDevice;

import com.jaltevo.pos.DeviceTwentyOneEntity;

public interface ICallBackPosListener {

    /**
     * 蓝牙扫描结果
     */
    void onScannerResult(BluetoothDevice device);

    /**
     * 设备信息
     */
    void onReceiveDeviceInfo(String strChipCode, String strTerminalNum);

    /**
     * 错误回调
     */
    void onReceiveError(String strStatusCode, int intTradeType, String strMsgInfo);

    /***
     * 连接设备回调
     *
     */

    void onReceiveOpenDevice(boolean bConnected);


    /***
     * 更新参数回调
     *
     */
    void onReceiveUpdateParam(boolean bUpdated);

    /**
     * card info
     */
    void onReceiveCardInfo(String strFormatID, String strChipCode, String strTerminalNum, String strEncTracks1, String strEncTracks2,
                                    String strEncTracks3, String strEncPin, String strRandomNum, String strPAN, String strValidDate,
                                    String strCardHolderName,String strCardSequence, String resultBytes);
	 /**
     * pos 签到
     */
    void onReceiveSignUp(boolean blnIsSignUpSuc);

    /**
     * 扫码
     */
    void onReceiveCardCode(String code);

    /**
     * Result of requestMacDataEnc: the MAC and the random number of the last card search.
     */
    void onReceiveMacDataEnc(String strEncMacData, String strRandomNum);

    /**
     * Receives the device details packed into a DeviceTwentyOneEntity, whose fields stay null if
     * they were never set.
     */
    void onReceiveTwentyOneInfo(DeviceTwentyOneEntity entity);
}
