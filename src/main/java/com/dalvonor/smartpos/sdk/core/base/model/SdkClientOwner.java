package com.dalvonor.smartpos.sdk.core.base.model;

import com.dalvonor.smartpos.sdk.api.BillPaymentCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the caller's BillPaymentCallback while a payment screen runs: the screen is started with
 * the key (an Intent can't carry the callback) and answers through get(key).
 */
public class SdkClientOwner {
    private static final Map<Long, BillPaymentCallback> sCallbacks = new HashMap<Long, BillPaymentCallback>();
    private static long sNextKey = 1;

    public static synchronized long keep(BillPaymentCallback callback) {
        long key = sNextKey++;
        sCallbacks.put(key, callback);
        return key;
    }

    /** The callback kept under key, given out once (a trade answers once). */
    public static synchronized BillPaymentCallback take(long key) {
        return sCallbacks.remove(key);
    }
}
