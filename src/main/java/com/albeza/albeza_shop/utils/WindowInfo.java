package com.albeza.albeza_shop.utils;

import android.content.res.Resources;

/**
 * Size of the screen in pixels.
 */
public class WindowInfo {

    public int getWidth() {
        // Uses system resources, so this is the display width in the current orientation, not any
        // window's width.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
