/*
 * Response model for sign-in that holds four key strings; buildMockResponse fakes a sign-in reply
 * by building JSON, signing it and parsing it the same way a real reply would be parsed.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response;

import com.dalvonor.smartpos.sdk.basic.util.HashUtils;
import com.dalvonor.smartpos.sdk.basic.util.HexUtils;
import com.dalvonor.smartpos.sdk.basic.util.JsonUtils;
import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;
import com.dalvonor.smartpos.sdk.core.base.model.http.BLResponse;
import com.google.gson.JsonObject;

public class ResSignMsg implements BaseMessage {

    public String pik;
    public String mak;
    public String tmk;
    public String trk;

    public BLResponse buildMockResponse() {

        JsonObject root = new JsonObject();
        // The empty sign entry is part of the text hashed below, and the later addProperty
        // replaces its value in place, so the hash covers the message while sign is still empty.
        root.addProperty("sign", "");
        root.addProperty("responseCode", "00");
        root.addProperty("responseMsg", "签到成功");

        JsonObject data = new JsonObject();
        // Only pik, mak and trk are supplied, so the parsed tmk is not set by this mock.
        data.addProperty("pik", "0FC379FAD6AB6FA7869E92CC04F1E6A843494FC3D45DF650A39E14FB47B6BEE1");
        data.addProperty("mak", "111375414408B9346177B005A6AE0FB1815D4D61F09794D6600FCE416C7FD9DB");
        data.addProperty("trk", "F7E348F5AB70957ADBA2AA3E0EE68389DCD145E9732D51237901DFDDEE417A1E");
        data.addProperty("timestamp", "2017-03-31 16:44:03");
        root.add("data", data);

        root.addProperty("sign", HexUtils.toHex(HashUtils.hash(root.toString())));

        return JsonUtils.parseResponse(root.toString(), ResSignMsg.class);
    }
}
