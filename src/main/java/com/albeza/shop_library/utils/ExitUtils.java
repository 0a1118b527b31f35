package com.albeza.shop_library.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The app's open screens: each base activity adds itself when created and removes itself when
 * destroyed, so finishAll can close them together (log-out) and a non-empty stack tells that
 * the app is running.
 */
public class ExitUtils {

    private static ExitUtils instance;

    /**
     * Activities are held in creation order. add does not check for duplicates, and remove takes
     * out the first match.
     */
    private final Stack<Activity> stack = new Stack<>();

    private ExitUtils() {
    }

    public static synchronized ExitUtils getInstance() {
        if (instance == null) {
            instance = new ExitUtils();
        }
        return instance;
    }

    public Stack<Activity> getStack() {
        return stack;
    }

    public void addActivity(Activity activity) {
        stack.add(activity);
    }

    public void removeActivity(Activity activity) {
        stack.remove(activity);
    }

    public void finishAll() {
        // A copy, since each finished activity removes itself from the stack.
        for (Activity activity : new ArrayList<>(stack)) {
            // Activities already closing are skipped. finish works asynchronously, so their
            // removeActivity in onDestroy comes later.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared now so the stack is empty at once rather than after every onDestroy.
        stack.clear();
    }
}
