package com.dalvonor.mpos.porting;

/**
 * 银行卡类型
 *
 */
public enum CardType {
	/**
	 * 磁条卡
	 */
	MAGNETIC_CARD,
	/**
	 * 接触式IC卡
	 */
	IC_CARD,
	/**
	 * 非接触式卡
	 */
	RF_CARD
}
