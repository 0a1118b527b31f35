package com.dalvonor.smartpos.sdk.api.model;

/**
 * 支付请求
 *
 * @param <T> 支付请求消息
 */
public class BLPaymentRequest<T extends BLPaymentMsg> {
    /**
     * Holds the typed payment message; the bound restricts it to BLPaymentMsg types.
     */
    public T data;
}
