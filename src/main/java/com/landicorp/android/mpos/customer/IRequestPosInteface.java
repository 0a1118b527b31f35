/*
 * Declares the commands a caller sends to the reader: opening and closing the link, reading cards,
 * loading keys and EMV parameters, MAC calculation, printing, QR images and firmware. Every method
 * except isConnected returns void, so results come back through the ICallBackPosInteface passed to
 * setCallBack.
 */
package com.landicorp.android.mpos.customer;

public interface IRequestPosInteface {
	
	public boolean isConnected();
	
	public void requestDeviceInfo(int timeOut);
	
	public void requestGetCardCode(int cardType,int second);

	public void requestOpenDevice(int type,String address,int timeout);
	
	public void requestCloseDevice();
	
	/**
	 * The random value and MAC input are passed as raw bytes, while the sign-up keys in
	 * requestPosSignUp are passed as strings.
	 */
	public void requestMacDataEnc(byte[] random,byte[] macData,int mainKeyIndex);
	
	public void requestPosSignUp(String encTmk,String allSecretKey,int keyindex);
	
	/**
	 * @param cardType
	 * @param bytArrRandom
	 * @param money
	 * @param terminalTime
	 * @param transactionType
	 */
	public void checkCard(int cardType,byte[] bytArrRandom,String money,String terminalTime,byte transactionType);
	
	/**
	 * 停止交易
	 */
	public void cancelTrade();
	
	/**
	 * 打印小票
	 * @param printArray
	 * @param tick
	 */
	public void requestPrintData(String[] printArray,int tick);
	
	public void emvOnlineDataProcess(int status,String rspCode,int ksnMode);
	
	/**
	 * EMV stop 交易
	 */
	public void emvStop();
	
	public void emvUpdateParam(int updateType,int type,byte[] emvMessageTlv,int timeoutSecond);
	
	public void clearAids();
	
	public void clearPuks();
	/**
	 * 生成二维码图片
	 * @param data
	 * @param qrCodeType
	 */
	public void craeteQrcodImage(String data,int qrCodeType);
	
	
	/**
	 * Takes exactly one ICallBackPosInteface, and nothing in the declaration allows registering a
	 * second listener.
	 */
	public void setCallBack(ICallBackPosInteface callBack);
	
	public void updateFirmware(String filePath);
}
