/*
 * Implements IRequestPosInteface by forwarding each request to a single EptokFunction built in the
 * constructor from the same context. Every request method returns void, so results can only come
 * back through the ICallBackPosInteface handed over in setCallBack.
 */
package com.newland.eptok;

import android.content.Context;

public class IRequestPosFunction implements IRequestPosInteface{

	Context sysContext=null;
	/**
	 * Kept here and also passed to eptokClass in setCallBack.
	 */
	ICallBackPosInteface ICallBack;
	/**
	 * Created once per instance and shared by every request, so all calls drive the same device
	 * helper.
	 */
	EptokFunction eptokClass=null;
	public IRequestPosFunction(Context mContext){
		sysContext=mContext;
		eptokClass=new EptokFunction(mContext);
	}
	
	@Override
	public void requestOpenDevice(int intCommunicationMode, String strParamValue,int intTimeOut) {
		eptokClass.openDevice(intCommunicationMode, strParamValue,intTimeOut);		
	}

	@Override
	public void requestCloseDevice() {
		// Closing the device is done by destroying the device controller.
		eptokClass.destroyDeviceController();	
	}
	@Override
	public void requestDeviceInfo(int intPosType, int intTimeOut) {
		eptokClass.getMEDeviceInfo();
	}
	
	@Override
	public void requestPosSignUp(int intPosType,int intKeyIndex, String strChipCode,String strEncData,int intTimeOut) {
		// Sign-up consists of loading the working key with the given key index and encrypted data.
		eptokClass.loadWorkKey(intKeyIndex, strEncData);
	}
	
	@Override
	public void requestCardSwiper(int intPosType, byte[] bytArrRandom,
			String strTradeCash, int intTimeOut) {
		eptokClass.getSwipCard(intPosType, bytArrRandom, strTradeCash,intTimeOut);
	
	}
	
	@Override
	public void requestGetCardCode(int intPosType,int intTimeOut) {
			// The barcode request maps to reading a plain card value, passing only the timeout on.
			eptokClass.getPlainCard(intTimeOut);
	}
	
	
	@Override
	public void requestMacDataEnc(byte[] bytArrRandom, byte[] bytArrMacData,int intTimeOut) {	
		eptokClass.doMacDataEnc(bytArrRandom, bytArrMacData);
	}
	
	@Override
	public void requestPrintData(String[] strArrPrintContent, int intTimeOut) {	
		eptokClass.printStrdata(strArrPrintContent);
	}
		
	@Override
	public void setCallBack(ICallBackPosInteface callBack) {
		ICallBack=callBack;
		// Stores the callback and registers it on eptokClass; replacing it redirects later
		// results.
		eptokClass.setCallBackFunction(ICallBack);
	}
	

	

	@Override
	public void emvStart(int intPosType, int intTransType,
			String strAuthorizedAmount, String strOtherAmount,
			String strDate, String strTime, boolean blnIsStdPBOC,
			String cardType, int intTimeOut) {
		eptokClass.emvStart(intPosType, intTransType, strAuthorizedAmount, strOtherAmount, strDate, strTime, blnIsStdPBOC, cardType, intTimeOut);		
	}
	
	
	
	@Override
	public void emvOnlineDataProcess(int intPosType, String strField55,
			int intTimeOut) {
		eptokClass.emvOnlineDataProcess(intPosType, strField55, intTimeOut);	
	}
	@Override
	public void emvStop() {	
	eptokClass.emvStop();		
	}
	@Override
	public void emvUpdateParam(int intPosType, int intParamType,
			byte[] byteICParam, int intTimeout) {
		// IC parameter updates forward only the parameter type and its bytes.
		eptokClass.updateParam(intParamType, byteICParam);		
	}
	@Override
	public void getEncPin(String pin) {
		eptokClass.getEncPin(pin);
		
	}
	@Override
	public void cancelCheckCard() {
		eptokClass.cancelCheckCard();		
	}
	
	@Override
	public void generateQRCode(int keepShowTime, String content){
		eptokClass.generateQRCode(keepShowTime, content);
	}

	
}
