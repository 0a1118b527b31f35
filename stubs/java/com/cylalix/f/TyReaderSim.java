/*
 * The simulated whty (TY) card reader at the other end of the stand-in device API
 * (com.cylalix.f.a); the reader is a device and is not rebuilt. A run or test pairs one with a
 * Bluetooth address (attach) and presents a card to it (present); the device API then reads the
 * card, takes its PIN and keeps the keys it is sent.
 */
package com.cylalix.f;

import java.util.HashMap;
import java.util.Map;

public class TyReaderSim {
    static final Map<String, TyReaderSim> READERS = new HashMap<>();

    public final String name;
    public final String sn;
    public final String ksn;
    volatile Map<String, String> card;
    byte[] masterKey, tdk, pik, mak;

    public TyReaderSim(String name, String sn, String ksn) {
        this.name = name;
        this.sn = sn;
        this.ksn = ksn;
    }

    /** Makes the reader reachable at a Bluetooth address. */
    public static synchronized void attach(String mac, TyReaderSim reader) {
        READERS.put(mac.toUpperCase(), reader);
    }

    static synchronized TyReaderSim at(String mac) {
        return READERS.get(mac.toUpperCase());
    }

    /**
     * Presents a card: cardNumber, expiryDate (YYMM), cardType ("00" swipe, "01" IC, "02"
     * contactless), track2, cardSeqNum, icData (hex), pin (what the holder keys in; null: none).
     */
    public synchronized void present(Map<String, String> card) {
        this.card = card;
        notifyAll();
    }
}
