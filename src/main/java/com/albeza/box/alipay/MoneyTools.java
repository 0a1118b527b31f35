package com.albeza.box.alipay;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts for the card readers: the order amount arrives in yuan as text.
 */
public class MoneyTools {

    /** Yuan to fen as the readers take it: "12.34" gives "1234". */
    public static String changeY2F(String yuan) {
        // BigDecimal keeps the decimal exact: "0.125" becomes 12.5 and rounds to "13". Non-numeric
        // text throws, and so does null at trim.
        return new BigDecimal(yuan.trim()).multiply(new BigDecimal(100))
                .setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    /** The amount in yuan, rounded half up to fen, as the reader SDK's number. */
    public static double string2BigDecimal(String yuan) {
        // Rounding happens before the conversion: "1.005" gives 1.01.
        return new BigDecimal(yuan.trim()).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
