package com.landicorp.android.mpos.customer;

/**
 * Requests to the card device; results arrive through the interface passed to setCallBack, so set
 * it before sending requests.
 */
public interface IRequestPosInteface {
	
	public boolean isConnected();
	
	public void requestDeviceInfo(int type);
	
	public void requestGetCardCode(int mode,int cardTypes);

	public void requestOpenDevice(int type,String address,int timeout);
	
	public void requestCloseDevice();
	
	public void requestMacDataEnc(byte[] data,byte[] encData,int mode);
	
	public void requestPosSignUp(String type,String display,int merchantKey);
	
	/**
	 * @param mode
	 * @param amount
	 * @param mainKeyIndex
	 * @param pinKeyIndex
	 * @param timeout
	 */
	public void checkCard(int mode,byte[] amount,String mainKeyIndex,String pinKeyIndex,byte timeout);
	
	/**
	 * 停止交易
	 */
	public void cancelTrade();
	
	/**
	 * 打印小票
	 * @param document
	 * @param dis
	 */
	public void requestPrintData(String[] document,int dis);
	
	/**
	 * Sends the online response code back to the card after an EMV start result.
	 */
	public void emvOnlineDataProcess(int status,String rspCode,int ksnMode);
	
	/**
	 * EMV stop 交易
	 */
	public void emvStop();
	
	public void emvUpdateParam(int mode,int trType,byte[] param,int dataType);
	
	public void clearAids();
	
	public void clearPuks();
	/**
	 * 生成二维码图片
	 * @param param
	 * @param width
	 */
	public void craeteQrcodImage(String param,int width);
	
	
	public void setCallBack(ICallBackPosInteface intface);
	
	public void updateFirmware(String filePath);
}
