/*
 * HTTP response to a rate query, returning the transaction amount and exchange rate, both as
 * strings.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.response;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ResExchangeRateQueryMsg implements BaseMessage {
    //交易金额
    public String amt;
    //交易汇率
    public String exchangeRate;
}
