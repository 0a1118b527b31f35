// Stand-in for the WelvaRex OCR SDK's card detector base (vendor core, not served by any registry).
// Creating a detector runs the SDK's licence check (LFCardOcr) and reports a refusal through the
// init callback. The corner model is the vendor's native part, loaded only once the licence passes;
// the licence side refuses every key here, so modelDetectCard has no output and the detectors stop
// at their "output error" branch. The image checks after it (blur, corner location, crop to the
// standard card) work on the picture they are given.
package cn.welvarex.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Map;

public abstract class LFCardDetector {
    /**
     * Standard card size (ISO/IEC 7810 ID-1, 85.6 x 54 mm) in pixels.
     */
    private static final int STANDARD_WIDTH = 856;
    private static final int STANDARD_HEIGHT = 540;
    private static final float MIN_SCORE = 0.5f;

    private static double sBlurThreshold = 100;

    protected Bitmap mAdjustOriginBitmap;
    protected Bitmap mStandardBitmap;

    public LFCardDetector(Context context, LFSDKInitCallback initCallback) {
        String error = LFCardOcr.getInitError();
        if (error != null && initCallback != null) {
            initCallback.onInitFail(error);
        }
    }

    public abstract void detectCard(int type, boolean isTaken, boolean isLandscape, Bitmap originBitmap, int side,
                                    Map<String, Object> param, LFCardRecognizeListener recognizeListener);

    /**
     * Model output: [1] label, [2] score, [7..14] the four corners; null without a loaded model.
     */
    protected float[] modelDetectCard(Bitmap bitmap) {
        return null;
    }

    public static double getBlurThreshold() {
        return sBlurThreshold;
    }

    public static void setBlurThreshold(double blurThreshold) {
        sBlurThreshold = blurThreshold;
    }

    protected float getMinScore() {
        return MIN_SCORE;
    }

    /**
     * Blurred when the variance of the 4-neighbour Laplacian of the grey image is below the
     * threshold.
     */
    protected boolean isBlur(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w < 3 || h < 3) {
            return true;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] gray = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            gray[i] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
        }
        double sum = 0;
        double sumSq = 0;
        int n = 0;
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                int lap = gray[i - 1] + gray[i + 1] + gray[i - w] + gray[i + w] - 4 * gray[i];
                sum += lap;
                sumSq += (double) lap * lap;
                n++;
            }
        }
        double mean = sum / n;
        return sumSq / n - mean * mean < sBlurThreshold;
    }

    /**
     * The corners at [7..14] must enclose an area (shoelace formula), i.e. not collapse to a line.
     */
    protected boolean isLocated(float[] detectResult) {
        double area = 0;
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            area += detectResult[7 + 2 * i] * detectResult[8 + 2 * j] - detectResult[7 + 2 * j] * detectResult[8 + 2 * i];
        }
        return Math.abs(area) / 2 > 0;
    }

    /**
     * Maps the corner quad onto the standard card (landscape or portrait).
     */
    protected boolean generateStandardBitmap(float[] pointsSrc, boolean isLandscape, Bitmap originBitmap) {
        mAdjustOriginBitmap = originBitmap;
        int w = isLandscape ? STANDARD_WIDTH : STANDARD_HEIGHT;
        int h = isLandscape ? STANDARD_HEIGHT : STANDARD_WIDTH;
        float[] pointsDst = {0, 0, w, 0, w, h, 0, h};
        Matrix matrix = new Matrix();
        if (!matrix.setPolyToPoly(pointsSrc, 0, pointsDst, 0, 4)) {
            return false;
        }
        Bitmap standard = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(standard).drawBitmap(originBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        mStandardBitmap = standard;
        return true;
    }
}
