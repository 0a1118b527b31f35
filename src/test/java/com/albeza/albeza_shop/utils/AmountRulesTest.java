/*
 * Checks the app's money helpers on plain strings and numbers, with no Android runtime: two-place
 * rounding, exact decimal add, subtract and multiply with ceiling, lenient parsing of stored
 * counters, bank card number checks, yuan–fen conversion and amount input validation.
 */
package com.albeza.albeza_shop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The amount rules of collection, withdrawal and insurance screens (MathUtil, MoneyTools), and the
 * card number check of the settlement and real-name screens (CardTools).
 */
public class AmountRulesTest {

    @Test
    public void twoNumberRoundsHalfUpAndPadsToTwoPlaces() {
        assertEquals("5.00", MathUtil.twoNumber("5"));
        // Half up: 0.125 becomes 0.13, not 0.12.
        assertEquals("0.13", MathUtil.twoNumber("0.125"));
        assertEquals("12.50", MathUtil.twoNumber(12.5));
        // a float amount (points / 100f) and an exact decimal that binary doubles can't hold
        assertEquals("0.10", MathUtil.twoNumber(0.1f));
        assertEquals("1.01", MathUtil.twoNumber(1.005));
        assertEquals("-2.35", MathUtil.twoNumber("-2.345"));
        // Empty text reads as zero and is still padded to two places.
        assertEquals("0.00", MathUtil.twoNumber(""));
    }

    @Test
    public void withdrawalNetAndInsurancePayoutAreExact() {
        // 100 withdrawn with a fee of 0.60 leaves 99.40
        assertEquals("99.40", MathUtil.twoNumber(MathUtil.subtract("100", "0.60")));
        // payout for tier sort "1": ceil(safe_quota + amount * delay_quota)
        assertEquals(105, MathUtil.MathCeilValue(MathUtil.add("100", MathUtil.multiply("500", "0.01"))));
        // 501 × 0.01 = 5.01, and 100 + 5.01 = 105.01 is rounded up to 106.
        assertEquals(106, MathUtil.MathCeilValue(MathUtil.add("100", MathUtil.multiply("501", "0.01"))));
        // Exact decimal addition gives "0.3", where double addition would give
        // 0.30000000000000004.
        assertEquals("0.3", MathUtil.add("0.1", "0.2"));
    }

    @Test
    public void storedCountersReadBadTextAsZero() {
        assertEquals(0, MathUtil.StringToInt(""));
        assertEquals(0, MathUtil.StringToInt(null));
        // Surrounding spaces are trimmed before parsing.
        assertEquals(3, MathUtil.StringToInt(" 3 "));
        assertEquals(0L, MathUtil.StringToLong("abc"));
        assertTrue(MathUtil.isDouble("1e3"));
        // Thousands separators are refused, while exponent notation is accepted.
        assertFalse(MathUtil.isDouble("1,000"));
    }

    @Test
    public void cardNumberOfSixteenWithALetterOrSpaceIsRefused() {
        assertTrue(CardTools.isBankCardNo("6222020000000007"));
        // A letter O among sixteen characters makes the number invalid.
        assertFalse(CardTools.isBankCardNo("62220200000O0009"));
        assertFalse(CardTools.isBankCardNo("6222 0200 0000 9"));
    }

    @Test
    public void moneyToolsYuanFenAndInputCheck() {
        assertEquals("1234", MoneyTools.changeY2F("12.34"));
        // 0.005 yuan is half a fen and rounds up to 1 fen.
        assertEquals("1", MoneyTools.changeY2F("0.005"));
        assertEquals("12.34", MoneyTools.changeF2YTwo("1234"));
        assertEquals("0.05", MoneyTools.changeF2YTwo("5"));
        assertTrue(MoneyTools.isAmount("0.5"));
        assertTrue(MoneyTools.isAmount("100"));
        assertFalse(MoneyTools.isAmount("1.234"));
        assertFalse(MoneyTools.isAmount("12."));
        // A minus sign is refused, so no negative amount passes.
        assertFalse(MoneyTools.isAmount("-1"));
        assertEquals(0d, MoneyTools.string2Double(""), 0d);
        // Same name, different package: this helper rounds 12.344 to 12.34.
        assertEquals(12.34d, com.albeza.box.alipay.MoneyTools.string2BigDecimal("12.344"), 0d);
    }
}
