/*
 * Immutable holder of one parsed liveness reply: the three strings are fixed in the constructor
 * and only read back through the getters.
 */
package com.dormenix.livebodylibrary.model;

/**
 * 活体服务器的返回：resultCode（"1" 通过，"0" 未通过），guid，以及下次请求要带的 token
 */
public class ServerResponse {
    private final String resultCode;
    private final String guid;
    private final String token;

    public ServerResponse(String resultCode, String guid, String token) {
        this.resultCode = resultCode;
        this.guid = guid;
        this.token = token;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getGuid() {
        return guid;
    }

    public String getToken() {
        return token;
    }
}
