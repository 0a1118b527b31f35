package com.dalvonor.smartpos.sdk.core.payment.cp.common;

/** Where a card-present screen is in its flow; the back key and Bluetooth events act by it. */
public enum BizStage {
    /**
     * The stage when no card-present step is under way.
     */
    CP_BIZ_NONE,
    CP_BIZ_SEARCH_DEVICE,
    CP_BIZ_SHOW_SEARCH_DEVICE_RESULT,
    CP_BIZ_CONNECT_DEVICE,
    CP_BIZ_READ_CARD,
    CP_BIZ_INPUT_PIN,
    CP_BIZ_SIGN_UP,
    CP_BIZ_SIGNATURE,
    CP_BIZ_TRADE
}
