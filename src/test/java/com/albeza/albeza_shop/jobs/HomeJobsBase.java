package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.MerchantPlatformServer;

/**
 * What the home-screen job tests share: one backend stand-in per class, a merchant registered and
 * approved through the server's own calls (plain HTTP), then logged in through the app's login screen.
 */
public abstract class HomeJobsBase {
    /**
     * Every merchant here is registered with this password, and logInToHome types it.
     */
    protected static final String PWD = "abc12345";
    protected static MerchantPlatformServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MerchantPlatformServer(0);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpApp() {
        // Points the app at this class's server before each test. commit() writes the values
        // synchronously, so they are in place before an activity reads them.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("albeza_shop_preferences", Context.MODE_PRIVATE).edit()
                .putInt("change_key", 0)
                .putString("core_url", server.baseUrl())
                .putString("key_hostmap", server.hostMap())
                .commit();
        // The loader is a singleton that outlives each test's application, so it is destroyed and
        // initialised again for the current one.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication());
    }

    /** Registers the phone through the server's calls; with approve, also enters it into the network. */
    static void registerMerchant(String phone, boolean approve) throws Exception {
        JsonObject pub = post("pub/merPubData.do", "appType=1");
        // The public key must be set before EncPass encrypts the password.
        EncRSA.setRSAKey(pub.get("loginPubkey").getAsString());
        post("card/newCreateMobileCode", "mobile_no=" + phone + "&hmac=x&type=100010");
        // The SMS code is read from the server. The verification returns a ticket, and
        // registration takes that ticket as its code.
        String ticket = body(post("mer/user/verifyMobileCode.do",
                "mobile=" + phone + "&type=100010&code=" + server.lastSmsCode(phone))).getAsString();
        body(post("mer/user/merRegist.do", "mobile=" + phone + "&code=" + ticket
                + "&password=" + EncRSA.EncPass(PWD)));
        // Without approval the merchant is only registered and not entered into the network.
        if (!approve) {
            return;
        }
        JsonObject login = post("mer/user/merLoginMbsCheckCode", "mobile=" + phone + "&password=" + EncRSA.EncPass(PWD));
        // The login reply carries the token in header.errMsg.
        String token = login.getAsJsonObject("header").get("errMsg").getAsString();
        String userId = body(login).getAsJsonObject().get("user_id").getAsString();
        // The fileName returned by the upload is what merInfoAdd takes as the attachment.
        String photo = body(upload("upload/imageOcr?token=" + token)).getAsJsonObject().get("fileName").getAsString();
        body(post("merchant/merInfoAdd", "token=" + token + "&mobilephone=" + phone + "&userId=" + userId
                + "&picAttachment=" + enc(photo)));
    }

    /** Logs in through the app's login screen and checks that it goes on to the home screen. */
    static Intent logInToHome(String phone) {
        LoginActivity login = openLogin();
        type(login.findViewById(R.id.et_login_security_phone), phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(PWD);
        login.findViewById(R.id.btn_login).performClick();
        Intent home = waitForStart(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Toasts are cleared so that latestToast() sees only the test's own.
        ShadowToast.reset();
        return home;
    }

    /** An approved, logged-in merchant on the 我的 tab. */
    static HomeActivity mineTab(String phone) throws Exception {
        registerMerchant(phone, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logInToHome(phone)).setup().get();
        home.findViewById(R.id.tv_my).performClick();
        // The 我的 tab's entries are built after the click, so wait until one exists.
        waitFor(() -> home.findViewById(R.id.hv_capial_loss) != null);
        return home;
    }

    /** Logs in with any password (the last phone, filled in, cleared first); doesn't wait for the answer. */
    protected static LoginActivity logIn(String phone, String pwd) {
        LoginActivity login = openLogin();
        // The remembered phone is cleared first; otherwise typing would append to it.
        login.findViewById(R.id.iv_del_all).performClick();
        type(login.findViewById(R.id.et_login_security_phone), phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** The login screen, once it has the server's public key (asked for as it opens). */
    protected static LoginActivity openLogin() {
        // The key is cleared so that the wait below passes only once this screen's own request for
        // the key has been answered.
        EncRSA.setRSAKey("");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> !android.text.TextUtils.isEmpty(EncRSA.getRSAKey()));
        return login;
    }

    /** Key by key, as the secure keyboard enters text. */
    protected static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            // Appended one character at a time, so text watchers see each key as it is entered.
            field.getText().append(c);
        }
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    static com.google.gson.JsonElement body(JsonObject reply) {
        // Fails with the whole reply as the message unless header.succeed is true.
        assertEquals(reply.toString(), true, reply.getAsJsonObject("header").get("succeed").getAsBoolean());
        return reply.get("body");
    }

    static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    /** A photo as the file "file"; the path's query goes as the form's fields. */
    static JsonObject upload(String path) throws Exception {
        // "upload/imageOcr?token=t" splits into the path "upload/imageOcr" and the fields
        // "token=t". A path without '?' throws here.
        String[] call = path.split("\\?");
        return upload(server.baseUrl() + call[0], call[1], "file", "photo".getBytes(StandardCharsets.UTF_8));
    }

    /** A call with a file (multipart), as an operator makes: the form's fields, then the file under its name. */
    public static JsonObject upload(String url, String form, String field, byte[] data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        // The boundary must not appear in any field value or in the file's bytes.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
        try (OutputStream os = c.getOutputStream()) {
            for (String pair : form.split("&")) {
                os.write(("--b0undary\r\nContent-Disposition: form-data; name=\"" + pair.replaceFirst("=", "\"\r\n\r\n")
                        + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            os.write(("--b0undary\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + field
                    + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            os.write(data);
            // The closing boundary ends with "--".
            os.write("\r\n--b0undary--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    private static JsonObject read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read() returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The reply must be a JSON object; anything else throws.
            return new JsonParser().parse(out.toString("UTF-8")).getAsJsonObject();
        }
    }

    /** A page of the stand-in, as a web view loads it. */
    static String get(String url) throws Exception {
        try (java.util.Scanner in = new java.util.Scanner(new URL(url).openStream(), "UTF-8")) {
            // With the \A delimiter the whole page is one token. An empty page throws on next().
            return in.useDelimiter("\\A").next();
        }
    }

    protected static Intent waitForStart(Activity activity) {
        // Duration.ZERO runs only what is already due and never moves the looper clock.
        return waitForStart(activity, Duration.ZERO);
    }

    /** The next screen the activity starts, the app's timers running meanwhile: Robolectric's clock moves by step a round. */
    static Intent waitForStart(Activity activity, Duration step) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        assertNotNull(next[0]);
        return next[0];
    }

    /** Runs the main looper (where the HTTP answers are delivered) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall-clock time. The HTTP answers come from other threads, so each round
        // sleeps 20 ms before the looper is run again.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * A second of the wall clock passes, as a user waits before tapping again: the double-tap guard
     * (ClickUtils) reads System.currentTimeMillis(), which Robolectric's clock does not move.
     */
    static void waitASecond() {
        long later = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() >= later);
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
