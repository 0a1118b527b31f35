package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners when the app as a whole moves to the foreground or the background (no
 * started activity left). A screen that sends the user to another app on purpose (camera,
 * picker, permission dialog, browser) calls setShowBackgroundHint(false) first, so that this one
 * move to the background is not reported; the hint is on again once the app is back.
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static ForegroundCallbacks instance;

    private final Application application;
    /**
     * Copy-on-write, so a listener added while events are dispatched doesn't disturb the loop.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int startedCount;
    private boolean foreground;
    private boolean showBackgroundHint = true;
    private boolean pausedWithoutHint;

    private ForegroundCallbacks(Application application) {
        this.application = application;
    }

    /** Registers on the application once (a new Application object, as in tests, gets a new one). */
    public static ForegroundCallbacks init(Application application) {
        // Registering only for a new Application keeps events from being counted twice.
        if (instance == null || instance.application != application) {
            instance = new ForegroundCallbacks(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundCallbacks get() {
        if (instance == null) {
            throw new IllegalStateException("ForegroundCallbacks is not initialised - call init(Application) first");
        }
        return instance;
    }

    /** The application given to init, or null before it (used to start screens from non-UI code). */
    static Application application() {
        return instance == null ? null : instance.application;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setShowBackgroundHint(boolean showBackgroundHint) {
        this.showBackgroundHint = showBackgroundHint;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the first started activity reports; the hint is switched back on because the app
        // has returned.
        if (!foreground) {
            foreground = true;
            showBackgroundHint = true;
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Guards against a stop without a counted start, such as an activity started before init.
        if (startedCount > 0) {
            startedCount--;
        }
        // On rotation the old activity stops before the new one starts, so the count briefly hits
        // 0; isChangingConfigurations keeps that from counting as background.
        if (startedCount == 0 && foreground && !activity.isChangingConfigurations()) {
            foreground = false;
            // With the hint off the move is silent, but foreground still turns false, so the
            // return is reported as foreground.
            if (showBackgroundHint) {
                for (Listener listener : listeners) {
                    listener.onBecameBackground();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Covers dialogs: a permission dialog only pauses the screen, with no stop or start, so
        // the hint is restored on resume.
        if (pausedWithoutHint) {
            showBackgroundHint = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Remembers whether the hint was off when this screen left, for onActivityResumed.
        pausedWithoutHint = !showBackgroundHint;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
