/*
 * Each conversion scales by the display density of the context (or, for sp, the scaled density)
 * and rounds to a whole pixel; both dp2px overloads give the same result and differ only in
 * argument order.
 */
package com.albeza.shop_library.utils;

import android.content.Context;

/**
 * Converts between dp, sp and pixels with the screen density of the given context.
 */
public class ABPixelUtil {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds halves up for non-negative values: at density 1.5,
        // 3 dp gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(float dp, Context context) {
        return dp2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    public static int sp2px(float sp, Context context) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }
}
