/*
 * Grid that, when measured, reports the full height of all its rows. A scrolling parent such as a
 * ScrollView then does the scrolling instead of the grid.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 金融/生活服务宫格（放在ScrollView中）：测量时展开全部行，不自己滚动
 */
public class FinancelGridView extends GridView {

    public FinancelGridView(Context context) {
        super(context);
    }

    public FinancelGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is a very large bound that still fits in the size bits of a
        // MeasureSpec, since the top two bits hold the mode. With AT_MOST, the grid becomes as
        // tall as its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
