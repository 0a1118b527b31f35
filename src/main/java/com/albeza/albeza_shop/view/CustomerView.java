/*
 * A draggable overlay added through the WindowManager: the caller supplies the layout params, and
 * the view moves itself by rewriting their x and y. Its position lives in the static
 * ABConfig.screenWidth and screenHeight fields, which updateViewPosition reads back, so the spot
 * outlasts one view instance. A short tap reaches the child image, which opens WebViewActivity
 * with the stored url. A drag past 10 px is taken over by the container.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.shop_library.utils.ABConfig;

/**
 * 悬浮窗（活动入口）：可拖动，松手后记住位置；点击图片打开配置的活动页
 */
public class CustomerView extends LinearLayout {

    /** 悬浮窗宽高（px），在第一次创建时按屏幕密度算出 */
    public static int viewWidth;
    /**
     * Recomputed on every construction, e.g. 72 dp gives 216 px at density 3.
     */
    public static int viewHeight;

    public View viewLayout;

    private final WindowManager windowManager;
    private WindowManager.LayoutParams params;
    /**
     * Empty until setSuspendUrl is called, and a click does nothing while it stays empty.
     */
    private String suspendUrl = "";
    /**
     * Finger position and window position at ACTION_DOWN; each move adds the finger's offset from
     * the down point to the start position.
     */
    private float downRawX, downRawY, startX, startY;
    private boolean moved;

    public CustomerView(final Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        viewLayout = LayoutInflater.from(context).inflate(R.layout.view_customer_float, this);
        float density = context.getResources().getDisplayMetrics().density;
        viewWidth = (int) (72 * density);
        viewHeight = (int) (72 * density);
        viewLayout.findViewById(R.id.image_red).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(suspendUrl)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", suspendUrl);
                bundle.putString("title", "");
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtras(bundle);
                // The context may not be an Activity, and starting an activity from a non-Activity
                // context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    public void setSuspendUrl(String url) {
        this.suspendUrl = url;
    }

    /** 按ABConfig中记住的位置重新摆放 */
    public void updateViewPosition() {
        if (params == null) {
            return;
        }
        params.x = (int) ABConfig.screenWidth;
        params.y = (int) ABConfig.screenHeight;
        // updateViewLayout only works for a view currently added to the window manager, so a
        // detached view just keeps the new params.
        if (getParent() != null) {
            windowManager.updateViewLayout(this, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = params == null ? 0 : params.x;
                startY = params == null ? 0 : params.y;
                moved = false;
                // Not intercepting the down lets the image still receive it and fire its click on
                // a tap.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Past 10 px on either axis the container takes the gesture; the child then gets a
                // cancel, so no click fires.
                return Math.abs(event.getRawX() - downRawX) > 10 || Math.abs(event.getRawY() - downRawY) > 10;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moved = true;
                // For example, start x 100 and a finger 30 px right of the down point give x 130.
                // The shared fields are written even when params is null.
                ABConfig.screenWidth = startX + event.getRawX() - downRawX;
                ABConfig.screenHeight = startY + event.getRawY() - downRawY;
                updateViewPosition();
                return true;
            case MotionEvent.ACTION_UP:
                // The up counts as consumed only after a drag.
                return moved;
            default:
                // Consuming the down lets this view keep getting the moves when the touch lands
                // outside the image.
                return true;
        }
    }
}
