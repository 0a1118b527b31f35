package app.pos.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the HTTP answers on the main thread, where the callers' listeners expect them.
 */
public class MainThreadPoster {
    /**
     * Bound to the main looper once, so posts from any thread run there in order.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
