package com.albeza.albeza_shop.utils;

import static org.junit.Assert.assertEquals;

import com.albeza.albeza_shop.enc.EncRSA;

import org.junit.Test;

import java.util.Arrays;

/**
 * The account number typed on the secure keyboard: kept as "%"-joined character codes, restored
 * to text on the login screen, and sent RSA-encrypted.
 */
public class SecureInputTest {

    @Test
    public void savedAccountRestoresToItsText() {
        // Each character becomes its decimal code, joined by "%": '1'=49, '3'=51, '8'=56, 'a'=97.
        String saved = Utils.asciiData("138a");
        assertEquals("49%51%56%97", saved);
        String[] codes = Utils.SplitasciiDataToArray(saved, "%");
        assertEquals("138a", Utils.ArrayToString(codes));
        // The codes stay text and keep their order.
        assertEquals(Arrays.asList("49", "51", "56", "97"), Utils.ArrayToList(codes));
        // what the keyboard recorded key by key gives the same saved form
        assertEquals(saved, Utils.asciiDataList(Utils.ArrayToList(codes)));
        assertEquals("138a", Utils.ArrayListToString(Utils.ArrayToList(codes)));
        // A lone separator yields no codes, not one empty code.
        assertEquals(0, Utils.SplitasciiDataToArray("%", "%").length);
    }

    @Test
    public void encryptionWithoutServerKeySendsEmpty() {
        EncRSA.setRSAKey("");
        assertEquals("", Utils.EncPassData("13800000000"));
    }
}
