/*
 * Holds the three identifying byte fields of a version record, sized 11, 5 and 11 like the
 * matching fields of the full version-info class, with getters that return the live arrays.
 */
package com.landicorp.uns;

import android.util.Log;

public class VI_VerFlag {
	private static final String DEBUG_TAG = "VI_VerFlag";	
	public byte [] ucPlatform;	
	public byte [] ucSubPlatform;	
	public byte [] ucFileType;	
	
	public VI_VerFlag(){		
		ucPlatform = new byte[11];
		ucSubPlatform = new byte[5];
		ucFileType = new byte[11];
	}
	
	public byte []get_ucPlatform(){
		return ucPlatform;
	}

	/**
	 * Copies bytes from index 0 up to the shorter of the two lengths and returns 0, while null
	 * logs and returns -1. A 3-byte input leaves bytes 3 to 10 as they were.
	 */
	public int set_ucPlatform(byte buffer[]){
		if(buffer==null){
			Log.e(DEBUG_TAG, "set_ucPlatform--(data==null)");
			return -1;
		}

		if(buffer.length> ucPlatform.length){
			for(int i=0;i< ucPlatform.length;i++){
				ucPlatform[i] = buffer[i];
			}
			return 0;
		}
		for(int i=0;i<buffer.length;i++){
			ucPlatform[i] = buffer[i];
		}
		return 0;
	}
	
	public byte []get_ucSubPlatform(){
		return ucSubPlatform;
	}
	
	/**
	 * Same rule with a 5-byte cap, so a 7-byte input drops its last two bytes.
	 */
	public int set_ucSubPlatform(byte buffer[]){
		if(buffer==null){
			Log.e(DEBUG_TAG, "set_ucSubPlatform--(data==null)");
			return -1;
		}

		if(buffer.length> ucSubPlatform.length){
			for(int i=0;i< ucSubPlatform.length;i++){
				ucSubPlatform[i] = buffer[i];
			}
			return 0;
		}
		for(int i=0;i<buffer.length;i++){
			ucSubPlatform[i] = buffer[i];
		}
		return 0;
	}
	
	public byte []get_ucFileType(){
		return ucFileType;
	}

	public int set_ucFileType(byte buffer[]){
		if(buffer==null){
			Log.e(DEBUG_TAG, "set_ucFileType--(data==null)");
			return -1;
		}

		if(buffer.length> ucFileType.length){
			for(int i=0;i< ucFileType.length;i++){
				ucFileType[i] = buffer[i];
			}
			return 0;
		}
		for(int i=0;i<buffer.length;i++){
			ucFileType[i] = buffer[i];
		}
		return 0;
	}
}
