/*
 * Wraps one 17-byte extension buffer, with a getter that returns the array itself and a setter
 * that copies bytes from index 0.
 */
package com.landicorp.uns;

import android.util.Log;

public class VI_Extend {
	private static final String DEBUG_TAG = "VI_Extend";
	public byte [] ucInfo;
	public VI_Extend(){
		ucInfo = new byte[17];
	}
	
	public byte []get_ucExtendInfo(){
		return ucInfo;
	}

	/**
	 * Null input returns -1, and longer input is truncated to 17 bytes.
	 */
	public int set_ucExtendInfo(byte buffer[]){
		if(buffer==null){    
			Log.e(DEBUG_TAG, "set_ucExtendInfo--(data==null)");
			return -1;
		}
		
		if(buffer.length> ucInfo.length){
			for(int i=0;i< ucInfo.length;i++){
				ucInfo[i] = buffer[i];
			}
			return 0;
		}
		for(int i=0;i<buffer.length;i++){
			ucInfo[i] = buffer[i];
		}
		return 0;		
	}
}
