/*
 * Keeps one card bitmap in a static field shared across activities.
 */
package com.welvarex.card;

import android.graphics.Bitmap;

public class LFGlobalVar {

    public static Bitmap sCardBitmap;

    public static void setCardBitmap(Bitmap bitmap) {
        // Recycles the previous bitmap first, so its memory is freed before the reference is
        // overwritten.
        releaseBitmap();
        sCardBitmap = bitmap;
    }

    /**
     * 释放Bitmap内存
     */
    public static void releaseBitmap() {
        if (sCardBitmap != null && !sCardBitmap.isRecycled()) {
            sCardBitmap.recycle();
            sCardBitmap = null;
        }
    }
}
