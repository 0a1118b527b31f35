// Stand-in for the DormeNix face engine's native library (FaceUtilityLibJNI over a native .so that
// cannot be had). There is no face model here: npdetect takes the bright part of the frame (luma
// above the frame's mean) as the face and reports its bounding box when both sides are at least the
// engine's minimum face size, as a JSON array [{"x","y","width","height","frontal"}] (empty: no
// face); computegraymeans is the mean of the frame's luma plane.
package com.dormenix.FaceUtilityLib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FaceUtilityLibJNI {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Integer> MIN_FACE = new ConcurrentHashMap<>();

    public static long new_FaceEngine(String detModel, int minFace, int threadCount) {
        long handle = NEXT_HANDLE.getAndIncrement();
        MIN_FACE.put(handle, minFace);
        return handle;
    }

    public static void delete_FaceEngine(long handle) {
        MIN_FACE.remove(handle);
    }

    public static int FaceEngine_computegraymeans(long handle, FaceEngine engine, byte[] frame, int width, int height) {
        long sum = 0;
        int n = width * height;
        for (int i = 0; i < n; i++) {
            sum += frame[i] & 0xff;
        }
        return n == 0 ? 0 : (int) (sum / n);
    }

    public static String FaceEngine_npdetect(long handle, FaceEngine engine, byte[] image, int width, int height, int stride) {
        int mean = FaceEngine_computegraymeans(handle, engine, packed(image, width, height, stride), width, height);
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((image[y * stride + x] & 0xff) > mean) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        Integer minFace = MIN_FACE.get(handle);
        int w = right - left + 1;
        int h = bottom - top + 1;
        if (right < 0 || minFace == null || w < minFace || h < minFace) {
            return "[]";
        }
        return "[{\"x\":" + left + ",\"y\":" + top + ",\"width\":" + w + ",\"height\":" + h + ",\"frontal\":1}]";
    }

    private static byte[] packed(byte[] image, int width, int height, int stride) {
        if (stride == width) {
            return image;
        }
        byte[] luma = new byte[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(image, y * stride, luma, y * width, width);
        }
        return luma;
    }
}
