/*
 * Checks that a tapped push notification opens the right screen. Each test broadcasts a JPush
 * notification-opened Intent whose JSON extra wraps the given `exParams`, runs the main looper so
 * the receiver handles it, and reads the one activity the application started. The static
 * `HomeActivity.isForeground` flag is shared across tests and decides whether a risk push goes to
 * login or to its screen. Tests that set it to true reset it afterwards.
 */
package com.albeza.albeza_shop.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.albeza.albeza_shop.activity.DollotDetailActivity;
import com.albeza.albeza_shop.activity.HMDManageAct;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.MainActivity;
import com.albeza.albeza_shop.activity.WebViewBVActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** Job: a tapped push notification opens the screen its payload names. */
@RunWith(RobolectricTestRunner.class)
public class PushClickRoutingTest {

    /**
     * The argument is spliced unescaped into the JSON, so callers pass the text of a JSON object.
     */
    private Intent tap(String exParams) {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"exParams\":" + exParams + "}");
        // The broadcast carries the app's package name as a category, alongside the JPush action
        // and extra.
        opened.addCategory(app.getPackageName());
        app.sendBroadcast(opened);
        // The broadcast is only delivered when the main looper runs, so without this idle no
        // activity would have been started yet.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // A second started Intent would mean the payload opened more than one screen.
        assertNull("one tap opens one screen", shadowOf(app).getNextStartedActivity());
        return started;
    }

    @Test
    public void controlPushOpensItsLinkInTheWebScreen() {
        Intent started = tap("{\"type\":\"control\",\"link\":\"http://127.0.0.1/notice\"}");
        assertEquals(WebViewBVActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice", started.getStringExtra("url"));
    }

    @Test
    public void riskPushGoesToLoginWhileTheHomeScreenIsNotShown() {
        // The flag is set explicitly because its static value can be left over from another test.
        HomeActivity.isForeground = false;
        Intent started = tap("{\"bizType\":\"riskRecord\",\"merchantNo\":\"M1\"}");
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void appPushesOpenTheirScreenWhileTheHomeScreenIsShown() {
        HomeActivity.isForeground = true;
        // `finally` restores the flag so that later tests see the home screen as not shown.
        try {
            // Both `bizType` and `type` "control" are present. The risk screen opens instead of
            // the web screen chosen in the first test, so `bizType` takes precedence.
            Intent risk = tap("{\"bizType\":\"riskRecord\",\"type\":\"control\",\"merchantNo\":\"M1\"}");
            assertEquals(HMDManageAct.class.getName(), risk.getComponent().getClassName());
            assertEquals("M1", risk.getStringExtra("text"));
            Intent survey = tap("{\"type\":\"surveyOrder\",\"orderNo\":\"SO1\"}");
            assertEquals(DollotDetailActivity.class.getName(), survey.getComponent().getClassName());
            assertEquals("SO1", survey.getStringExtra("orderNo"));
            assertEquals(HomeActivity.class.getName(), tap("{\"type\":\"vipScore\"}").getComponent().getClassName());
            // An empty type is not routed to any specific screen and falls back to `MainActivity`.
            assertEquals(MainActivity.class.getName(), tap("{\"type\":\"\"}").getComponent().getClassName());
        } finally {
            HomeActivity.isForeground = false;
        }
    }
}
