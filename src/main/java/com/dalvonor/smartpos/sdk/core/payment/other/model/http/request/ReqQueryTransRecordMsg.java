/*
 * HTTP request for a paged transaction record query, with the same eight string fields as
 * QueryTransRecordMsg; page index and size travel as strings, not numbers.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.request;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ReqQueryTransRecordMsg implements BaseMessage {
    //下游商户系统订单号
    public String orderId;
    //交易流水号
    public String idTxn;
    //交易开始时间
    public String startTime;
    //交易结束时间
    public String endTime;

    public String idTxnCtrl;
    //查询第几页
    public String pageIndex;
    //页大小
    public String pageSize;
    //交易类型
    public String txnType;
}
