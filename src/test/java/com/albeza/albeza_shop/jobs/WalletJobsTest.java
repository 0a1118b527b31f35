package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ChangePass1Activity;
import com.albeza.albeza_shop.activity.ChangePass2Activity;
import com.albeza.albeza_shop.activity.ClerkActivity;
import com.albeza.albeza_shop.activity.ClerkManageActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.ModifyClerkActivity;
import com.albeza.albeza_shop.activity.RegSucceedActivity;
import com.albeza.albeza_shop.activity.RegisterActivity;
import com.albeza.albeza_shop.activity.SetPwdActivity;
import com.albeza.albeza_shop.activity.SetupActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.view.LabelEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.MerchantPlatformServer;

/**
 * The merchant's own jobs from the 我的 tab against the local backend stand-in: clerks, the login
 * password, the wallet's withdrawal records.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    private static final String PWD = "abc12345";

    /** One server for the class: ApiUtil builds its addresses once per JVM. */
    private static MerchantPlatformServer server;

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
    public void setUp() {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("albeza_shop_preferences", Context.MODE_PRIVATE).edit()
                .putInt("change_key", 0)
                .putString("core_url", server.baseUrl())
                .putString("key_hostmap", server.hostMap())
                .commit();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication());
    }

    /** Job 28: the login password is changed (old one checked first), and only the new one logs in. */
    @Test
    public void changedLoginPasswordLogsIn() {
        register("13922345601");
        waitForStart(logIn("13922345601", PWD));
        ChangePass1Activity p1 = Robolectric.buildActivity(ChangePass1Activity.class).setup().get();
        ((EditText) p1.findViewById(R.id.et_pwd)).setText(PWD);
        p1.findViewById(R.id.btn_next).performClick();
        Intent toP2 = waitForStart(p1);
        assertEquals(ChangePass2Activity.class.getName(), toP2.getComponent().getClassName());
        ChangePass2Activity p2 = Robolectric.buildActivity(ChangePass2Activity.class, toP2).setup().get();
        ((EditText) p2.findViewById(R.id.et_pwd1)).setText("xyz98765");
        ((EditText) p2.findViewById(R.id.et_pwd2)).setText("xyz98765");
        ShadowToast.reset();
        p2.findViewById(R.id.btn_next).performClick();
        Intent back = waitForStart(p2);
        assertEquals(SetupActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        logIn("13922345601", PWD);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        Intent home = waitForStart(logIn("13922345601", "xyz98765"));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    /** Job 27: a clerk added from the clerk list shows in it, and the clerk's own login opens the clerk screen. */
    @Test
    public void addedClerkIsListedAndLogsIntoClerkScreen() throws Exception {
        approvedMerchant("13922345602");
        ClerkManageActivity manage = Robolectric.buildActivity(ClerkManageActivity.class).setup().get();
        manage.findViewById(R.id.view_add_clerk).performClick();
        Intent toAdd = waitForStart(manage);
        ModifyClerkActivity add = Robolectric.buildActivity(ModifyClerkActivity.class, toAdd).setup().get();
        String clerk = "13922345612";
        ((LabelEditText) add.findViewById(R.id.let_clerk_phone)).getEditText().setText(clerk);
        add.findViewById(R.id.btn_clerk_sms_code).performClick();
        waitFor(() -> server.lastSmsCode(clerk) != null);
        ((LabelEditText) add.findViewById(R.id.let_clerk_input_code)).getEditText().setText(server.lastSmsCode(clerk));
        ((LabelEditText) add.findViewById(R.id.let_clerk_add_name)).getEditText().setText("小王");
        ((LabelEditText) add.findViewById(R.id.let_clerk_password)).getEditText().setText("clerk123");
        ((LabelEditText) add.findViewById(R.id.let_clerk_password_confirm)).getEditText().setText("clerk123");
        add.findViewById(R.id.btn_confirm).performClick();
        waitFor(add::isFinishing);

        ClerkManageActivity again = Robolectric.buildActivity(ClerkManageActivity.class).setup().get();
        ListView rows = again.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

        Intent clerkHome = waitForStart(logIn(clerk, "clerk123"));
        assertEquals(ClerkActivity.class.getName(), clerkHome.getComponent().getClassName());
    }

    // ------------------------------------------------------------------ the flows

    /** Registers, logs in, enters the merchant (one uploaded photo) and logs in again to hold its number. */
    private void approvedMerchant(String phone) throws Exception {
        register(phone);
        waitForStart(logIn(phone, PWD));
        UserData u = UserData.getUserDataInSP();
        String boundary = "b0undary";
        String part = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + u.getToken()
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\nJPEGDATA\r\n--" + boundary + "--\r\n";
        String up = post("upload/imageOcr", "multipart/form-data; boundary=" + boundary, part);
        String file = up.replaceAll("(?s).*\"fileName\":\"([^\"]+)\".*", "$1");
        String entered = post("merchant/merInfoAdd", "application/x-www-form-urlencoded",
                "token=" + enc(u.getToken()) + "&mobilephone=" + phone + "&userId=" + enc(u.getUserId())
                        + "&picAttachment=" + enc(file));
        assertTrue(entered, entered.contains("\"succeed\":true"));
        waitForStart(logIn(phone, PWD));
        assertNotNull(UserData.getUserDataInSP().getMerchantNo());
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String post(String path, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                all.write(buf, 0, n);
            }
        }
        return all.toString("UTF-8");
    }

    private void register(String phone) {
        EncRSA.setRSAKey("");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> !android.text.TextUtils.isEmpty(EncRSA.getRSAKey()));
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type((EditText) reg.findViewById(R.id.et_security_phone), phone);
        waitFor(() -> server.picCode(ReflectionHelpers.getField(reg, "uuid")) != null);
        ((EditText) reg.findViewById(R.id.etxt_imagecode)).setText(server.picCode(ReflectionHelpers.getField(reg, "uuid")));
        reg.findViewById(R.id.tv_get_captcha).performClick();
        waitFor(() -> server.lastSmsCode(phone) != null);
        ((EditText) reg.findViewById(R.id.et_captcha)).setText(server.lastSmsCode(phone));
        reg.findViewById(R.id.btn_next_step).performClick();
        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, waitForStart(reg)).setup().get();
        ((EditText) setPwd.findViewById(R.id.et_pwd)).setText(PWD);
        ((EditText) setPwd.findViewById(R.id.et_pwd_confirm)).setText(PWD);
        setPwd.findViewById(R.id.btn_complete).performClick();
        RegSucceedActivity succeed = Robolectric.buildActivity(RegSucceedActivity.class, waitForStart(setPwd)).setup().get();
        succeed.findViewById(R.id.btn_go).performClick();
        waitForStart(succeed);
    }

    private LoginActivity logIn(String phone, String pwd) {
        EncRSA.setRSAKey("");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> !android.text.TextUtils.isEmpty(EncRSA.getRSAKey()));
        // the last phone that logged in is filled in: cleared with the field's clear button
        login.findViewById(R.id.iv_del_all).performClick();
        type((EditText) login.findViewById(R.id.et_login_security_phone), phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.getText().append(c);
        }
    }

    private static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper (where the HTTP answers are delivered) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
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
}
