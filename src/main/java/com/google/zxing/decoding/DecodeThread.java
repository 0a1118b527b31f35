/*
 * Owns a looper thread whose DecodeHandler decodes frames, and builds the reader hints from the
 * format list, character set and point callback before the thread starts. Other threads reach that
 * handler through getHandler, which waits until run has created it.
 */
package com.google.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, away from the main thread; results go to resultHandler.
 */
final class DecodeThread extends Thread {
    static final String BARCODE_BITMAP = "barcode_bitmap";

    private final Handler resultHandler;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(Handler resultHandler, Vector<BarcodeFormat> decodeFormats, String characterSet,
                 ResultPointCallback resultPointCallback) {
        this.resultHandler = resultHandler;
        Set<BarcodeFormat> formats;
        // A null or empty list falls back to the default formats; EnumSet.copyOf throws on an
        // empty collection that is not an EnumSet.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            // Payment codes: QR codes and the one-dimensional codes of the wallets.
            formats = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
                    BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.ITF);
        } else {
            formats = EnumSet.copyOf(decodeFormats);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Lets the reader report candidate points while decoding;
        // CaptureWechatAliPayActivityHandler passes them on to the viewfinder.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    Handler getHandler() {
        try {
            // Waits until run has created the handler and released the latch.
            handlerInitLatch.await();
        } catch (InterruptedException ignored) {
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(resultHandler, hints);
        // Releases waiting callers only after the handler exists, then blocks in the loop until a
        // quit message stops it.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
