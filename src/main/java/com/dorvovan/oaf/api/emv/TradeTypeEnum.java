/*
 * Transaction kind in the EMV request: ordinal 0 consume, 1 balance check.
 */
package com.dorvovan.oaf.api.emv;

public enum TradeTypeEnum {
    CONSUME, CHECK_BALANCE
}
