package com.jaltevo.pos;

/**
 * Callbacks for IRequestPosInteface. Several methods report on the calls of the same name.
 */
public interface ICallBackPosInteface {

    void onReceiveDeviceInfo(String deviceModel, String DeviceSerialNum);

    /***
     * 错误回调
     */

    void onReceiveError(String RetCode, int types, String RetMsg);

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
    void onReceiveCardInfo(String RetCode, String CardId, String CardMagTrackClear, String CardMagTrack1RealLen, String CardMagTrack1CypherClean, String CardMagTrack1CypherWork, String CardMagTrackRSA, String CardMagTrack1Num,
                           String CardMagTrack2RealLen, String CardMagTrack3RealLen, String CardMagTrack2CypherClean, String CardMagTrack2CypherWork, String CardMagTrack3CypherClean);

    /**
     * The parameter is named isError, so true reports a failure rather than a success.
     */
    void onReceiveSignUp(boolean isError);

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
     * Track and card fields from starting an EMV card read. They are passed as strings in the
     * order declared.
     */
    void onReceiveEMVStartResult(String CardIdType, String TrackInfo, String CardId, String CardMagTrack1CypherClean, String CardMagTrack2CypherClean, String CardMagTrack1Num,  String CardMagTrack2RealLen, String CardMagTrackRSA);

    /**
     * EMV 联机数据处理结果
     */
    void onReceiveEMVOnlineDataProcessResult(String RetCode, String CardId);

    /**
     * The entity type here is this package's DeviceTwentyOneEntity, not the one in the pinpad
     * package.
     */
    void onReceiveTwentyOneInfo(DeviceTwentyOneEntity entity);


}
