/*
 * Response model for the SDK050 card status query, holding only bindFlag; buildMockResponse
 * returns a fixed success response with code "00" and bindFlag "0", without any network call.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;
import com.dalvonor.smartpos.sdk.core.base.model.http.BLResponse;

public class ResQueryCardStatus implements BaseMessage {

    /**
     * SDK050
     */
    public String bindFlag;// 绑卡标识

    public BLResponse<ResQueryCardStatus> buildMockResponse() {
        BLResponse<ResQueryCardStatus> response = new BLResponse();
        response.bizType = "SDK050";
        response.responseCode = "00";
        ResQueryCardStatus data = new ResQueryCardStatus();
        data.bindFlag = "0";
        response.data = data;
        return response;
    }
}
