package com.albeza.albeza_shop.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's "moved to the background" warning: given once per move, not for a move the app makes
 * on purpose (setShowBackgroundHint(false) before opening the camera, a picker or a permission
 * dialog), and given again after the app has come back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForegroundCallbacksTest {

    @Test
    public void backgroundHintSkippedOnceWhenTurnedOff() {
        final List<String> events = new ArrayList<>();
        // The listener sees only activities built after init registers the callbacks on the
        // application.
        ForegroundCallbacks callbacks = ForegroundCallbacks.init(RuntimeEnvironment.getApplication());
        callbacks.addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                events.add("fg");
            }

            @Override
            public void onBecameBackground() {
                events.add("bg");
            }
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // a second screen opened on top keeps the app in the foreground
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // While the second screen is still started, stopping the first must not report the
        // background.
        first.pause().stop();
        assertEquals("[fg]", events.toString());

        second.pause().stop();
        assertEquals("[fg, bg]", events.toString());

        second.restart().resume();
        // Turned off just before the move, so the stop below goes unreported.
        ForegroundCallbacks.get().setShowBackgroundHint(false);
        second.pause().stop();
        // The restart reported "fg", and the stop that followed reported nothing.
        assertEquals("[fg, bg, fg]", events.toString());

        // back again: the next move to the background is reported
        second.restart().resume();
        second.pause().stop();
        // No call turned the hint back on, so the skip covered one move only.
        assertEquals("[fg, bg, fg, fg, bg]", events.toString());
    }
}
