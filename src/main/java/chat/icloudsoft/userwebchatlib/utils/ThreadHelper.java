/*
 * Posts tasks either to the main thread through a Handler on the main looper or to a shared thread
 * pool for background work.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主线程与工作线程的任务投递
 */
public class ThreadHelper {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * A cached pool creates threads as needed and reuses idle ones, with no upper bound on
     * concurrent tasks.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    public static void postUIThread(Runnable runnable) {
        UI_HANDLER.post(runnable);
    }

    public static void postWorkerThread(Runnable runnable) {
        WORKER.execute(runnable);
    }
}
