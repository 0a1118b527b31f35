/*
 * Decodes a camera photo file, downsampled if asked, then reads the file's EXIF orientation. For a
 * 90, 180 or 270 degree tag it returns a rotated copy instead of the decoded bitmap; any other tag
 * returns the bitmap as decoded.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * A photo taken by the camera, decoded upright (turned by its EXIF orientation).
 */
public class PhotoProcess {

    /** Decodes path at 1/inSampleSize of its size; throws when the file is no image. */
    public static Bitmap getPhoto(Context context, String path, int inSampleSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1 are raised to 1, so 0 or a negative size decodes at full size; 4 decodes
        // at a quarter of the width and height.
        options.inSampleSize = Math.max(1, inSampleSize);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        int degrees;
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the source itself, so the source is freed only when a new bitmap
        // was made and the returned one stays usable.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
