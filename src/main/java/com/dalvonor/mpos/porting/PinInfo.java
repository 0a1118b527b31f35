package com.dalvonor.mpos.porting;

/**
 * PIN码信息
 */
public class PinInfo {
	/**
	 * PIN码
	 */
	public byte[] pinBlock;
	/**
	 * PIN码长度
	 */
	public int pinLength;
}
