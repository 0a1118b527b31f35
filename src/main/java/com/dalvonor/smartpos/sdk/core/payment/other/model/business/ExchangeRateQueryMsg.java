/*
 * Foreign amount and currency code for a rate query; this class does not implement BaseMessage.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.business;

public class ExchangeRateQueryMsg {
    /**
     * 外卡金额
     */
    public String foreignAmt;
    /**
     * 货币代码
     */
    public String cur;
}
