/*
 * Orders camera preview sizes by pixel count so a sort puts the largest first.
 */
package com.dormenix.livebodylibrary.util;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * 预览尺寸按像素数从大到小排序
 */
public class PreviewSizeComparator implements Comparator<Camera.Size> {
    @Override
    public int compare(Camera.Size a, Camera.Size b) {
        // Putting b before a gives descending order, and the long product avoids int overflow.
        return Long.compare((long) b.width * b.height, (long) a.width * a.height);
    }
}
