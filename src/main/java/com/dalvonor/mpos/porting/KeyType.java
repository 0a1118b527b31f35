package com.dalvonor.mpos.porting;

/**
 * 加载密钥类型
 * 
 */
public enum KeyType {
	/**
	 * 主密钥
	 */
	MASTER_KEY,
	/**
	 * Pin密钥
	 */
	PIN_KEY,
	/**
	 * MAC密钥
	 */
	MAC_KEY,
	/**
	 * 磁道密钥
	 */
	TDK_KEY
}
