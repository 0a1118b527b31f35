/*
 * Builder collects the settings, and create() applies them to a new window and passes the content
 * view to the ViewInterface callback. showAtLocation lowers the host Activity's window alpha to
 * the chosen level, and dismiss restores it to 1.0.
 */
package com.albeza.albeza_shop.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 通用PopupWindow：由Builder设置内容布局、宽高、动画、背景变暗程度，创建时把内容交给ViewInterface绑定
 */
public class CommonPopupWindow extends PopupWindow {

    private final Context mContext;
    /**
     * 1.0f means no dimming; showAtLocation dims only below that value.
     */
    private float backgroundLevel = 1.0f;

    protected CommonPopupWindow(Context context) {
        super(context);
        this.mContext = context;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void setBackgroundLevel(float level) {
        // Dimming works only when the context is an Activity; with any other context the call does
        // nothing.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = level;
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (backgroundLevel < 1.0f) {
            setBackgroundLevel(backgroundLevel);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The reset runs on every dismiss, dimmed or not, so the host window always ends at full
        // opacity.
        setBackgroundLevel(1.0f);
    }

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * -1 marks "not set", which leaves the platform's default animation in place.
         */
        private int animationStyle = -1;
        private float backgroundLevel = 1.0f;
        private boolean outsideTouchable = true;
        private ViewInterface listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            this.view = null;
            return this;
        }

        /**
         * Setting a View clears the layout id, and setting a layout id clears the View, so the
         * last setView call wins; with a View the listener receives 0 as layoutResId.
         */
        public Builder setView(View view) {
            this.view = view;
            this.layoutResId = 0;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /** @param level 0.0f-1.0f，越小背景越暗 */
        public Builder setBackGroundLevel(float level) {
            this.backgroundLevel = level;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popupWindow = new CommonPopupWindow(context);
            // A supplied View takes precedence over the layout id. Inflating with a null parent
            // ignores the root's layout params, so the size comes only from this builder.
            View content = view != null ? view : LayoutInflater.from(context).inflate(layoutResId, null);
            popupWindow.setContentView(content);
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            if (animationStyle != -1) {
                popupWindow.setAnimationStyle(animationStyle);
            }
            popupWindow.backgroundLevel = backgroundLevel;
            // A transparent background drawable lets outside touches dismiss the popup on platform
            // versions that need a background for it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(outsideTouchable);
            popupWindow.setFocusable(true);
            // The callback runs after the content and size are set but before the window is shown,
            // so it can find and wire the child views.
            if (listener != null) {
                listener.getChildView(content, layoutResId);
            }
            return popupWindow;
        }
    }
}
