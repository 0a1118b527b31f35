package com.dorvovan.oaf.api.cardReader;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dorvovan.common.ByteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * How the K205's card answer is split: 19 ASCII digits padded with 'f', tracks with BCD
 * lengths, the expiry in the last four bytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardInfoEntityTest {

    private static byte[] answer(String hex) {
        return ByteUtils.hexString2ByteArray(hex);
    }

    private static String ascii(String s) {
        return ByteUtils.byteArray2HexString(s.getBytes());
    }

    @Test
    public void tracksHaveBcdLengths() {
        // 18-digit number padded with one 'f'; track 2 is 12 bytes (BCD 0012), track 3 is 0
        CardInfoEntity e = new CardInfoEntity(answer("21" + ascii("622202123456789012f")
                + "0000" + "0012" + "112233445566778899AABBCC" + "0000" + ascii("2603")));
        assertEquals(0x21, e.getCardType());
        assertEquals("622202123456789012", e.getCardNumber());
        assertEquals("", e.getTrack1());
        assertEquals("112233445566778899AABBCC", e.getTrack2());
        assertEquals("", e.getTrack3());
        assertEquals("2603", e.getExpiryDate());
    }

    @Test
    public void aLengthPastTheEndStopsTheParse() {
        CardInfoEntity e = new CardInfoEntity(answer("01" + ascii("6222021234567890123") + "0000" + "0099" + "1122"));
        assertEquals("6222021234567890123", e.getCardNumber());
        assertEquals("", e.getTrack2());
        assertEquals("", e.getExpiryDate());
        // an IC card's answer carries only its type
        e = new CardInfoEntity(answer("02" + ascii("6222021234567890123") + "0000"));
        assertEquals(2, e.getCardType());
        assertEquals("", e.getCardNumber());
    }
}
