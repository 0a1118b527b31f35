/*
 * Holds static image helpers: JPEG encoding of a Bitmap, and rotation of a raw NV21 camera frame.
 */
package cn.welvarex.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具：上传用的 JPEG 字节，以及 NV21 预览帧的旋转
 */
public class LFBitmapUtils {

    public static byte[] getBytesByBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 gives the least compression and so the largest byte array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Rotates an NV21 frame by 270 degrees clockwise; the result is imageHeight wide and imageWidth
     * high.
     */
    public static byte[] rotateYUV420Degree270(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        int i = 0;
        // Each source column becomes one output row, starting from the rightmost column. With
        // width 4 and height 2, the first output row is data[3], data[7].
        for (int x = imageWidth - 1; x >= 0; x--) {
            for (int y = 0; y < imageHeight; y++) {
                yuv[i++] = data[y * imageWidth + x];
            }
        }
        int uvStart = imageWidth * imageHeight;
        // Interleaved chroma pairs are walked right to left like the Y plane, each pair keeping
        // its byte order; the step of 2 assumes an even width.
        for (int x = imageWidth - 1; x > 0; x -= 2) {
            for (int y = 0; y < imageHeight / 2; y++) {
                yuv[i++] = data[uvStart + y * imageWidth + (x - 1)];
                yuv[i++] = data[uvStart + y * imageWidth + x];
            }
        }
        return yuv;
    }
}
