/*
 * Declares the callbacks through which a reader implementation hands results back; an
 * implementation is registered with IRequestPosInteface.setCallBack. Every method returns void.
 * Many results arrive as strings, and pass/fail outcomes arrive as a single boolean.
 */
package com.landicorp.android.mpos.customer;

import com.jaltevo.pos.DeviceTwentyOneEntity;

public interface ICallBackPosInteface {
	
    public void onReceiveDeviceInfo(String strChipCode,String softVer);
    
    public void onReceiveSignUp(boolean success);
    
    /**
     * Thirteen values arrive as separate positional strings, so an implementation must pass them
     * in exactly this order. Swapping two of them still compiles without error.
     */
    public void onReceiveCardInfo(
    		String strFormatID,
    		String strChipCode,
    		String strTerminalNum,
    		String strEncTracks1,
    		String strEncTracks2,
    		String strEncTracks3,
    		String strEncPin, 
    		String strRandomNum,
    		String strPAN,
    		String strValidDate, 
    		String strCardHolderName,
    		String strCardSequence,
    		String resultBytes);
    
    public void onSendAPDU(String apduData);
    
    public void onResetCard(boolean success);
    
    public void onReceiveMacDataEnc(String strEncMacData,String strRandomNum);
    
    /**
     * intTradeType names the request that failed, so one handler can serve every request.
     */
    public void onReceiveError(String strStatusCode,int intTradeType,String strMsgInfo);
    
	public void onReceiveUpdateParam(boolean success);
    
    public void onClearPupKey(boolean success);
	
	public void onClearAid(boolean sucess);

	public void onReceiveEMVOnlineDataProcessResult(String rspCode, String icData);
	
	/**
	 * The same positional-string rule applies to these eight values.
	 */
	public void onReceiveEMVStartResult(String type,String cardNo,String expDate,String cardSeqNo,String pinInput,String track2Data,String icTlv,String encrTrack);
	
	public void onReceiveCloseDevice(boolean success);
	
	public void onReceiveOpenDevice(boolean success);
	
	/**
	 * 打印完成
	 */
	public void onReceivePrintOver(boolean success);
	
	public void onReceiveCardCode(String strCardCode);
	
	/**
	 * Carries no data, so completion is signalled only by the call itself, as with
	 * onUpdateFirmwareSuccess.
	 */
	public void onCreateQrCodeImageSuccess();
	
	public void onReceiveTwentyOneInfo(DeviceTwentyOneEntity deviceTwentyOneEntity);
	
	/***
	 * 固件升级回调函数
	 */
	/** 当前升级进度 percentage 总升级进度 **/
	public void onUpdateFirmwarePercent(final int percentage, final int total);
	
	public void onUpdateFirmwareSuccess();
}
