package com.synerio.yllib.api;

import android.bluetooth.BluetoothDevice;

import com.jaltevo.pos.DeviceTwentyOneEntity;

/**
 * Callbacks from the device layer, one method per kind of result or event.
 */
public interface ICallBackPosListener {

    /**
     * 蓝牙扫描结果
     */
    void onScannerResult(BluetoothDevice device);

    /**
     * 设备信息
     */
    void onReceiveDeviceInfo(String model, String sn);

    /**
     * 错误回调
     */
    void onReceiveError(String event, int posId, String errMsg);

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
     *
     * @param track1 1轨道
     * @param track2 2轨道
     * @param track3 3轨道
     * @param track4 4轨道
     * @param track5 5轨道
     * @param track6 6轨道
     * @param track7 7轨道
     * @param track8 8轨道
     * @param track9 9轨道
     * @param track10 10轨道
     * @param track11 11轨道
     * @param track12 12轨道
     */
    void onReceiveCardInfo(String cardNumber, String track1, String track2, String track3, String track4,
                                    String track5, String track6, String track7, String track8, String track9,
                                    String track10,String track11, String track12);
	 /**
     * pos 签到
     */
    void onReceiveSignUp(boolean b);

    /**
     * 扫码
     */
    void onReceiveCardCode(String code);

    /**
     * Result of requestMacDataEnc: the MAC type and the MAC value.
     */
    void onReceiveMacDataEnc(String mactype, String mac);

    /**
     * Device details returned for getDeviceTwentyOneInfo.
     */
    void onReceiveTwentyOneInfo(DeviceTwentyOneEntity entity);
}
