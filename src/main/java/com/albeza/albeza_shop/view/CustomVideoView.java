/*
 * Ignores the video's aspect ratio when measuring: getDefaultSize(0, spec) returns the offered
 * size for EXACTLY and AT_MOST specs and 0 for UNSPECIFIED, so the view fills the space it is
 * given.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 全屏播放的VideoView（不按视频比例缩小，铺满父布局）
 */
public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
