package com.albeza.albeza_shop.utils.lfutils.LF.LFLiveness.data;

import android.graphics.Bitmap;

/**
 * One result of the liveness check as shown: a captured frame (or the video's first frame, with
 * a play mark over it).
 */
public class LFResultShowBean {
    /**
     * The bean holds the bitmaps as given, so recycling one elsewhere also breaks what is shown.
     */
    private Bitmap thumBitmap;
    private Bitmap playBitmap;

    public Bitmap getThumBitmap() {
        return thumBitmap;
    }

    public void setThumBitmap(Bitmap thumBitmap) {
        this.thumBitmap = thumBitmap;
    }

    public void setPlayBitmap(Bitmap playBitmap) {
        this.playBitmap = playBitmap;
    }
}
