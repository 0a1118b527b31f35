/*
 * Detects the soft keyboard on every global layout pass by comparing the window's visible frame
 * with the root view height. Only changes of state reach the listener. The listener is registered
 * in the constructor, so detection starts as soon as the object exists.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起：根视图可见区域比屏幕矮出 1/4 以上即视为键盘弹出
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View mContentView;
    private KeyBoardListener mKeyBoardListener;
    private boolean mShowFlag = false;

    public KeyboardChangeListener(Activity activity) {
        mContentView = activity.getWindow().getDecorView();
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        mKeyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = mContentView.getRootView().getHeight();
        // Height hidden below the visible frame: a 2000 px root with a visible bottom of 1200
        // gives 800.
        int keyboardHeight = screenHeight - visible.bottom;
        // 800 is more than 2000 / 4 = 500, so that example counts as shown; a 100 px gap does not.
        boolean show = keyboardHeight > screenHeight / 4;
        // Only a change of state is reported, so repeated layout passes with the keyboard open
        // fire nothing. A change in height while the keyboard stays open is not reported either.
        if (show != mShowFlag) {
            mShowFlag = show;
            if (mKeyBoardListener != null) {
                // The hidden state always reports a height of 0.
                mKeyBoardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
            }
        }
    }

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}
