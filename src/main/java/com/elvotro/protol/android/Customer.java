/*
 * Lists customer identifiers as a plain enum. The constants carry no fields or methods, so each
 * one is told apart only by its name and its ordinal.
 */
package com.elvotro.protol.android;

/**
 * Ordinals follow declaration order, with ELVOTRO as 0. Inserting a constant anywhere but the end
 * shifts the ordinal of every later constant.
 */
public enum Customer {
	ELVOTRO,
	HAN_YIN,
    HAN_XIN,
    QIAN_TUO,
    SEMI_FINISHED_PRODUCT, ///半成品
    FINISHED_PRODUCT,	// 成品
    HUI_FU,
    RUI_YIN_XIN,
    JI_FU,
    MIAO_FU,
    ZHEN_WEI,
    DING_ZHI, // 定制
    YOU_FU_TONG,
    FU_YOU,
    HE_RONG_TONG,
    QIAN_JING,
    SHENG_ZHI,
    YI_FU,
    QIAN_HAI_CHUAN_QI,
    SHENG_XUAN,
    LE_FU,
    MOXICO, // 墨西哥
    XIAN_DAI_JIN_RONG,
    RUI_YING,
    WEI_MI_FU,
    XING_YI_FU,
    KA_MENG,
    HONG_YANG,
    HAI_KE_RONG_TONG,
    KUAI_SHUA,
    HUA_SHI,
    YI_KA,
    XIAN_DAI_JIN_KONG,
    SHENG_FU_TONG,
    QIAN_HAI,
    YI_BAN_SHI,
    FU_LIN_MEN,
    ZHONG_FU,
    BEI_JING_ZHONG_CAI,
    DUO_DUO_FU,
    YI_FU_BAO,
    ZHONG_HUI,
    SHENG_DI_JIA,
    DING_SHUA,
    DOU_FU,
    XIN_HUI,
}
