/*
 * RecyclerView that, when measured, grows to the height of all its items so an enclosing scroll
 * container does the scrolling.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 嵌在ScrollView中的RecyclerView：测量时展开全部条目
 */
public class MyCustomRecyclerView extends RecyclerView {

    public MyCustomRecyclerView(Context context) {
        super(context);
    }

    public MyCustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The height spec is replaced by AT_MOST with a very large bound that fits the MeasureSpec
        // size bits, so the parent's height limit is ignored.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
