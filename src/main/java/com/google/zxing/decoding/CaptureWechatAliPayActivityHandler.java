/*
 * Drives the scan loop on the thread that creates it, linking CameraManager, DecodeThread and the
 * activity. Each round asks for one preview frame for the decode thread and one focus cycle.
 * decode_failed asks for the next frame, auto_focus refocuses while still previewing, and
 * decode_succeeded stops the loop until restart_preview arrives. quitSynchronously ends the decode
 * thread and drops results it already posted.
 */
package com.google.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CaptureWechatAliPayActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.camera.CameraManager;

import java.util.Vector;

/**
 * Runs the scan of CaptureWechatAliPayActivity: starts the preview and the decode thread, asks
 * for frames and focus until a code is read, then hands it to the activity (handleDecode). The
 * activity sends restart_preview to scan again.
 */
public final class CaptureWechatAliPayActivityHandler extends Handler {
    /**
     * PREVIEW means a frame is requested and decoding goes on, SUCCESS that a code was read and no
     * frame is pending, DONE that the scan was shut down, so late focus messages do nothing.
     */
    private enum State { PREVIEW, SUCCESS, DONE }

    private final CaptureWechatAliPayActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureWechatAliPayActivityHandler(final CaptureWechatAliPayActivity activity,
                                              Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                activity.getViewfinderWechatAliPayView().addPossibleResultPoint(point);
            }
        });
        decodeThread.start();
        // Starts in SUCCESS because restartPreviewAndDecode only acts from SUCCESS; this lets it
        // open the first round below.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            // CameraManager posts this message 1500 ms after each focus, so this forms a repeating
            // focus loop that ends once the state leaves PREVIEW.
            if (state == State.PREVIEW) {
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            // The bitmap is the thumbnail DecodeHandler renders; it is null when the message
            // carries no bundle.
            Bitmap barcode = bundle == null ? null : bundle.getParcelable(DecodeThread.BARCODE_BITMAP);
            activity.handleDecode((Result) message.obj, barcode);
        } else if (message.what == R.id.decode_failed) {
            state = State.PREVIEW;
            // Frames are one-shot, so each failed decode must request the next frame, or the scan
            // would stop here.
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // Tells the decode thread's looper to quit; join waits at most 500 ms, so a slow decode
        // can still be running when this returns.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException ignored) {
        }
        // Drops results the decode thread posted before it quit, so handleDecode does not run
        // after shutdown.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        // The guard keeps a restart_preview that arrives during a running round from requesting a
        // second frame and focus cycle.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            activity.drawViewfinder();
        }
    }
}
