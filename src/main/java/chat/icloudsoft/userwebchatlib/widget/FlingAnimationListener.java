/*
 * Callback pair for a fling animation: position updates, then completion.
 */
package chat.icloudsoft.userwebchatlib.widget;

/**
 * 惯性滑动的位移与结束回调
 */
public interface FlingAnimationListener {
    void onMove(float x, float y);

    void onComplete();
}
