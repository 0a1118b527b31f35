/*
 * Stand-in for com.cylalix.f.a, the device API of the whty (TY) mPOS Bluetooth SDK (obfuscated
 * vendor jar, not served). Members as com.dalvonor.mpos.porting.whty.impl.DeviceControllerImpl
 * calls them. It reaches the reader paired at the Bluetooth address it is given (a TyReaderSim,
 * since the device is not rebuilt): connect, serial/KSN and version info, key loading, card
 * reading (waits for a presented card), PIN entry (ISO 9564 format-0 block under the PIN key) and
 * MAC (DES CBC-MAC under the MAC key). Answers carry errorCode "9000" on success.
 */
package com.cylalix.f;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class a {
    private final Context context;
    private c callback;
    private boolean opened;
    private TyReaderSim reader;
    private volatile boolean cancelled;
    private String lastPan;

    public a(Context context) {
        this.context = context;
    }

    public void a(c callback) {
        this.callback = callback;
    }

    /** Opens the SDK for a link type; only "BlueToothDevice" is a link this SDK has. */
    public boolean a(String commMode) {
        opened = "BlueToothDevice".equals(commMode);
        return opened;
    }

    /** Connects to the reader at the address. */
    public boolean b(String mac) {
        reader = null;
        if (opened && BluetoothAdapter.checkBluetoothAddress(mac.toUpperCase())) {
            reader = TyReaderSim.at(mac);
        }
        if (callback != null) {
            callback.a(reader != null);
        }
        return reader != null;
    }

    /** Disconnects. */
    public void a() {
        reader = null;
        if (callback != null) {
            callback.a(false);
        }
    }

    /** Cancels a card read that is waiting. */
    public void b() {
        cancelled = true;
        TyReaderSim r = reader;
        if (r != null) {
            synchronized (r) {
                r.notifyAll();
            }
        }
    }

    /** The reader's serial number. */
    public String c() {
        return reader == null ? null : reader.sn;
    }

    /** Refreshes the reader's information (read again by c/f/g). */
    public void d() {
    }

    /** Releases the SDK. */
    public void e() {
        a();
        opened = false;
    }

    /** The connected reader's name. */
    public String f() {
        return reader == null ? null : reader.name;
    }

    /** Version info: ksn, deviceType, subVersion (hex of ASCII). */
    public HashMap<String, String> g() {
        HashMap<String, String> info = new HashMap<>();
        if (reader != null) {
            info.put("ksn", hexAscii(reader.ksn));
            info.put("deviceType", hexAscii(reader.name));
            info.put("subVersion", hexAscii("V1.0"));
        }
        return info;
    }

    /** Encryption info of the last read: a random factor and the SN enciphered with it. */
    public HashMap<String, String> h() {
        HashMap<String, String> info = new HashMap<>();
        if (reader != null) {
            byte[] factor = new byte[8];
            new SecureRandom().nextBytes(factor);
            String f = com.cylalix.device.b.b.a(factor);
            info.put("factor", hexAscii(f));
            byte[] sn = Arrays.copyOf(reader.sn.getBytes(StandardCharsets.US_ASCII), 16);
            info.put("cipher", hexAscii(com.cylalix.device.b.b.a(des(factor, sn))));
        }
        return info;
    }

    /** MAC over the data under the MAC key (first 8 bytes), hex; null without a key. */
    public String a(int algorithm, byte[] data) {
        if (reader == null || reader.mak == null || reader.mak.length < 8) {
            return null;
        }
        byte[] key = Arrays.copyOf(reader.mak, 8);
        byte[] block = new byte[8];
        for (int i = 0; i < data.length; i += 8) {
            for (int j = 0; j < 8 && i + j < data.length; j++) {
                block[j] ^= data[i + j];
            }
            block = des(key, block);
        }
        return com.cylalix.device.b.b.a(block);
    }

    /** Loads working keys (hex; null leaves a key as it is): results for TDK, PIK, MAK. */
    public boolean[] a(String tdk, String pik, String mak) {
        boolean[] result = new boolean[3];
        if (reader == null) {
            return result;
        }
        if (tdk != null) {
            reader.tdk = com.cylalix.device.b.b.a(tdk);
            result[0] = reader.tdk.length > 0;
        }
        if (pik != null) {
            reader.pik = com.cylalix.device.b.b.a(pik);
            result[1] = reader.pik.length > 0;
        }
        if (mak != null) {
            reader.mak = com.cylalix.device.b.b.a(mak);
            result[2] = reader.mak.length > 0;
        }
        if (callback != null) {
            callback.a(result);
        }
        return result;
    }

    /** Loads the master key. */
    public boolean a(byte[] masterKey) {
        if (reader == null || masterKey == null || masterKey.length == 0) {
            return false;
        }
        reader.masterKey = masterKey;
        return true;
    }

    /** PIN entry for the card last read: errorCode, pin (hex block under the PIN key). */
    public Map<String, String> a(String pan, byte mode, Byte timeoutSeconds) {
        Map<String, String> result = new HashMap<>();
        TyReaderSim r = reader;
        if (r == null) {
            result.put("errorCode", "6F00");
            return result;
        }
        Map<String, String> card = r.card;
        String pin = card == null ? null : card.get("pin");
        String account = pan != null ? pan : lastPan;
        if (pin == null || account == null || r.pik == null || r.pik.length < 8) {
            result.put("errorCode", "6A82");
            return result;
        }
        result.put("errorCode", "9000");
        result.put("pin", com.cylalix.device.b.b.a(des(Arrays.copyOf(r.pik, 8), pinBlock(pin, account))));
        return result;
    }

    /** Reads a card: waits up to the timeout (seconds) for a presented card. */
    public Map<String, Object> a(String amount, String time, byte mode, byte timeoutSeconds, Object[] extra) {
        Map<String, Object> result = new HashMap<>();
        TyReaderSim r = reader;
        if (r == null) {
            result.put("errorCode", "6F00");
            return result;
        }
        cancelled = false;
        long end = System.currentTimeMillis() + Math.max(1, timeoutSeconds) * 1000L;
        Map<String, String> card;
        synchronized (r) {
            while ((card = r.card) == null && !cancelled && System.currentTimeMillis() < end) {
                try {
                    r.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        if (card == null) {
            result.put("errorCode", cancelled ? "6A84" : "6A83");
            return result;
        }
        result.put("errorCode", "9000");
        lastPan = card.get("cardNumber");
        for (String key : new String[]{"cardNumber", "expiryDate", "cardSeqNum", "icData", "cardType"}) {
            if (card.get(key) != null) {
                result.put(key, card.get(key));
            }
        }
        if (card.get("track2") != null && r.tdk != null && r.tdk.length >= 8) {
            byte[] track = Arrays.copyOf(card.get("track2").getBytes(StandardCharsets.US_ASCII),
                    (card.get("track2").length() + 7) / 8 * 8);
            result.put("encTrack2Ex", com.cylalix.device.b.b.a(des(Arrays.copyOf(r.tdk, 8), track)));
        }
        return result;
    }

    private static byte[] pinBlock(String pin, String pan) {
        byte[] block = com.cylalix.device.b.b.a(String.format("%02d%s", pin.length(), pin) + "FFFFFFFFFFFFFFFF".substring(0, 14 - pin.length()));
        String digits = pan.substring(0, pan.length() - 1);
        String last12 = "0000" + digits.substring(Math.max(0, digits.length() - 12));
        byte[] panBlock = com.cylalix.device.b.b.a(last12);
        for (int i = 0; i < 8; i++) {
            block[i] ^= panBlock[i];
        }
        return block;
    }

    private static byte[] des(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hexAscii(String text) {
        return com.cylalix.device.b.b.a(text.getBytes(StandardCharsets.US_ASCII));
    }
}
