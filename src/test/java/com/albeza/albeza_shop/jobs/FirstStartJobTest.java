/*
 * Walks the app from its launcher activity through the first-run flow, then launches it twice more
 * to check what later starts show. Ads are placed over plain HTTP before launch, so the login and
 * advert screens have images to load. Robolectric only records started intents, so each next
 * screen is built by hand from the intent the previous one started. The helper next() moves the
 * looper's clock in 100 ms steps, so delayed handlers such as splash timers fire while it waits.
 * Preferences written before the first start persist across all three launches within this test.
 */
package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.GuideActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.advert.AdvertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The first start as a new user meets it, against the backend stand-in: privacy consent, permissions,
 * the guide's pages, then the login screen with the ad the operator put on its slot. A second start
 * goes straight to login; from then on the start page's ad shows with its countdown, and is skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartJobTest extends HomeJobsBase {
    /**
     * The positive-button id from the library's dialog layout, clicked on both the consent and the
     * permission dialogs.
     */
    private static final int POSITIVE = com.albeza.shop_library.R.id.btn_dialog_positive;

    @Test
    public void consentGuideAndLoginThenTheStartAd() throws Exception {
        byte[] picture = Files.readAllBytes(Paths.get("src/main/res/mipmap/topup.png"));
        // Only this placement has seconds=3, which is the countdown value the advert screen is
        // later expected to start from.
        body(upload(server.baseUrl() + "operator/placeAd", "code=314&type=pic&seconds=3&link=http://127.0.0.1/a", "img", picture));
        body(upload(server.baseUrl() + "operator/placeAd", "code=313&type=pic&seconds=5&link=http://127.0.0.1/b", "img", picture));

        Activity main = start();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertEquals("不同意", ((TextView) privacy.findViewById(com.albeza.shop_library.R.id.btn_dialog_negative)).getText());
        privacy.findViewById(POSITIVE).performClick();
        // Runs what the consent click queued, so the permission dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog permissions = ShadowDialog.getLatestDialog();
        assertEquals("权限申请", ((TextView) permissions.findViewById(com.albeza.shop_library.R.id.tv_dialog_title)).getText());
        permissions.findViewById(POSITIVE).performClick();
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The results array has three entries, so this step relies on the request asking for
        // exactly three permissions.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // This intent is consumed here so that next(main) below returns the guide rather than this
        // componentless start.
        assertNull(shadowOf(main).getNextStartedActivity().getComponent());  // the system's permission screen
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next(main)).setup().get();
        ((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(3, false);
        // The page jump at index 3 (the fourth page) is made without animation; idling lets the
        // page show so its start button can be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_start_use).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(guide)).setup().get();
        waitFor(() -> login.findViewById(R.id.iv_login_advert).getVisibility() == View.VISIBLE);

        // Clearing recorded dialogs lets the assertNull below prove the second start asks for
        // neither consent nor permissions.
        ShadowDialog.reset();
        assertEquals(LoginActivity.class.getName(), next(start()).getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        AdvertActivity ad = Robolectric.buildActivity(AdvertActivity.class, next(start())).setup().get();
        TextView countdown = ad.findViewById(R.id.tv_time);
        waitFor(() -> "3".equals(countdown.getText().toString()) && ((ImageView) ad.findViewById(R.id.iv_advert)).getDrawable() != null);
        // Advancing the looper by 1000 ms fires one countdown tick, taking the text from 3 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2", countdown.getText().toString());
        // Tapping the countdown area skips the rest of the ad.
        ad.findViewById(R.id.ll_container_time).performClick();
        assertEquals(LoginActivity.class.getName(), next(ad).getComponent().getClassName());
    }

    /** The program as its launcher starts it. */
    private static Activity start() throws Exception {
        // Resolving the launcher intent from the manifest starts whichever activity is declared as
        // the entry point.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
                launcher).setup().get();
    }

    /** The activity started next, the app's timers and answers running meanwhile. */
    private static Intent next(Activity from) {
        // Each 100 ms step runs queued delayed work until a start appears, giving up after
        // waitFor's ten-second wall-clock limit.
        return waitForStart(from, Duration.ofMillis(100));
    }
}
