package com.albeza.shop_library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * How the screens open each other through ScreenSwitch: a request code of 0 or more comes back
 * in onActivityResult, -1 asks for no result, and clearTopActivity returns to a screen below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenSwitchTest {

    @Test
    public void requestCodeDecidesWhetherAResultComesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Bundle bundle = new Bundle();
        bundle.putString("key_flag", "ShopFragment2");

        // A code of 0 or more starts the screen for a result. The bundle's extras travel in the
        // intent.
        ScreenSwitch.switchActivity(activity, Activity.class, bundle, 101);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(101, forResult.requestCode);
        assertEquals("ShopFragment2", forResult.intent.getStringExtra("key_flag"));

        // A plain start is a request with code -1, which Android never answers.
        ScreenSwitch.switchActivity(activity, Activity.class, null, -1);
        // The plain start is read back from the same for-result list, carrying code -1.
        assertEquals(-1, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void clearTopReturnsToTheScreenWithTheBundle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("tag", "1");
        ScreenSwitch.clearTopActivity(activity, Activity.class, bundle);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Only the CLEAR_TOP bit is masked out, so any other flags on the intent do not matter.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("1", started.getStringExtra("tag"));
    }
}
