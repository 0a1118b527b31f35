/*
 * One page of transaction records: total, page size and page index as strings, plus a list of
 * ResQueryTransDetailsMsg rows.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.response;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

import java.util.ArrayList;

public class ResQueryTransRecordMsg implements BaseMessage {
    //总记录数
    public String total;
    //页面大小
    public String pageSize;
    //当前第几页
    public String pageIndex;
    ArrayList<ResQueryTransDetailsMsg> orders; //记录数组
}
