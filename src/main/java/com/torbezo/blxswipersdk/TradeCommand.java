package com.torbezo.blxswipersdk;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The reader protocol over the Bluetooth serial socket.
 * <p>
 * Every command goes out as one ANF frame: head 41 46, body length (2 bytes BCD), body, ETX 03 and
 * the LRC (XOR of the length and body bytes), as the frames in AnfConstants show. A command body
 * is 2F, the 2-byte command code (AnfConstants.bAnfCommand*) and its parameters. The reader
 * answers each command with a frame of the same form whose body is 2F, the same command code, a
 * 2-byte ASCII status (AnfConstants.kAnf*: "00" success, "06" key import failed, "07" wait
 * timeout, "09" the swiped card has a chip) and the answer data as tag-length-value.
 * <p>
 * A reader thread parses the answers and reports them to the listener. A sale (startTrade) goes on
 * answer by answer: card type, then the card data of that type, then (PIN pad readers) the PIN
 * block.
 */
class TradeCommand {

    private static final String TAG = "TradeCommand";

    /** Status words of the SDK for the reader's "07" (wait timeout) and "09" (use the chip). */
    private static final int SW_SWIPER_TIMEOUT = 0x6E03;
    /**
     * The reader's "07" is reported as SW_SWIPER_TIMEOUT, and "09" goes through
     * onDidTradeResponseAnf as SW_USE_IC.
     */
    private static final int SW_USE_IC = 0x6E08;

    /** COS version reported when the reader does not answer the version check. */
    private static final int COS_NO_ANSWER = 0x40;
    private static final long COS_WAIT_MS = 5000;

    /** Answer tags: terminal number, card type (BlxConstants.CardType), PIN block. */
    private static final String TAG_TERMINAL_NO = "01";
    /**
     * Shares "01" with TAG_TERMINAL_NO; they are read from answers to different commands, so they
     * never meet in one map.
     */
    private static final String TAG_CARD_TYPE = "01";
    private static final String TAG_PIN_BLOCK = "99";

    private static final int INFO_COS = 1;
    private static final int INFO_DEVICE = 2;
    private static final int INFO_TERM_NO = 3;

    private InputStream in;
    private OutputStream out;
    private volatile BlxTradeCommandListener listener;

    /**
     * Stays 0x40 until checkCosVersion gets an answer.
     */
    private volatile int cosVersion = COS_NO_ANSWER;
    private volatile byte[] cosAnswer;
    private CountDownLatch cosLatch;
    private volatile int pendingInfo;

    private String tradeMoney;
    private String tradeDate;
    private boolean tradeWithPin;
    private int tradeType;
    private Map<String, String> tradeCard;

    TradeCommand(BluetoothSocket socket) {
        try {
            in = socket.getInputStream();
            out = socket.getOutputStream();
        } catch (IOException e) {
            LogUtils.e(TAG, "socket streams: " + e);
        }
        // Starts at once, so answers before setListener are dropped by dispatch. If the streams
        // failed, readLoop returns immediately and send always returns false.
        Thread reader = new Thread(new Runnable() {
            public void run() {
                readLoop();
            }
        }, "anf-reader");
        // Daemon, so this thread alone does not keep the process alive.
        reader.setDaemon(true);
        reader.start();
    }

    void setListener(BlxTradeCommandListener listener) {
        this.listener = listener;
    }

    int getCurrentCosVersion() {
        return cosVersion;
    }

    /**
     * Asks the reader for its terminal info and waits for the answer: a reader that answers with a
     * frame is an ANF reader (version 0x41, the head byte), one that does not gets 0x40. The
     * terminal number of the answer becomes the SDK's serial number.
     */
    void checkCosVersion() {
        // The latch and pendingInfo are set before sending so that a fast answer is matched.
        // Blocks the calling thread for up to COS_WAIT_MS (5 s).
        cosLatch = new CountDownLatch(1);
        cosAnswer = null;
        pendingInfo = INFO_COS;
        boolean answered = false;
        // Without a listener, dispatch drops the answer, the latch is never counted down, and the
        // version ends up 0x40 after the full wait.
        if (send(bodyOf(AnfConstants.ANF_PACKAGE_READ_TERM_INFO))) {
            try {
                answered = cosLatch.await(COS_WAIT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // An interrupt or a failed send counts as no answer.
        cosVersion = answered ? AnfConstants.ANF_PACKAGE_HEAD[0] : COS_NO_ANSWER;
        if (listener != null) {
            listener.onDidGetCosVersion(cosVersion, cosAnswer);
        }
    }

    void getDeviceInfo() {
        // Only one terminal-info request can be pending; a later request overwrites pendingInfo
        // and takes the answer.
        pendingInfo = INFO_DEVICE;
        if (!send(bodyOf(AnfConstants.ANF_PACKAGE_READ_TERM_INFO))) {
            linkLost(AnfConstants.ANF_READ_TERMINAL_INFO);
        }
    }

    void getTermNo() {
        pendingInfo = INFO_TERM_NO;
        if (!send(bodyOf(AnfConstants.ANF_PACKAGE_READ_TERM_INFO))) {
            linkLost(AnfConstants.ANF_READ_TERMINAL_INFO);
        }
    }

    /**
     * Loads the three working keys, each given as 40 hex digits (the key under the master key
     * and its check value), in one import command (key index 3C).
     */
    void ImportWorkingKeyChiper(String pinKey, String megKey, String macKey) {
        // The first 4 hex digits of sAnfImprotWorkKey are left out and send frames the rest. The
        // keys must be even-length hex, or hex() drops the last digit or throws.
        String body = AnfConstants.sAnfImprotWorkKey.substring(4) + pinKey + megKey + macKey;
        if (!send(hex(body))) {
            linkLost(AnfConstants.ANF_IMPORT_WORK_KEY);
        }
    }

    /**
     * Loads the master key with the same import command under key index 01.
     */
    void ImportMainKey(String mainKey) {
        // Keeps hex digits 4 to 13 (5 bytes) of the import command, then puts key index 01 before
        // the key.
        String body = AnfConstants.sAnfImprotWorkKey.substring(4, 14) + "01" + mainKey;
        if (!send(hex(body))) {
            // A send failure here is reported with command 0.
            linkLost(0);
        }
    }

    /**
     * ANF readers have no MAC command; the request is answered as a failed MAC.
     */
    void Cal8583Mac(String data, short len, boolean calculate) {
        if (listener != null) {
            listener.onDidResponseAnf(BlxConstants.ERROR_CHECKMAC_FAILED, 0);
        }
    }

    /**
     * Starts a sale.
     *
     * @param money    amount in fen, 12 digits
     * @param date     yyMMddHHmmss
     * @param bCommand not used by ANF readers
     * @param isSwiper true for readers with a PIN pad: the PIN block is read after the card
     */
    void startTrade(String money, String date, boolean bCommand, boolean isSwiper) {
        // Trade state is read by dispatch on the reader thread, hence the lock.
        synchronized (this) {
            tradeMoney = money;
            tradeDate = date;
            tradeWithPin = isSwiper;
            tradeType = 0;
            tradeCard = null;
        }
        if (!send(AnfConstants.ANF_PACKAGE_READ_CARD_TYPE)) {
            linkLost(AnfConstants.ANF_READ_CARD_TYPE);
        }
    }

    boolean cancelSwiper() {
        return send(bodyOf(AnfConstants.ANF_PACKAGE_CANCEL_SWIPER));
    }

    private void linkLost(int command) {
        if (listener != null) {
            listener.onDidResponseAnf(BlxConstants.ERROR_DEVICE_DIS, command);
        }
    }

    // ---------------------------------------------------------------- frames

    /** Frames a command body: head, BCD length, body, ETX, LRC. */
    static byte[] frame(byte[] body) {
        // Six bytes of overhead: 2 head, 2 length, 1 ETX, 1 LRC.
        byte[] f = new byte[body.length + 6];
        f[0] = AnfConstants.ANF_PACKAGE_HEAD[0];
        f[1] = AnfConstants.ANF_PACKAGE_HEAD[1];
        int n = body.length;
        // Four BCD digits, so bodies up to 9999 bytes; e.g. 37 bytes give 00 37. Higher digits are
        // lost.
        f[2] = (byte) (((n / 1000 % 10) << 4) | (n / 100 % 10));
        f[3] = (byte) (((n / 10 % 10) << 4) | (n % 10));
        System.arraycopy(body, 0, f, 4, n);
        f[n + 4] = 0x03;
        // The LRC covers the length and body bytes, not the head or the ETX.
        f[n + 5] = lrc(f, 2, n + 2);
        return f;
    }

    /** The body of a whole frame. */
    static byte[] bodyOf(byte[] frame) {
        // Expects a whole frame of at least 6 bytes; anything shorter throws.
        byte[] body = new byte[frame.length - 6];
        System.arraycopy(frame, 4, body, 0, body.length);
        return body;
    }

    private static byte lrc(byte[] data, int from, int len) {
        byte x = 0;
        for (int i = from; i < from + len; i++) {
            x ^= data[i];
        }
        return x;
    }

    private synchronized boolean send(byte[] body) {
        if (out == null) {
            return false;
        }
        try {
            byte[] f = frame(body);
            LogUtils.d(TAG, "send " + f.length + " bytes");
            out.write(f);
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "send: " + e);
            return false;
        }
    }

    private void readLoop() {
        if (in == null) {
            return;
        }
        try {
            while (true) {
                // Bytes before a head are skipped, so the loop resynchronises after stray data.
                int b = in.read();
                if (b < 0) {
                    return;
                }
                if (b != (AnfConstants.ANF_PACKAGE_HEAD[0] & 0xFF)) {
                    continue;
                }
                // A mismatched second byte is dropped even when it could start a new head.
                b = in.read();
                if (b != (AnfConstants.ANF_PACKAGE_HEAD[1] & 0xFF)) {
                    continue;
                }
                byte[] len = readFully(2);
                // Example: length bytes 01 23 give 123. Nibbles above 9 are not rejected.
                int n = bcd(len[0]) * 100 + bcd(len[1]);
                byte[] rest = readFully(n + 2);
                byte[] check = new byte[n + 2];
                System.arraycopy(len, 0, check, 0, 2);
                System.arraycopy(rest, 0, check, 2, n);
                byte[] body = new byte[n];
                System.arraycopy(rest, 0, body, 0, n);
                // At least 5 body bytes (2F, command, status) are needed because dispatch reads
                // body[1] to body[4].
                if (rest[n] != 0x03 || rest[n + 1] != lrc(check, 0, n + 2) || n < 5) {
                    LogUtils.e(TAG, "bad frame " + toHex(check, 0, check.length));
                    if (listener != null) {
                        listener.onDidResponseAnf(BlxConstants.BLX_SWIPER_DATA_ERROR, 0);
                    }
                    continue;
                }
                // The loop ends silently on end of stream or an I/O error; the listener is not
                // told.
                dispatch(body);
            }
        } catch (IOException e) {
            LogUtils.d(TAG, "link closed: " + e);
        }
    }

    private byte[] readFully(int n) throws IOException {
        byte[] buf = new byte[n];
        int got = 0;
        while (got < n) {
            int r = in.read(buf, got, n - got);
            if (r < 0) {
                throw new IOException("end of stream");
            }
            got += r;
        }
        return buf;
    }

    private static int bcd(byte b) {
        return ((b >> 4) & 0x0F) * 10 + (b & 0x0F);
    }

    // ---------------------------------------------------------------- answers

    private void dispatch(byte[] body) {
        BlxTradeCommandListener l = listener;
        // body[0], the 2F marker, is not checked.
        byte[] cmd = {body[1], body[2]};
        int sw = ((body[3] & 0xFF) << 8) | (body[4] & 0xFF);
        boolean ok = sw == status(AnfConstants.kAnfSwSuccess);
        // A status of "00" in ASCII is 0x3030.
        Map<String, String> tlv = parseTlv(body, 5);
        LogUtils.d(TAG, "answer " + toHex(body, 0, 5));
        if (l == null) {
            return;
        }

        if (same(cmd, AnfConstants.bAnfCommandGetTerminalInfo)) {
            byte[] termNo = ok ? valueOf(tlv.get(TAG_TERMINAL_NO)) : new byte[0];
            int what = pendingInfo;
            pendingInfo = 0;
            // For the version check only a successful answer releases the latch; a failed answer
            // leaves the wait to time out.
            if (what == INFO_COS) {
                if (ok) {
                    l.onDidGetSerialNumberInner(new String(termNo));
                    cosAnswer = body;
                    cosLatch.countDown();
                }
            } else if (!ok) {
                l.onDidResponseAnf(sw, AnfConstants.ANF_READ_TERMINAL_INFO);
            } else if (what == INFO_TERM_NO) {
                l.onDidGetSerialNumberInner(new String(termNo));
            } else {
                l.onDidGetDeviceInfoAnf(termNo);
            }
        } else if (same(cmd, AnfConstants.bAnfCommandGetCardType)) {
            if (!ok) {
                tradeFailed(sw, AnfConstants.ANF_READ_CARD_TYPE);
                return;
            }
            byte[] type = valueOf(tlv.get(TAG_CARD_TYPE));
            // The type byte is signed, and an empty value gives type 0, which is reported as a
            // data error.
            int cardType = type.length > 0 ? type[0] : 0;
            byte[] next;
            synchronized (this) {
                if (cardType == BlxConstants.CardType.BLX_CARD_TYPE_MC) {
                    tradeType = BlxConstants.BLX_SWIPER_CARD_TYPE_MC;
                    next = bodyOf(AnfConstants.ANF_PACKAGE_READ_MC);
                } else if (cardType == BlxConstants.CardType.BLX_CARD_TYPE_IC) {
                    tradeType = BlxConstants.BLX_SWIPER_CARD_TYPE_IC;
                    next = concat(AnfConstants.ANF_PACKAGE_READ_IC, emvParameters());
                } else if (cardType == BlxConstants.CardType.BLX_CARD_TYPE_FJ) {
                    tradeType = BlxConstants.BLX_SWIPER_CARD_TYPE_FJ;
                    next = concat(hex(AnfConstants.sAnfGetFjData), emvParameters());
                } else {
                    l.onDidResponseAnf(BlxConstants.BLX_SWIPER_DATA_ERROR, AnfConstants.ANF_READ_CARD_TYPE);
                    return;
                }
            }
            // The listener hears the card type first, then BLX_SWIPER_GET_CARD_INFO once the read
            // command is sent.
            l.onDidTradeResponseAnf(tradeType);
            if (send(next)) {
                l.onDidTradeResponseAnf(BlxConstants.BLX_SWIPER_GET_CARD_INFO);
            } else {
                linkLost(AnfConstants.ANF_READ_CARD_TYPE);
            }
        } else if (same(cmd, AnfConstants.bAnfCommandGetMcData) || same(cmd, AnfConstants.bAnfCommandGetIcData)
                || same(cmd, AnfConstants.bAnfCommandGetFjData)) {
            // FJ card data is reported under ANF_READ_IC.
            int command = same(cmd, AnfConstants.bAnfCommandGetMcData) ? AnfConstants.ANF_READ_MC : AnfConstants.ANF_READ_IC;
            if (!ok) {
                tradeFailed(sw, command);
                return;
            }
            boolean withPin;
            synchronized (this) {
                // The card data is kept so that the PIN answer can be merged into it.
                tradeCard = tlv;
                withPin = tradeWithPin;
            }
            if (!withPin) {
                l.onDidTradeAnf(tlv, tradeType);
            } else if (!send(pinBlockRequest())) {
                linkLost(AnfConstants.ANF_GET_PINBLOCK);
            }
        } else if (same(cmd, AnfConstants.bAnfCommandAnfGetPinBlock)) {
            if (!ok) {
                tradeFailed(sw, AnfConstants.ANF_GET_PINBLOCK);
                return;
            }
            Map<String, String> card;
            synchronized (this) {
                card = tradeCard;
            }
            if (card == null) {
                l.onDidResponseAnf(BlxConstants.BLX_SWIPER_DATA_ERROR, AnfConstants.ANF_GET_PINBLOCK);
                return;
            }
            // Unlike the other entries, "pinblock" holds only the value in hex, without tag and
            // length.
            card.put("pinblock", toHex(valueOf(tlv.get(TAG_PIN_BLOCK))));
            l.onDidTradeAnf(card, tradeType);
        } else if (same(cmd, AnfConstants.bAnfCommandImportWorkKey)) {
            l.onDidResponseAnf(sw, AnfConstants.ANF_IMPORT_WORK_KEY);
        } else if (same(cmd, AnfConstants.bAnfCommandCancelSwiper)) {
            l.onDidCanelSwiper(ok);
        }
    }

    /** A failed sale step: a chip card that was swiped asks for the chip, anything else is an error. */
    private void tradeFailed(int sw, int command) {
        BlxTradeCommandListener l = listener;
        // Called only from dispatch after its listener check.
        if (sw == status(AnfConstants.kAnfSwHasIc)) {
            l.onDidTradeResponseAnf(SW_USE_IC);
        } else if (sw == status(AnfConstants.kAnfWaitTimeOut)) {
            l.onDidResponseAnf(SW_SWIPER_TIMEOUT, command);
        } else {
            l.onDidResponseAnf(sw, command);
        }
    }

    /** Amount (9F02), date (9A) and time (9F21) for the chip's EMV kernel. */
    private synchronized byte[] emvParameters() {
        // money must be 12 digits (6 bytes, e.g. 000000001000 is 1000 fen) and date 12 digits: its
        // first 6 go to 9A and its last 6 to 9F21.
        return hex("9F0206" + tradeMoney + "9A03" + tradeDate.substring(0, 6) + "9F2103" + tradeDate.substring(6, 12));
    }

    /** The PIN block request of AnfConstants with the sale's amount as its last 6 bytes. */
    private synchronized byte[] pinBlockRequest() {
        byte[] body = bodyOf(AnfConstants.ANF_PACKAGE_GET_PINBLOCK);
        byte[] amount = hex(tradeMoney);
        // The amount overwrites the last bytes of the request, 6 bytes for 12 digits.
        System.arraycopy(amount, 0, body, body.length - amount.length, amount.length);
        return body;
    }

    /**
     * Splits BER-TLV data from offset into tag (hex) to the whole item as hex (tag, length and
     * value), which is how the SDK hands card data on: value = item.substring(2 * (tag + length
     * bytes)).
     */
    static Map<String, String> parseTlv(byte[] data, int offset) {
        Map<String, String> map = new HashMap<String, String>();
        int i = offset;
        while (i < data.length) {
            int start = i;
            int tagLen = 1;
            // Low 5 bits all set marks a multi-byte tag, which continues while bit 8 is set, e.g.
            // 9F 02 gives "9F02".
            if ((data[i] & 0x1F) == 0x1F) {
                tagLen++;
                while (i + tagLen - 1 < data.length && (data[i + tagLen - 1] & 0x80) != 0) {
                    tagLen++;
                }
            }
            String tag = toHex(data, i, Math.min(tagLen, data.length - i));
            i += tagLen;
            // A tag at the end of the data with no length byte is dropped.
            if (i >= data.length) {
                break;
            }
            int len = data[i] & 0xFF;
            i++;
            // Long form: 81 C8 gives 200.
            if ((len & 0x80) != 0) {
                int n = len & 0x7F;
                len = 0;
                for (int k = 0; k < n && i < data.length; k++, i++) {
                    len = (len << 8) | (data[i] & 0xFF);
                }
            }
            // A length that runs past the data is clipped, so a truncated item is still kept.
            int end = Math.min(data.length, i + len);
            // A repeated tag keeps its last item.
            map.put(tag, toHex(data, start, end - start));
            i = end;
        }
        return map;
    }

    /** The value bytes of an item kept by parseTlv. */
    private static byte[] valueOf(String item) {
        if (item == null) {
            return new byte[0];
        }
        byte[] b = hex(item);
        // Reads a tag of 1 or 2 bytes only.
        int tagLen = (b[0] & 0x1F) == 0x1F ? 2 : 1;
        int lenByte = b[tagLen] & 0xFF;
        int skip = tagLen + 1 + ((lenByte & 0x80) != 0 ? (lenByte & 0x7F) : 0);
        byte[] v = new byte[b.length - skip];
        System.arraycopy(b, skip, v, 0, v.length);
        return v;
    }

    private static int status(byte[] sw) {
        return ((sw[0] & 0xFF) << 8) | (sw[1] & 0xFF);
    }

    private static boolean same(byte[] a, byte[] b) {
        // Compares only the first two bytes of each array.
        return a[0] == b[0] && a[1] == b[1];
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    static byte[] hex(String s) {
        // An odd last digit is ignored, and a non-hex pair throws NumberFormatException.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String toHex(byte[] b) {
        return toHex(b, 0, b.length);
    }

    static String toHex(byte[] b, int from, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < from + len; i++) {
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }
}
