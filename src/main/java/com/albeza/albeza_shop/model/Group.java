/*
 * Pairs a BodyInfo body with a HeadInfo header; both stay null until their setters run, and
 * nothing here checks either.
 */
package com.albeza.albeza_shop.model;

/**
 * 封装群信息
 */

public class Group {
    private BodyInfo body;
    private HeadInfo header;

    public BodyInfo getBody() {
        return body;
    }

    public void setBody(BodyInfo body) {
        this.body = body;
    }

    public HeadInfo getHeader() {
        return header;
    }

    public void setHeader(HeadInfo header) {
        this.header = header;
    }
}
