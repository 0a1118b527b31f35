/*
 * Declares the callbacks that a POS device layer reports through. They cover device info, errors,
 * open, close and parameter-update results, card reads, sign-up, card codes, MAC results, card
 * reset, APDU, print completion and EMV results. An implementation is registered with
 * IRequestPosInteface.setCallBack. Every method returns void, so a callback can only record or
 * forward what it receives.
 */
package com.jaltevo.pos;

public interface ICallBackPosInteface {

    /**
     * Takes the chip code and terminal number, the same pair that also comes second and third in
     * onReceiveCardInfo's arguments.
     */
    void onReceiveDeviceInfo(String strChipCode, String strTerminalNum);

    /***
     * 错误回调
     */

    void onReceiveError(String strStatusCode, int intTradeType, String strMsgInfo);

    //-------------------------------------

    /***
     * 连接设备回调
     */

    void onReceiveOpenDevice(boolean isStarted);


    /***
     * 更新参数回调
     */


    void onReceiveUpdateParam(boolean isStarted);

    /***
     * 关闭设备连接回调
     */
    void onReceiveCloseDevice(boolean isStarted);

    //-------------------------------------

    /**
     * 刷卡数据回调
     */
    void onReceiveCardInfo(String strFormatID, String strChipCode, String strTerminalNum, String strEncTracks1, String strEncTracks2, String strEncTracks3, String strEncPin, String strRandomNum,
                           String strPAN, String strValidDate, String strCardHolderName, String strCardSequence, String resultBytes);

    /**
     * blnIsSignUpSuc is true when the working keys were loaded.
     */
    void onReceiveSignUp(boolean blnIsSignUpSuc);

    //-------------------------------------

    /***
     * 索要card code
     */
    void onReceiveCardCode(String CardCode);

    //-------------------------------------

    void onReceiveMacDataEnc(String text1, String text2);

    /**
     * 复位刷卡座
     */
    void onResetCard(boolean resetCard);

    /**
     * 执行指令
     */
    void onSendAPDU(String AID_ZK);

    /**
     * 打印结束回调
     */
    void onReceivePrintOver(boolean print);

    /**
     * Every argument is a String, so card, track and RSA values reach the callback already encoded
     * as text.
     */
    void onReceiveEMVStartResult(String CardIdType, String TrackInfo, String CardId, String CardMagTrack1CypherClean, String CardMagTrack2CypherClean, String CardMagTrack1Num,  String CardMagTrack2RealLen, String CardMagTrackRSA);

    /**
     * EMV 联机数据处理结果
     */
    void onReceiveEMVOnlineDataProcessResult(String resultBytes, String strScriptResult);

    /**
     * Delivers the device details as one DeviceTwentyOneEntity rather than as separate strings.
     * Any field of it may be null if it was never set.
     */
    void onReceiveTwentyOneInfo(DeviceTwentyOneEntity entity);


}
