/*
 * Request holding only the terminal number; callers construct it empty and assign deviceSn
 * directly.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

/**
 * @description POS激活通知
 */
public class ReqSignUpNoticeMsg implements BaseMessage {

    /** 终端号*/
    public String deviceSn;

    public ReqSignUpNoticeMsg() {
    }
}
