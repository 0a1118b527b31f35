/*
 * Holds a file's version record as ten fixed-size byte arrays, each allocated once in the
 * constructor and never resized by the class. Each field has a getter that returns the array
 * itself and a setter that copies bytes into it from index 0. All setters follow one rule. A null
 * source logs an error and returns -1, a longer source is cut to the field's size, and a shorter
 * one overwrites only its own length, leaving later bytes as they were.
 */
package com.landicorp.uns;

import android.util.Log;

public class M3X_FILE_VersionInfo{
	private static final String DEBUG_TAG ="M3X_FILE_VersionInfo";
	public byte [] ucPlatform;	
	public byte [] ucSubPlatform;	
	public byte [] ucFileType;	
	public byte [] ucBaseVer;		
	public byte [] ucSelfVer;		
	public byte [] ucRelatedVer;	
 
	public byte[] Year;
	public byte[] Month;
	public byte[] Day;							
	public byte[] ucExtend;		
 
	/**
	 * The sizes set here cap every setter copy: 11, 5, 11, 3, 3 and 5 bytes for the identity and
	 * version fields, 5, 3 and 3 for the date parts, and 17 for the extension. All arrays start
	 * zero-filled.
	 */
	public M3X_FILE_VersionInfo(){
		ucPlatform =  new byte[11];
		ucSubPlatform = new byte[5];	
		ucFileType = new byte[11];		
		ucBaseVer = new byte[3];		
		ucSelfVer = new byte[3];		
		ucRelatedVer = new byte[5];		
		Year= new byte[4+1];
		Month= new byte[2+1];
		Day= new byte[2+1];					
		ucExtend = new byte[17]; 
	}
			
	/**
	 * Returns the live array, so writes by the caller change this record directly.
	 */
	public byte []get_ucPlatform(){
		return ucPlatform;
	}
	/**
	 * Example: a 14-byte buffer copies only bytes 0 to 10, and a 4-byte buffer fills bytes 0 to 3
	 * and leaves 4 to 10 unchanged. An empty buffer changes nothing yet still returns 0.
	 */
	public int set_ucPlatform(byte buffer[]){
		if(buffer==null){
			Log.e(DEBUG_TAG,"set_ucPlatform--(data==null)");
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
	public int set_ucSubPlatform(byte buffer[]){
		if(buffer==null){
			Log.e(DEBUG_TAG,"set_ucSubPlatform--(data==null)");
			return -1;
		}
		if(buffer.length>ucSubPlatform.length){
			for(int i=0;i<ucSubPlatform.length;i++){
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
			Log.e(DEBUG_TAG,"set_ucFileType--(data==null)");
			return -1;
		}
		if(buffer.length>ucFileType.length){
			for(int i=0;i<ucFileType.length;i++){
				ucFileType[i] = buffer[i];
			}
			return 0;
		}
		for(int i=0;i<buffer.length;i++){
			ucFileType[i] = buffer[i];
		}
		return 0;		
	}
	
	public byte []get_ucBaseVer(){
		return ucBaseVer;
	}
	/**
	 * With only 3 bytes of room, a 5-byte buffer loses its last two bytes here without any error
	 * code.
	 */
	public int set_ucBaseVer(byte buffer[]){
		if(buffer==null){
			Log.e(DEBUG_TAG,"set_ucBaseVer--(data==null)");
			return -1;
		}
		if(buffer.length> ucBaseVer.length){
			for(int i=0;i< ucBaseVer.length;i++){
				ucBaseVer[i] = buffer[i];
			}
			return 0;
		}
		for(int i=0;i<buffer.length;i++){
			ucBaseVer[i] = buffer[i];
		}
		return 0;		
	}
		
	public byte []get_ucSelfVer(){
		return ucSelfVer;
	}
	public int set_ucSelfVer(byte buffer[]){
		if(buffer==null){
			Log.e(DEBUG_TAG,"set_ucSelfVer--(data==null)");
			return -1;
		}
	   if(buffer.length>ucSelfVer.length){
		for(int i=0;i <ucSelfVer.length;i++){
			ucSelfVer[i] = buffer[i];
			}
			return 0;
		}
		for(int i=0;i<buffer.length;i++){
			ucSelfVer[i] = buffer[i];
		}
		return 0;		
	}
		
	public byte []get_ucRelatedVer(){
		return ucRelatedVer;
	}
	public int set_ucRelatedVer(byte buffer[]){
		if(buffer==null){
			Log.e(DEBUG_TAG,"set_ucRelatedVer--(data==null)");
			return -1;
		}
	   if(buffer.length> ucRelatedVer.length){
		for(int i=0;i< ucRelatedVer.length;i++){
			ucRelatedVer[i] = buffer[i];
			}
			return 0;
		}
		for(int i=0;i<buffer.length;i++){
			ucRelatedVer[i] = buffer[i];
		}
		return 0;		
	}

	public byte [] get_Year(){
		return Year;
	}
	/**
	 * A 4-byte buffer fills Year up to index 3, so index 4 keeps whatever it held, which is zero
	 * on a fresh instance.
	 */
	public int set_Year(byte buffer[]){
		if(buffer==null){
			Log.e(DEBUG_TAG, "set_Year--(data==null)");
			return -1;
		}
	   if(buffer.length> Year.length){
		for(int i=0;i< Year.length;i++){
			Year[i] = buffer[i];
			}
			return 0;
		}
		for(int i=0;i<buffer.length;i++){
			Year[i] = buffer[i];
		}
		return 0;	
	}

	public byte [] get_Month(){
		return Month;
	}
	public int set_Month(byte buffer[]){
		if(buffer==null){
			Log.e(DEBUG_TAG, "set_Month--(data==null)");
			return -1;
		}
	   if(buffer.length> Month.length){
		for(int i=0;i< Month.length;i++){
			Month[i] = buffer[i];
			}
			return 0;
		}
		for(int i=0;i<buffer.length;i++){
			Month[i] = buffer[i];
		}
		return 0;	
	}
	
	public byte [] get_Day(){
		return Day;
	}
	public int set_Day(byte buffer[]){
		if(buffer==null){
			Log.e(DEBUG_TAG, "set_Day--(data==null)");
			return -1;
		}
	   if(buffer.length> Day.length){
		for(int i=0;i< Day.length;i++){
			Day[i] = buffer[i];
			}
			return 0;
		}
		for(int i=0;i<buffer.length;i++){
			Day[i] = buffer[i];
		}
		return 0;	
	}

	public byte [] get_ucExtend(){
		return ucExtend;
	}
	/**
	 * Copies at most 17 bytes, the same length as the buffer in the separate extension class of
	 * this package.
	 */
	public int set_ucExtend(byte buffer[]){
		if(buffer==null){
			Log.e(DEBUG_TAG, "set_ucExtend--(data==null)");
			return -1;
		}
	   if(buffer.length> ucExtend.length){
		for(int i=0;i< ucExtend.length;i++){
			ucExtend[i] = buffer[i];
			}
			return 0;
		}
		for(int i=0;i<buffer.length;i++){
			ucExtend[i] = buffer[i];
		}
		return 0;	
	}
}
