/*
 * Real-name data nested in ResOQSOrderQueryMsg: whether authentication is needed, held as a string
 * flag, and the cardholder's name, phone, ID type and number.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.response;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ResOqsAuthData implements BaseMessage {
    //是否需要实名认证
    public String isNeedAuthentication;
    //持卡人姓名
    public String name;
    //持卡人电话
    public String phoneNo;
    //证件类型
    public String idType;
    //证件卡号
    public String idCardNo;
}
