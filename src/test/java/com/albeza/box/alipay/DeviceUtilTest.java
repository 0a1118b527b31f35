/*
 * Checks DeviceUtil's static formatters directly, with no reader or manager involved.
 */
package com.albeza.box.alipay;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The field formats of the readers' MAC data: 12-digit amounts, space-joined fields, ASCII hex.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceUtilTest {

    @Test
    public void macFieldsAreFormattedForTheReader() {
        assertEquals("000000001234", DeviceUtil.getFormatMoney("1234"));
        // Thirteen digits exceed the 12-digit width and come back unchanged, not cut.
        assertEquals("1234567890123", DeviceUtil.getFormatMoney("1234567890123"));
        assertEquals("", DeviceUtil.getFormatMoney(""));

        assertEquals("001 ", DeviceUtil.formateString("001"));
        assertEquals("", DeviceUtil.formateString(null));

        // Each character becomes its two-digit ASCII hex code: 0 is 30, 1 is 31, space is 20, A is
        // 41.
        assertEquals("3030312041", DeviceUtil.convertStringToHex("001 A"));
    }
}
