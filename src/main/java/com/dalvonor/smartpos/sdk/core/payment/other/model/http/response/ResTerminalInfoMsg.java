/*
 * Terminal type code and description, nested in ResQueryTransDetailsMsg; this class is not a
 * BaseMessage.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.response;

public class ResTerminalInfoMsg {

    //终端类型编号
    public String terminalType;
    //终端类型描述
    public String terminalTypeDesc;

}
