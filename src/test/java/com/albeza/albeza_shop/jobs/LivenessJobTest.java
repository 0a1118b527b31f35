package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.Surface;

import com.albeza.albeza_shop.activity.HumanVerActivity;
import com.dormenix.livebodylibrary.DormeNixLivebodyActivity;
import com.dormenix.livebodylibrary.util.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import livenessserver.LivenessServer;

/**
 * Job: the liveness check of a service's handheld photo on the XSKJ channel. The vendor's
 * account check (its stand-in) refuses the app's account, so three attempts end the check as not
 * live: the app asks for a new check and hands the photo back to the photo screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LivenessJobTest extends HomeJobsBase {
    /**
     * The preview frame size, used to build the NV21 buffer.
     */
    private static final int W = 640, H = 480;

    @Test
    public void livenessCheckEndsAtTheVendorsRefusal() throws Exception {
        registerMerchant("13912345631", false);
        logInToHome("13912345631");
        LivenessServer vendor = new LivenessServer();
        vendor.start();
        // This static URL points the vendor client at the local server; it is reset in finally so
        // later tests do not inherit it.
        ApiClient.LIVENESS_URL = vendor.url();
        try {
            // what ServerPhotoActivity.setItemClick hands the liveness screen for the handheld photo on XSKJ
            Intent toCheck = new Intent(RuntimeEnvironment.getApplication(), HumanVerActivity.class)
                    .putExtra("itemId", 16).putExtra("isCheck", true).putExtra("tag", "XSKJ").putExtra("ocr", "JSKJ");
            // Camera and storage are granted before the screen starts.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            HumanVerActivity human = Robolectric.buildActivity(HumanVerActivity.class, toCheck).setup().get();
            Intent toLive = waitForStart(human);
            assertEquals(DormeNixLivebodyActivity.class.getName(), toLive.getComponent().getClassName());

            DormeNixLivebodyActivity live = startCamera(toLive);
            byte[] frame = frameWithFace();
            // frames that come while an upload runs are dropped, so one is offered until it is taken
            for (int attempt = 1; attempt <= 3; attempt++) {
                final int n = attempt;
                waitFor(() -> {
                    // No camera is passed; the same frame is offered every time.
                    live.onPreviewFrame(frame, null);
                    return vendor.accounts.size() >= n;
                });
            }
            waitFor(live::isFinishing);
            assertEquals(Arrays.asList("YOUR_USERNAME", "YOUR_USERNAME", "YOUR_USERNAME"), vendor.accounts);
            // -1 is the default, so a result without the extra fails rather than reading as 0.
            assertEquals(0, shadowOf(live).getResultIntent().getIntExtra("detectResultCode", -1));
            // Activities built separately do not pass results to each other, so the liveness
            // result is handed to the check screen by hand.
            shadowOf(human).receiveResult(toLive, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
            assertEquals("认证失败，请重新验证", ShadowToast.getTextOfLatestToast());
            assertTrue(human.isFinishing());
        } finally {
            ApiClient.LIVENESS_URL = "";
            vendor.stop();
        }
    }

    private static DormeNixLivebodyActivity startCamera(Intent intent) {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The front camera is registered mounted at 270 degrees before the screen opens the
        // camera.
        front.orientation = 270;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        DormeNixLivebodyActivity activity = Robolectric.buildActivity(DormeNixLivebodyActivity.class, intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                // The holder returns a Surface built through its no-argument constructor, so the
                // activity is given a non-null surface.
                return ReflectionHelpers.callConstructor(Surface.class);
            }
        };
        activity.surfaceCreated(holder);
        activity.surfaceChanged(holder, ImageFormat.NV21, 1080, 1440);
        // the 4-second countdown enables detection
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    /** NV21 frame of mid-grey with a bright 200x200 square (the face) in the middle. */
    private static byte[] frameWithFace() {
        // NV21 is W*H luma bytes plus W*H/2 chroma bytes: 640*480*3/2 = 460800.
        byte[] frame = new byte[W * H * 3 / 2];
        Arrays.fill(frame, (byte) 90);
        // Rows 140-339 and columns 220-419 centre the square: (480-200)/2 = 140 and (640-200)/2 =
        // 220.
        for (int y = 140; y < 340; y++) {
            Arrays.fill(frame, y * W + 220, y * W + 420, (byte) 200);
        }
        // All chroma bytes are 128, the neutral value, so the image has no colour.
        Arrays.fill(frame, W * H, frame.length, (byte) 128);
        return frame;
    }
}
