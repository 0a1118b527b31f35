/*
 * Checks that ConvertUtil turns decimal amounts into cents as a 12-digit device string, a plain
 * string or an int. It also checks that the rounding is unaffected by binary error and by the
 * default locale, and that it decodes key hex.
 */
package app.pos.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Amount conversion for the device (12-digit cents) and the server (cents), and the key hex.
 */
public class ConvertUtilTest {

    @Test
    public void amountsBecomeCentsRoundedToTwoDecimals() {
        assertEquals("000000001234", ConvertUtil.toDeviceAmount(12.34));
        // 0.005 gives one cent, so a half cent rounds up.
        assertEquals("000000000001", ConvertUtil.toDeviceAmount(0.005));
        assertEquals("150", ConvertUtil.toCentsString(1.5));
        // 999.999 rounds to 1000.00, which is 100000 cents.
        assertEquals(100000, ConvertUtil.toCents(999.999));
    }

    @Test
    public void centsAreNotLostToBinaryErrorOrACommaLocale() {
        // 0.29 * 100 is 28.999999999999996 as a double, so truncating would give 28.
        assertEquals("000000000029", ConvertUtil.toDeviceAmount(0.29));
        java.util.Locale saved = java.util.Locale.getDefault();
        // The German locale writes decimals with a comma, so a conversion that formats and then
        // parses text in the default locale would fail here.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            assertEquals("115", ConvertUtil.toCentsString(1.15));
        } finally {
            java.util.Locale.setDefault(saved);
        }
    }

    @Test
    public void keyHexDecodesEitherCase() {
        // Lower-case, mixed and upper-case hex digits decode to the same bytes.
        assertArrayEquals(new byte[]{0x01, (byte) 0xAB, (byte) 0xcd}, ConvertUtil.hexToBytes("01abCD"));
    }
}
