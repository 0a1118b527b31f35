package com.albeza.shop_library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files at a reduced size, so that large photos do not exhaust memory.
 */
public class Bimp {

    /**
     * Decodes the file with the largest power-of-two sample size that keeps both sides at least
     * maxSize pixels (or the full size for smaller images); null if it cannot be decoded.
     */
    public static Bitmap decodeFile(String path, int maxSize) {
        return decode(path, maxSize, maxSize);
    }

    /**
     * Decodes the file so that it is still at least width x height pixels where the image allows.
     */
    public static Bitmap compressBitmap(String path, int width, int height) {
        return decode(path, width, height);
    }

    private static Bitmap decode(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // When the bounds cannot be read the sizes are not positive; sampleSize stays 1 and the
        // second decode returns null.
        if (options.outWidth > 0 && options.outHeight > 0) {
            // Example: 4000x3000 with 800 for both: at sampleSize 2 it is 2000x1500, both ≥ 800.
            // Going to 4 gives a height of 750 < 800, so 2 is kept.
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
