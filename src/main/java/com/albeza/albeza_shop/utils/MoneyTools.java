package com.albeza.albeza_shop.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Amounts typed by the user (yuan, at most two decimals) and amounts of the payment service
 * (fen).
 */
public class MoneyTools {
    /**
     * Anchored pattern: "12.", ".5", "-1" and "1.234" are rejected; leading zeros such as "007"
     * pass.
     */
    private static final Pattern AMOUNT = Pattern.compile("^\\d+(\\.\\d{1,2})?$");

    /** Whether the text is an amount in yuan: digits with at most two decimals. */
    public static boolean isAmount(String text) {
        return text != null && AMOUNT.matcher(text.trim()).matches();
    }

    /** The text as a number; empty or unreadable text counts as 0. */
    public static double string2Double(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Yuan to fen: "12.34" gives "1234" (hands on to the pay library's rule). */
    public static String changeY2F(String yuan) {
        return com.albeza.box.alipay.MoneyTools.changeY2F(yuan);
    }

    /** Fen to yuan with two decimals: "1234" gives "12.34". */
    public static String changeF2YTwo(String fen) {
        // Throws on null or non-numeric text. Half up only matters for fractional fen: "0.5" gives
        // "0.01".
        return new BigDecimal(fen.trim()).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString();
    }
}
