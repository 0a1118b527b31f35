package com.dalvonor.smartpos.sdk.basic.util;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Checks trade amounts: yuan with at most two decimals, greater than zero.
 */
public class AmountValidator {
    private static final Pattern AMOUNT = Pattern.compile("^\\d{1,10}(\\.\\d{1,2})?$");

    public static boolean isValidAmount(String amt) {
        if (amt == null || !AMOUNT.matcher(amt).matches()) {
            return false;
        }
        return new BigDecimal(amt).signum() > 0;
    }
}
