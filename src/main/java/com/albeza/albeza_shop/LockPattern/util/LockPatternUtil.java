/*
 * Converts dp to whole pixels, adding 0.5 to round: 10 dp at density 1.5 gives (int) 15.5 = 15.
 */
package com.albeza.albeza_shop.LockPattern.util;

import android.content.Context;

public class LockPatternUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
