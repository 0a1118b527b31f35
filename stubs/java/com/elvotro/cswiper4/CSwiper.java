// Stand-in for com.elvotro.cswiper4.CSwiper of the Elvotro CSwiper SDK (audio-jack reader; vendor
// jar, not served). It is not a driver: whether a reader is plugged in, its KSN and the card it
// reads come from the settable static Device holder, which a test or a run fills in. Like the
// SDK, the blocking calls report to the listener on the calling thread.
package com.elvotro.cswiper4;

import android.content.Context;

import com.elvotro.protol.android.TransactionInfo;

public class CSwiper {

    /** What the reader reads from a card (the fields of onDecodeCompleted). */
    public static class Card {
        public String formatID;
        public String ksn;
        public String encTracks;
        public int track1Length;
        public int track2Length;
        public int track3Length;
        public String randomNumber;
        public String maskedPAN;
        public String pan;
        public String expiryDate;
        public String cardHolderName;
        public String mac;
        public int cardType;
        public byte[] cardSeriNo;
        public byte[] ic55Data;
    }

    /**
     * The simulated reader. Nothing is preset.
     */
    public static class Device {
        public static boolean plugged;
        public static String ksn;
        /** The card read next, or the read error. */
        public static Card card;
        public static DecodeResult decodeError;

        public static void reset() {
            plugged = false; ksn = null; card = null; decodeError = null;
        }
    }

    private static CSwiper instance;
    private CSwiperStateChangedListener listener;
    private boolean deleted;

    private CSwiper() {
    }

    public static CSwiper GetInstance(Context context, CSwiperStateChangedListener listener) {
        if (instance == null || instance.deleted) {
            instance = new CSwiper();
        }
        instance.listener = listener;
        return instance;
    }

    private void check() {
        if (deleted) {
            throw new IllegalStateException("CSwiper deleted");
        }
    }

    /** The reader's KSN; throws IllegalStateException when no reader is plugged in. */
    public String getKSN() {
        check();
        if (!Device.plugged) {
            throw new IllegalStateException("no device");
        }
        return Device.ksn;
    }

    public void statEmvSwiper(byte mode, byte[] terminalCapabilities, byte[] random, String amount,
                              byte[] extraData, int timeout, TransactionInfo info) {
        check();
        if (!Device.plugged) {
            listener.onNoDeviceDetected();
            return;
        }
        listener.onWaitingForCardSwipe();
        Card c = Device.card;
        if (c == null) {
            if (Device.decodeError != null) {
                listener.onDecodeError(Device.decodeError);
            } else {
                listener.onTimeout();
            }
            return;
        }
        listener.onDecodeCompleted(c.formatID, c.ksn, c.encTracks, c.track1Length, c.track2Length,
                c.track3Length, c.randomNumber, c.maskedPAN, c.pan, c.expiryDate, c.cardHolderName,
                c.mac, c.cardType, c.cardSeriNo, c.ic55Data, null);
    }

    public void stopCSwiper() {
    }

    public void Cancellastcmd() {
        check();
        listener.onInterrupted();
    }

    public void deleteCSwiper() {
        deleted = true;
    }
}
