package com.google.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The camera of the QR scanner (app side of zxing): opens the camera in portrait, runs the
 * preview, hands single preview frames and auto-focus results to a handler, switches the torch,
 * and knows the framing square in which codes are read.
 */
public final class CameraManager {
    private static final int MIN_FRAME = 240;
    private static final int MAX_FRAME = 900;
    /**
     * The focus result reaches its handler this long after focusing ends, which spaces out the
     * repeated focus requests.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point screenResolution;
    private Point cameraResolution;
    private Rect framingRect;
    private boolean previewing;
    private boolean torchOn;

    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // One frame per request: the handler is dropped after one send. arg1 and arg2 carry
            // the camera's landscape width and height, not the screen's.
            if (previewHandler != null && cameraResolution != null) {
                previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (autoFocusHandler != null) {
                // Cleared after one send, so each request yields a single focus message.
                autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
                autoFocusHandler = null;
            }
        }
    };

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Only the application context is stored, so the static field keeps no activity alive. The
        // manager is rebuilt only when that context differs.
        if (cameraManager == null || cameraManager.context != context.getApplicationContext()) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    /**
     * Null until init has run.
     */
    public static CameraManager get() {
        return cameraManager;
    }

    /** Opens camera cameraId (0: the back camera) and shows its preview on holder. */
    public void openDriver(SurfaceHolder holder, int cameraId) throws IOException {
        // Does nothing while a camera is open; to switch cameras, call closeDriver first.
        if (camera == null) {
            camera = Camera.open(cameraId);
            if (camera == null) {
                throw new IOException("camera " + cameraId + " can't be opened");
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
            cameraResolution = bestPreviewSize(parameters, screenResolution);
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
            camera.setParameters(parameters);
            // Turns only the on-screen preview to portrait; frame data stays landscape, and
            // DecodeHandler turns it.
            camera.setDisplayOrientation(90);
            // Reset so that the first flashHandler call asks for the torch.
            torchOn = false;
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // The preview stops before release, which also drops any pending frame and focus
            // handlers.
            stopPreview();
            camera.release();
            camera = null;
            // The square is recomputed on next use; screenResolution is kept.
            framingRect = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            // Late frame or focus callbacks then find no handler and are dropped.
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as message what (arg1/arg2: its width and height). */
    public void requestPreviewFrame(Handler handler, int what) {
        // Ignored unless the preview runs; the caller then gets neither a frame nor a
        // decode_failed.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = what;
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // A camera without auto focus: codes are still read, just not refocused.
                autoFocusHandler = null;
            }
        }
    }

    /** Switches the torch on or off (the lamp button of the scan screen). */
    public void flashHandler() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String wanted = torchOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
        // torchOn flips only when the wanted mode is supported; otherwise the button does nothing.
        if (modes != null && modes.contains(wanted)) {
            parameters.setFlashMode(wanted);
            camera.setParameters(parameters);
            torchOn = !torchOn;
        }
    }

    /** The square on screen (centred, a little above the middle) in which codes are read. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            if (screenResolution == null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
            }
            // The side is 5/8 of the width, kept within 240 to 900. On a 1080x1920 screen the side
            // is 675, left is 202 and top is 415, giving 202,415 to 877,1090.
            int size = Math.max(MIN_FRAME, Math.min(MAX_FRAME, screenResolution.x * 5 / 8));
            int left = (screenResolution.x - size) / 2;
            int top = (screenResolution.y - size) / 3;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * The framing square of a portrait frame (already turned from the camera's landscape data),
     * as a luminance source for decoding.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect frame = getFramingRect();
        // width/height are of the turned frame; scale the screen square to it.
        int left = frame.left * width / screenResolution.x;
        int top = frame.top * height / screenResolution.y;
        int right = frame.right * width / screenResolution.x;
        int bottom = frame.bottom * height / screenResolution.y;
        return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
    }

    private static Point bestPreviewSize(Camera.Parameters parameters, Point screen) {
        // Camera sizes are landscape; the screen is portrait.
        int wantW = Math.max(screen.x, screen.y);
        int wantH = Math.min(screen.x, screen.y);
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            long diff = Math.abs(size.width - wantW) + Math.abs(size.height - wantH);
            // Strict less-than keeps the first of equally close sizes.
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        // This happens only when the camera lists no sizes; its current preview size is then kept.
        if (best == null) {
            Camera.Size current = parameters.getPreviewSize();
            return new Point(current.width, current.height);
        }
        return new Point(best.width, best.height);
    }
}
