/*
 * Part of the merchant platform stand-in (see MerchantPlatformServer): amounts in yuan, as the app
 * sends and shows them (two decimals).
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import backend.MerchantPlatformServer.Refusal;
import backend.PlatformState.Order;

class Money {
    static BigDecimal parse(String s, String field) throws Refusal {
        try {
            BigDecimal v = new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
            if (v.signum() <= 0) {
                throw new Refusal("金额须大于0: " + field);
            }
            return v;
        } catch (NumberFormatException e) {
            throw new Refusal("金额格式不正确: " + field);
        }
    }

    static String text(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static double sum(List<Order> orders) {
        BigDecimal total = BigDecimal.ZERO;
        for (Order o : orders) {
            total = total.add(new BigDecimal(o.amount));
        }
        return total.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
