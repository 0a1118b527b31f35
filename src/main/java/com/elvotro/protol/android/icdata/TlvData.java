/*
 * Holds one TLV entry as three hex strings. toString joins them into the entry's hex encoding,
 * while toByteArray decodes each part with Util.hexStringToByteArray and places tag, length and
 * value back to back in one array.
 */
package com.elvotro.protol.android.icdata;

import com.elvotro.android.ftf.Util;

public class TlvData {

	private String tag;
	private String len;
	private String   value;

	public TlvData(String tag,String len,String value){
		this.tag = tag;
		this.len = len;
		this.value = value;
	}
	public String  getLen() {
		return len;
	}
	
	public String  getTag() {
		return tag;
	}
	public String   getValue() {
		return value;
	}

	/**
	 * len is stored as given and is never derived from value, so changing value through setValue
	 * needs a matching setLen call.
	 */
	public void setLen(String  len) {
		this.len = len;
	}
	public void setTag(String  tag) {
		this.tag = tag;
	}
	public void setValue(String   value) {
		this.value = value;
	}
	
	/**
	 * Gives the tag and the value separated by seven spaces, with the length left out.
	 */
	public String tagAndValueString(){
	
		return  tag+"       "+value;
	}
	
	public String testToString()
	{
		return "tag: "+tag+", len: "+len+", value: "+value;
	}
	
	@Override
	public String toString()
	{
		return tag+len+value;
	}
	
	public byte[]  toByteArray(){
		byte[] tagbyte =   Util.hexStringToByteArray(tag);
		byte[] lenbyte =   Util.hexStringToByteArray(len);
		byte[] valuebyte =   Util.hexStringToByteArray(value);
		// The output size is the sum of the three decoded parts. The offsets tagbyte.length and
		// tagbyte.length + lenbyte.length keep the parts in tag, length, value order.
		byte[] ret = new byte[tagbyte.length+lenbyte.length+valuebyte.length];
		System.arraycopy(tagbyte, 0, ret, 0, tagbyte.length);
		System.arraycopy(lenbyte, 0, ret, tagbyte.length,lenbyte.length);
		System.arraycopy(valuebyte, 0, ret, tagbyte.length+lenbyte.length,valuebyte.length);
		return ret;
	}
	
	public byte[]  valueToByteArray(){
		return   Util.hexStringToByteArray(value);
	}
}
