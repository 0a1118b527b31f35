/*
 * Receives asynchronous events from the BLE command controller for a RequestPos. Only onError
 * acts: every error is logged, and code -200 is reported to the RequestPos callback as the device
 * having closed. All other events are ignored.
 */
package com.jaltevo.pos;

import com.elvotro.protol.android.CommunicationListener;

final class RequestPosCommunicationListener implements CommunicationListener{
	final RequestPos requestPos;
	
	RequestPosCommunicationListener(RequestPos requestPos) {
		this.requestPos = requestPos;
	}

	@Override
	public void onError(int errorCode, String msg) {
		RequestPos.logger.debug("示例onError，code： " + errorCode +" ,msg" + msg);
		// The callback is read through the RequestPos field, so setCallBack must have run before
		// this error arrives.
		if(errorCode == -200){
			requestPos.mICallBackPosInteface.onReceiveCloseDevice(true);
		}
	}

	
	@Override
	public void onICWaitingOper() {
		
	}

	@Override
	public void onNfcSwipingcard() {
		
	}

	@Override
	public void onQueryIcRecord(int Return_IcRecordCount, String Return_IcRecord) {
		
	}

	@Override
	public void onRemoveCard(int Return_Result, String Return_Msg) {
		
	}

	@Override
	public void onShowMessage(String msg) {
		
	}

	@Override
	public void onTimeout() {
		
	}

	@Override
	public void onUploadOfflineTradeRecord(int Return_Count, String Return_Msg) {
		
	}

	@Override
	public void onWaitingOper() {
		
	}

	@Override
	public void onWaitingPin() {

	}

	@Override
	public void onWaitingcard() {
		
	}
}
