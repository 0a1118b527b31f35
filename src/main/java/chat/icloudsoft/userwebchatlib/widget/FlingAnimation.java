/*
 * Steps a fling: each update turns the elapsed milliseconds into seconds, reports velocity times
 * that time to the listener as a move, then shrinks both velocities by factor, 0.95 unless set.
 */
package chat.icloudsoft.userwebchatlib.widget;

public class FlingAnimation implements Animation {

    private float velocityX;
    private float velocityY;
    private float factor = 0.95f;
    private float threshold = 10f;
    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long interval) {
        float preX, preY;
        float moveX, moveY;
        preX = (float) (interval) / (float) (1000);
        preY = (float) (interval) / (float) (1000);
        moveX = velocityX * preX;
        moveY = velocityY * preY;
        velocityX = velocityX * factor;
        velocityY = velocityY * factor;
        boolean take = true;
        // The fling ends when either axis is at or below threshold, so one with velocityY 0 moves
        // once and completes. Example: velocityY 20 at factor 0.95 first drops to 10 or less on
        // update 14 (20*0.95^14≈9.75).
        if (Math.abs(velocityX) <= threshold || Math.abs(velocityY) <= threshold) {
            take = false;
        }
        // Without a listener no move is reported, though the return value still decays to false.
        if (listener != null) {
            listener.onMove(moveX, moveY);
            if (!take) {
                listener.onComplete();
            }
        }
        return take;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }

}
