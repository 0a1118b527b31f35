/*
 * Reads a barcode or QR code from an image file in two decoding passes. The first pass reads only
 * the dimensions and picks a power-of-two downsampling factor that keeps the longer side at 1024
 * px or less. The second pass decodes the scaled bitmap, copies its ARGB pixels into a luminance
 * source and hands it to ZXing's MultiFormatReader with UTF-8 and try-harder hints.
 */
package com.albeza.albeza_shop.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a payment code from a picture chosen from the gallery.
 */
public class ZxingUtils {
    private static final int MAX_SIDE = 1024;

    /** The code in the image at path, or null when there is none or the file is no image. */
    public static Result scanningImage(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With only bounds requested, decodeFile fills outWidth and outHeight without allocating
        // pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For example, 4000x3000 gives 4000 at sample 1 and 2000 at sample 2, then stops at sample
        // 4 with 1000.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // Fresh options turn off bounds-only decoding for the real pass.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, e.g. 750,000 for 1000x750.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
