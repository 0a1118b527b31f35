package com.albeza.box.alipay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Test side of UINotifyListener: records what reaches the app and waits for a code. The managers
 * post to the main looper, and readers answer on their own threads.
 */
class UiEvents implements UINotifyListener {

    final List<Integer> codes = new ArrayList<Integer>();
    final List<Object> objects = new ArrayList<Object>();

    /**
     * This is synchronized because reader threads call it while await reads the lists.
     */
    @Override
    public synchronized void onUINotify(int what, Object obj) {
        codes.add(what);
        objects.add(obj);
    }

    /** Waits for the next event with this code after the ones already taken, and returns its object. */
    Object await(int code) {
        // Waits up to 8 s of wall-clock time, idling the main looper on each pass.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (this) {
                int i = codes.indexOf(code);
                if (i >= 0) {
                    Object o = objects.get(i);
                    // Everything up to the match is dropped, earlier events of other codes
                    // included, so each event is returned once and later waits keep their order.
                    codes.subList(0, i + 1).clear();
                    objects.subList(0, i + 1).clear();
                    return o;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (this) {
            fail("no event " + code + "; got " + codes + " " + objects);
        }
        // This line is never reached, since fail throws.
        return null;
    }
}
