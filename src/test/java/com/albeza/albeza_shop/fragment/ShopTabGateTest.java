/*
 * Starts a local MerchantPlatformServer on a free port and points the app's core API address at it
 * before HomeActivity is built. It then runs the main looper so the screen's requests and their
 * replies finish. The test taps the 确定 button of the last dialog shown and checks that the next
 * activity started is IntoRegActivity.
 */
package com.albeza.albeza_shop.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.IntoRegActivity;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.MerchantPlatformServer;

/** Job: the home tab lets a merchant without a completed profile only go on to onboarding. */
@RunWith(RobolectricTestRunner.class)
public class ShopTabGateTest {

    /**
     * Both are fields so stop() can tear them down even when the test fails partway through.
     */
    private MerchantPlatformServer server;
    private ActivityController<HomeActivity> controller;

    /**
     * The activity finishes its lifecycle before the server stops; the null checks cover a test
     * that failed before either was made.
     */
    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void merchantWithoutProfileIsSentToOnboarding() throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl() then reports it.
        server = new MerchantPlatformServer(0);
        server.start();
        // the app's own environment switch: every core API address goes to the local stand-in
        PreferenceUtils.saveParam("change_key", 0);
        PreferenceUtils.saveParam("core_url", server.baseUrl());

        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // This runs the queued main-thread work, so the replies arrive and the gate dialog is
        // shown.
        ShadowLooper.idleMainLooper();

        Dialog gate = ShadowDialog.getLatestDialog();
        assertNotNull(gate);
        View confirm = findText(gate.getWindow().getDecorView(), "确定");
        assertNotNull(confirm);
        confirm.performClick();

        Application app = RuntimeEnvironment.getApplication();
        // The start is recorded on whichever context made it, so the activity is checked first and
        // then the application.
        Intent next = shadowOf(home).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(IntoRegActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Depth-first search that returns the first TextView (buttons included) whose text equals the
     * given text exactly, or null. contentEquals also accepts styled CharSequences.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
