/*
 * Carries an authentication request as plain public fields with no behaviour: account, currency,
 * amount kept as a string, order id and an AuthData.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;
import com.dalvonor.smartpos.sdk.core.payment.scan.model.auth.AuthData;

public class ReqAuthenticateMsg implements BaseMessage {
    /**
     * 二类户账号(16位)
     */
    public String bankAcctId;
    /**
     * 交易币种(3位长度)
     */
    public String cur;
    /**
     * 订单金额(Long)
     */
    public String amt;
    /**
     * 订单号(20位长度)
     */
    public String orderId;
    /**
     * 认证鉴权参数
     */
    public AuthData authData;
}
