package com.landicorp.android.mpos.customer;

import com.jaltevo.pos.DeviceTwentyOneEntity;

/**
 * Callbacks from the device layer; each request in IRequestPosInteface is answered through one of
 * these methods or onReceiveError.
 */
public interface ICallBackPosInteface {
	
    public void onReceiveDeviceInfo(String type,String info);
    
    public void onReceiveSignUp(boolean success);
    
    public void onReceiveCardInfo(
    		String cardHolderName,
    		String cardExpDate,
    		String cardNo,
    		String track1,
    		String track2,
    		String track3,
    		String encryptedTrack, 
    		String uniqueMac,
    		String cardseqNo,
    		String pinBlock, 
    		String icData,
    		String cardType,
    		String errorMsg);
    
    public void onSendAPDU(String apduData);
    
    public void onResetCard(boolean success);
    
    public void onReceiveMacDataEnc(String key,String data);
    
    /**
     * cmdId names the command that failed, so one handler can serve every request.
     */
    public void onReceiveError(String cmdId,int errcode,String errMsg);
    
	public void onReceiveUpdateParam(boolean success);
    
    public void onClearPupKey(boolean success);
	
	public void onClearAid(boolean sucess);

	public void onReceiveEMVOnlineDataProcessResult(String rspCode, String icData);
	
	public void onReceiveEMVStartResult(String type,String cardNo,String expDate,String cardSeqNo,String pinInput,String track2Data,String icTlv,String encrTrack);
	
	public void onReceiveCloseDevice(boolean success);
	
	public void onReceiveOpenDevice(boolean success);
	
	/**
	 * 打印完成
	 */
	public void onReceivePrintOver(boolean success);
	
	public void onReceiveCardCode(String cardType);
	
	public void onCreateQrCodeImageSuccess();
	
	public void onReceiveTwentyOneInfo(DeviceTwentyOneEntity one);
	
	/***
	 * 固件升级回调函数
	 */
	/** 当前升级进度 percentage 总升级进度 **/
	public void onUpdateFirmwarePercent(final int percentage, final int total);
	
	public void onUpdateFirmwareSuccess();
}
