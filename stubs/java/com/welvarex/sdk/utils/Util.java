// Stand-in for the WelvaRex liveness SDK's Util (vendor, not served by any registry): clipping a
// rectangle out of an NV21 frame.
package com.welvarex.sdk.utils;

public class Util {

    /**
     * Copies the rectangle (left, top, width, height) out of an NV21 frame of frameWidth x
     * frameHeight; left, top, width and height must be even.
     */
    public static byte[] yuv420Clip(byte[] data, int left, int top, int width, int height, int frameWidth, int frameHeight) {
        byte[] clipped = new byte[width * height * 3 / 2];
        for (int row = 0; row < height; row++) {
            System.arraycopy(data, (top + row) * frameWidth + left, clipped, row * width, width);
        }
        int uvSrc = frameWidth * frameHeight;
        int uvDst = width * height;
        for (int row = 0; row < height / 2; row++) {
            System.arraycopy(data, uvSrc + (top / 2 + row) * frameWidth + left, clipped, uvDst + row * width, width);
        }
        return clipped;
    }
}
