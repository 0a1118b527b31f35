// Stand-in for the WelvaRex SDK's LFScreenUtils (vendor, not served by any registry): the screen
// width in pixels.
package com.welvarex.utils;

import android.content.res.Resources;

public class LFScreenUtils {
    public static int sScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
}
