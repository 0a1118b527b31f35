package com.dormenix.livebodylibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.Surface;

import com.dormenix.livebodylibrary.util.ApiClient;
import com.dormenix.livebodylibrary.util.FaceDetector;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: liveness check. The onboarding screen opens the front-camera check with the account; a
 * frame with a face in the viewfinder is uploaded, and the server's verdict goes back to the
 * caller as detectResultCode with the guid and the saved face image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivenessCheckTest {
    private static final int W = 640;
    private static final int H = 480;
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private String savedUrl;
    private volatile String reply;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/liveness", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            requests.add(new String(body.toByteArray(), StandardCharsets.ISO_8859_1));
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        savedUrl = ApiClient.LIVENESS_URL;
        ApiClient.LIVENESS_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/liveness";
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
    }

    @After
    public void tearDown() {
        ApiClient.LIVENESS_URL = savedUrl;
        server.stop(0);
    }

    @Test
    public void passedCheckReturnsResultAndGuid() throws Exception {
        reply = "{\"resultCode\":\"1\",\"guid\":\"guid-42\",\"token\":\"next-token\"}";
        ActivityController<DormeNixLivebodyActivity> controller = startCheck();
        DormeNixLivebodyActivity activity = controller.get();

        activity.onPreviewFrame(frameWithFace(), null);
        waitUntilFinishing(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("detectResultCode", -1));
        assertEquals("guid-42", result.getStringExtra("guid"));
        assertTrue(new File(result.getStringExtra("imagePath")).exists());
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).matches("(?s).*name=\"username\"\r\n(?:[^\r\n]*\r\n)?\r\nmerchant-user\r\n.*"));
        assertTrue(requests.get(0).contains("name=\"image\"; filename=\"test.jpg\""));
        controller.pause().stop().destroy();
    }

    /**
     * A failed verdict is retried; the third failed attempt ends the check with code 0, and the
     * server's token goes with each later request.
     */
    @Test
    public void threeFailedAttemptsEndTheCheck() throws Exception {
        reply = "{\"resultCode\":\"0\",\"guid\":\"guid-7\",\"token\":\"tok-7\"}";
        ActivityController<DormeNixLivebodyActivity> controller = startCheck();
        DormeNixLivebodyActivity activity = controller.get();

        // frames that arrive while a detection runs are dropped, so one is offered until it is taken
        byte[] frame = frameWithFace();
        for (int attempt = 1; attempt <= 3; attempt++) {
            assertTrue(!activity.isFinishing());
            long end = System.currentTimeMillis() + 10000;
            while (requests.size() < attempt && System.currentTimeMillis() < end) {
                activity.onPreviewFrame(frame, null);
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        waitUntilFinishing(activity);

        assertEquals(3, requests.size());
        assertTrue(!requests.get(0).contains("tok-7"));
        assertTrue(requests.get(2).contains("tok-7"));
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("detectResultCode", -1));
        controller.pause().stop().destroy();
    }

    private ActivityController<DormeNixLivebodyActivity> startCheck() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        FaceDetector.init(app);
        Intent intent = new Intent(app, DormeNixLivebodyActivity.class);
        intent.putExtra("username", "merchant-user");
        intent.putExtra("password", "merchant-pass");
        ActivityController<DormeNixLivebodyActivity> controller = Robolectric.buildActivity(DormeNixLivebodyActivity.class, intent).setup();
        DormeNixLivebodyActivity activity = controller.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                try {
                    return Surface.class.getConstructor().newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        activity.surfaceCreated(holder);
        activity.surfaceChanged(holder, ImageFormat.NV21, 1080, 1440);
        // the 4-second countdown enables detection
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return controller;
    }

    private static void waitUntilFinishing(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }

    /**
     * NV21 frame of mid-grey with a bright 200x200 square in the middle.
     */
    private static byte[] frameWithFace() {
        byte[] frame = new byte[W * H * 3 / 2];
        Arrays.fill(frame, (byte) 90);
        for (int y = 140; y < 340; y++) {
            for (int x = 220; x < 420; x++) {
                frame[y * W + x] = (byte) 200;
            }
        }
        Arrays.fill(frame, W * H, frame.length, (byte) 128);
        return frame;
    }
}
