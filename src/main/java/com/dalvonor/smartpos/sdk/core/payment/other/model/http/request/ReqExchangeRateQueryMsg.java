/*
 * HTTP request for an exchange rate query; unlike ExchangeRateQueryMsg, it implements BaseMessage.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.request;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ReqExchangeRateQueryMsg implements BaseMessage {
    //外卡金额
    public String foreignAmt;
    //货币代码
    public String cur;
}
