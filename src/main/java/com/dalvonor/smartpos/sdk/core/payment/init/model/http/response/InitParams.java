package com.dalvonor.smartpos.sdk.core.payment.init.model.http.response;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

/**
 * Terminal parameters the server hands out at initialisation (SDK001) and on a parameter update
 * (SDK010).
 */
public class InitParams implements BaseMessage {
    /**
     * Any field not assigned stays null; readers must allow for that.
     */
    public String merchantId;
    public String terminalId;
    public String merchName;
    public String termOperId;
    public String devSn;
    public String termBatchNo;
    public String termTraceNo;
    public String token;
}
