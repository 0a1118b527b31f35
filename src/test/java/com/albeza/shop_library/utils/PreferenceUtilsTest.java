package com.albeza.shop_library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The settings store the app's flows read: what a missing key reads as (the start page's
 * "first start" checks and the host switch "change_key" rely on it), and that values and removals
 * are read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceUtilsTest {

    @Before
    public void setUp() {
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void missingKeysReadAsDefaults() {
        assertEquals("", PreferenceUtils.getStringParam("advert_path"));
        assertEquals("1.0", PreferenceUtils.getStringParam("is_use", "1.0"));
        assertEquals(0, PreferenceUtils.getIntParam("key_totalelenments"));
        assertEquals(-1, PreferenceUtils.getIntParam("change_key", -1));
        assertFalse(PreferenceUtils.getBooleanParam("customerkey"));
    }

    @Test
    public void savedValuesAreReadBackUntilRemoved() {
        PreferenceUtils.saveParam("advert_showTime", "1700000000000");
        PreferenceUtils.saveParam("protocolVer", 3);
        PreferenceUtils.saveParam("LOGIN_LOCATION_HAS_REQUEST", true);
        assertEquals("1700000000000", PreferenceUtils.getStringParam("advert_showTime", "0"));
        assertEquals(3, PreferenceUtils.getIntParam("protocolVer", 0));
        assertTrue(PreferenceUtils.getBooleanParam("LOGIN_LOCATION_HAS_REQUEST"));

        PreferenceUtils.removeKey("protocolVer");
        assertEquals(0, PreferenceUtils.getIntParam("protocolVer", 0));
    }
}
