/*
 * Business-side filter for a paged transaction record query: order id, transaction ids, a time
 * window, page index and size, and transaction type, all kept as strings.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.business;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class QueryTransRecordMsg implements BaseMessage {
    /**
     * 商户订单号
     */
    public String orderId;
    /**
     * 终端交易流水id
     */
    public String idTxn;
    /**
     * 交易起始时间
     */
    public String startTime;
    /**
     * 交易结束时间
     */
    public String endTime;
    public String idTxnCtrl;
    /**
     * 查询第几页面
     */
    public String pageIndex;
    /**
     * 页大小
     */
    public String pageSize;
    /**
     * 交易类型
     */
    public String txnType;

}
