package chat.icloudsoft.userwebchatlib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import chat.icloudsoft.userwebchatlib.data.remote.request.Request;
import chat.icloudsoft.userwebchatlib.data.remote.request.WebSocketManager;

import java.util.concurrent.Callable;

/**
 * Runs the main looper until a condition holds (the websocket and HTTP replies arrive on other
 * threads and are handed to the main thread), and drops the library's shared connection between
 * tests.
 */
final class ChatTestSupport {
    private ChatTestSupport() {
    }

    /**
     * Idles the main looper before each check, so replies posted from other threads are seen.
     * Gives up with a failure after 10 seconds instead of hanging the run.
     */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Called after each test so that no shared connection carries over into the next one.
     */
    static void closeConnection() {
        Request.exitLogin();
        WebSocketManager.ClearWebSocketConnect();
    }
}
