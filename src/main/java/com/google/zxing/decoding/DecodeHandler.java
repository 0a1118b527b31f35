/*
 * Runs on the DecodeThread looper and answers each decode message with one decode_succeeded or
 * decode_failed message to the result handler. The frame comes in landscape as the camera delivers
 * it, with its width in arg1 and its height in arg2. The reader is reset after every frame so
 * nothing carries over to the next one.
 */
package com.google.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.albeza.albeza_shop.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes one preview frame: turns the camera's landscape frame to portrait, reads the framing
 * square, and reports decode_succeeded (with the code's picture) or decode_failed.
 */
final class DecodeHandler extends Handler {
    private final Handler resultHandler;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    DecodeHandler(Handler resultHandler, Map<DecodeHintType, Object> hints) {
        this.resultHandler = resultHandler;
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            // Stopping this thread's looper ends DecodeThread.run; messages still queued are not
            // handled.
            Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quit();
            }
        }
    }

    private void decode(byte[] data, int width, int height) {
        // The luminance plane of the landscape frame, turned clockwise to portrait.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixel (x, y) of the landscape frame goes to row x, column height-1-y of the
                // portrait frame, which is height wide. Example: width 4, height 3, pixel (0,0)
                // lands at index 2, the top-right corner. Only the first width*height bytes are
                // read.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        Result rawResult = null;
        // Width and height swap because the turned frame is height wide and width tall;
        // buildLuminanceSource then crops it to the framing square.
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotated, height, width);
        try {
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException ignored) {
            // no code in this frame
        } finally {
            // Resetting in finally clears the reader's state whether or not a code was found.
            multiFormatReader.reset();
        }
        if (rawResult != null) {
            Message message = Message.obtain(resultHandler, R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            // The thumbnail is of the cropped square only, as ARGB pixels that become the bitmap
            // the activity receives.
            int[] pixels = source.renderThumbnail();
            bundle.putParcelable(DecodeThread.BARCODE_BITMAP, Bitmap.createBitmap(pixels, 0, source.getThumbnailWidth(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
        }
    }
}
