package com.welvarex.idcard;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.welvarex.ocr.LFCardOcr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: read an ID card. The login screen initialises the OCR SDK with the app key, and the
 * onboarding screen opens the ID-card scan; the licence side refuses, so the scan screen shows the
 * refusal and closes without a card (the caller then reports the scan as not done).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IDCardScanTest {

    @Test
    public void scanStopsAtLicenceRefusalAndShowsIt() {
        Application app = RuntimeEnvironment.getApplication();
        LFCardOcr.init(app, "YOUR_WELVAREX_APP_KEY");

        Intent intent = new Intent(app, IDCardActivity.class);
        intent.putExtra("com.welvarex.idcard.recognizeMode", 1);
        intent.putExtra("com.welvarex.card.scanTips", "请将身份证正面放入扫描框内");
        intent.putExtra("com.welvarex.card.orientation", 1);
        intent.putExtra("com.welvarex.card.image", true);
        intent.putExtra("com.welvarex.card.token", "ocr-token");
        IDCardActivity activity = Robolectric.buildActivity(IDCardActivity.class, intent).setup().get();

        String shown = ShadowToast.getTextOfLatestToast();
        assertTrue(shown, shown.contains("授权"));
        assertTrue(findText(activity.getWindow().getDecorView(), shown));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private static boolean findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
