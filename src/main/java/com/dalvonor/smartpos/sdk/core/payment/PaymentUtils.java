package com.dalvonor.smartpos.sdk.core.payment;

import android.content.Context;

import com.dalvonor.smartpos.sdk.basic.util.CacheUtil;
import com.dalvonor.smartpos.sdk.basic.util.DateUtil;

/**
 * Helpers of the payment core.
 */
public class PaymentUtils {
    /**
     * This is the cache key itself, so renaming it stops a batch number stored under the old key
     * from being read.
     */
    static final String CACHE_TERM_BATCH_NO = "termBatchNo";

    /** The terminal's current settlement batch number (from initialisation or the last settlement). */
    public static String getTermBatchNo(Context context) {
        return CacheUtil.get(context, CACHE_TERM_BATCH_NO);
    }

    /**
     * The whole string must be ASCII digits, so null, "", "-5" and "12.50" all give false.
     */
    public static boolean isNumeric(String value) {
        return value != null && value.matches("\\d+");
    }

    /** A query date, yyyyMMdd. */
    public static boolean isValidDate(String date) {
        // True exactly when DateUtil.parse gives a non-null result for the string.
        return DateUtil.parse(date) != null;
    }
}
