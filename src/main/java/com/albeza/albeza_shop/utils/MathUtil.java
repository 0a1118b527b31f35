package com.albeza.albeza_shop.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amount arithmetic on decimal strings. Sums and products are exact (BigDecimal); amounts shown
 * to the user are rounded half up to two places ("5" shows "5.00", "0.125" shows "0.13").
 */
public class MathUtil {

    /** Two decimal places, half up; an empty or absent amount shows as "0.00". */
    public static String twoNumber(String value) {
        if (value == null || value.trim().length() == 0) {
            return "0.00";
        }
        return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so 2.675 shows "2.68"; new
     * BigDecimal(2.675) would see 2.67499… and show "2.67".
     */
    public static String twoNumber(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Unlike twoNumber, null or empty text throws here. The result keeps the larger scale: "1.5"
     * plus "2.25" gives "3.75".
     */
    public static String add(String v1, String v2) {
        return new BigDecimal(v1).add(new BigDecimal(v2)).toPlainString();
    }

    public static String subtract(String v1, String v2) {
        return new BigDecimal(v1).subtract(new BigDecimal(v2)).toPlainString();
    }

    /**
     * Scales add up and nothing is rounded: "1.5" times "2.25" gives "3.375".
     */
    public static String multiply(String v1, String v2) {
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).toPlainString();
    }

    /** Rounds up to a whole number: "105" gives 105, "105.01" gives 106. */
    public static long MathCeilValue(String value) {
        // CEILING rounds toward positive infinity, so "-1.5" gives -1, not -2.
        return new BigDecimal(value).setScale(0, RoundingMode.CEILING).longValue();
    }

    /**
     * Anything Double.parseDouble accepts passes, including "NaN", "1e3" and surrounding spaces;
     * null gives false.
     */
    public static boolean isDouble(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A stored counter as an int; empty or unreadable text counts as 0. */
    public static int StringToInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A stored time or counter as a long; empty or unreadable text counts as 0. */
    public static long StringToLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
