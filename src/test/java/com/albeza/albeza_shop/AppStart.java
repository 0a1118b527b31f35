package com.albeza.albeza_shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.activity.GuideActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.advert.AdvertActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.MerchantPlatformServer;

/**
 * Starts the program as Android would, with Robolectric as the host: the backend stand-in on 127.0.0.1, the
 * app pointed at it through its own environment setting (change_key / core_url, as TestUpdateIPAct saves them),
 * then MainActivity from the manifest's launcher intent in MyApplication. It lets the app's timers and requests
 * run and prints each screen it reaches with its visible texts: the first start's consent, permissions and
 * guide, then a second start. The README's start command runs start(); its options (-Dstart.phone,
 * -Dstart.password, -Dstart.register=true) register a merchant through the register screens and type the phone
 * and password into the login screen; -Dstart.ad=picture.png has the operator put an ad on the start page's and
 * the login screen's slots, and a third start shows it counting down (-Dstart.skip=true skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** One server for the JVM: the app keeps the URLs it built at class load (ApiUtil) for the process. */
    private static MerchantPlatformServer server;
    private Application app;
    private Activity current;
    private CharSequence lastToast;

    @Before
    public void setUp() throws Exception {
        // Started once and never stopped. Port 0 lets the system pick a free port.
        if (server == null) {
            server = new MerchantPlatformServer(0);
            server.start();
        }
        app = RuntimeEnvironment.getApplication();
        // Written before any activity starts so the app reads the server's address at startup.
        // commit rather than apply, so the write is done before launch.
        app.getSharedPreferences("albeza_shop_preferences", Context.MODE_PRIVATE).edit()
                .putInt("change_key", 0)
                .putString("core_url", server.baseUrl())
                .putString("key_hostmap", server.hostMap())
                .commit();
    }

    /** The README's start command: the start page, then the login screen (and, with options, what follows). */
    @Test
    public void start() throws Exception {
        // An empty value means no ad is placed and only two starts run.
        String ad = System.getProperty("start.ad", "");
        if (!ad.isEmpty()) {
            // the ad platform's operator puts the picture on the start page's and the login screen's slots
            for (String slot : new String[]{"314", "313"}) {
                System.out.println("[operator] " + placeAd(slot, java.nio.file.Files.readAllBytes(new java.io.File(ad).toPath())));
            }
        }
        // First start: consent, permissions and guide, then the login screen.
        launch();
        assertTrue("login screen", current instanceof LoginActivity);
        // later starts: no consent or guide; once the login screen was reached from the start page, the ad
        for (int n = 2; n <= (ad.isEmpty() ? 2 : 3); n++) {
            System.out.println("== start " + n);
            // The previous login screen is finished before the next launch.
            current.finish();
            launch();
            assertTrue("login screen", current instanceof LoginActivity);
        }
        String phone = System.getProperty("start.phone", "");
        String password = System.getProperty("start.password", "");
        // Registration runs before login, so a newly registered phone can log in in the same run.
        if (Boolean.getBoolean("start.register")) {
            register(phone, password);
        }
        if (!phone.isEmpty()) {
            login(phone, password);
        }
    }

    // ---- the run, as a user and the system would ----

    private void launch() throws Exception {
        // Reset so that a dialog from the previous start is not taken for this one's.
        ShadowDialog.reset();
        // The first activity is taken from the manifest's launcher intent, not a fixed class.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        show(Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get());
        // the first start asks for consent to the privacy policy, then for permissions: the user
        // accepts both (declining the policy ends the program), the system grants them
        for (Dialog seen = null, dialog = ShadowDialog.getLatestDialog(); dialog != null && dialog != seen
                && dialog.isShowing(); seen = dialog, dialog = ShadowDialog.getLatestDialog()) {
            // The last clickable text is taken as the positive choice. Permissions are granted
            // after each click because the request follows consent.
            clickPositive(dialog);
            grantRequested();
            // Prints only when a new dialog has replaced this one.
            if (ShadowDialog.getLatestDialog() != dialog) print();
        }
        // Up to 8 seconds for the start page's timers to reach the login screen.
        follow(8000, LoginActivity.class);
    }

    /** The guide's pages, swiped through; the last one's button goes on. */
    private void guide() throws Exception {
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) view("guidePages");
        // The guide's pages are read from the activity's private field.
        List<?> pages = (List<?>) field(current, "pageViews");
        for (int i = 0; i < pages.size(); i++) {
            // No smooth scroll; 200 ms lets the page settle before its texts are read.
            pager.setCurrentItem(i, false);
            run(200);
            System.out.println("   guide page " + (i + 1) + "/" + pages.size() + ": "
                    + String.join(" ", texts((View) pages.get(i), new ArrayList<String>())));
        }
        // The last visible button on screen is taken as the guide's button that goes on.
        clickButtonLike();
    }

    /** The ad's countdown, second by second, until it goes on by itself (or is skipped with -Dstart.skip=true). */
    private void advert() throws Exception {
        // Each pass is one second of real and looper time. The loop ends when the activity
        // finishes itself.
        while (!current.isFinishing()) {
            System.out.println("   countdown: " + String.join(" ", texts(current.getWindow().getDecorView(), new ArrayList<String>())));
            if (Boolean.getBoolean("start.skip")) {
                System.out.println("   skip");
                click("ll_container_time");
            }
            run(1000);
        }
    }

    /** The operator's operator/placeAd call: the picture as a multipart file, the slot and seconds as fields. */
    private static String placeAd(String slot, byte[] picture) throws Exception {
        // The ad shows for 3 seconds unless -Dstart.adSeconds says otherwise.
        return "ad on slot " + slot + ": " + com.albeza.albeza_shop.jobs.HomeJobsBase.upload(server.baseUrl() + "operator/placeAd",
                "code=" + slot + "&type=pic&seconds=" + System.getProperty("start.adSeconds", "3") + "&title=ad " + slot
                        + "&link=" + server.baseUrl() + "ad-page-" + slot, "img", picture);
    }

    private void register(String phone, String password) throws Exception {
        click("tv_register");
        follow(3000, null);
        typeKeys("et_security_phone", phone);
        // The image code is looked up on the server by the uuid the activity keeps.
        type("etxt_imagecode", server.picCode((String) field(current, "uuid")));
        click("tv_get_captcha");
        // Gives the SMS code request time to reach the server before its last code is read.
        run(2000);
        type("et_captcha", server.lastSmsCode(phone));
        View agree = view("cb_xy");
        // The agree box is ticked only if it is a compound button.
        if (agree instanceof android.widget.CompoundButton) ((android.widget.CompoundButton) agree).setChecked(true);
        click("btn_next_step");
        // An agreement dialog may or may not appear after the next step.
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            printDialog(agreement);
            clickPositive(agreement);
        }
        follow(3000, null);
        List<EditText> fields = edits(current.getWindow().getDecorView(), new ArrayList<EditText>());
        // Every visible field gets the password, covering both the password and its confirmation.
        for (EditText f : fields) f.setText(password);
        clickButtonLike();
        follow(5000, null);
        assertEquals("registered", "RegSucceedActivity", current.getClass().getSimpleName());
        // back to the login screen as the user would
        if (!(current instanceof LoginActivity)) {
            current.finish();
            current = Robolectric.buildActivity(LoginActivity.class).setup().get();
            run(3000);
            print();
        }
    }

    private void login(String phone, String password) throws Exception {
        typeKeys("et_login_security_phone", phone);
        type("et_pwd", password);
        click("btn_login");
        follow(8000, null);
        // Still on the login screen after 8 seconds: printing shows its toast or dialog.
        if (current instanceof LoginActivity) print();
    }

    /** Lets timers and requests run, then opens each started activity in turn, until {@code until} shows. */
    private void follow(long ms, Class<?> until) throws Exception {
        // Wall-clock deadline. Each pass advances the looper 100 ms, then checks for a started
        // activity.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            run(100);
            // Robolectric only records started activities. Each one is built here with its own
            // intent, so its extras reach it.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(cls, next).setup().get();
                // 1.5 seconds for the new screen's first requests and timers before printing.
                run(1500);
                print();
                if (current instanceof GuideActivity) guide();
                if (current instanceof AdvertActivity) advert();
                // With until null, this follows screens for the whole time.
                if (until != null && until.isInstance(current)) {
                    return;
                }
            }
        }
    }

    /**
     * Sleeps in real time as well as advancing the looper, so work on other threads can post back.
     * Steps are 20 ms each.
     */
    private void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private void show(Activity activity) {
        current = activity;
        print();
    }

    private void print() {
        System.out.println("== screen: " + current.getClass().getSimpleName());
        for (String t : texts(current.getWindow().getDecorView(), new ArrayList<String>())) System.out.println("   " + t);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) printDialog(d);
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // The latest toast stays latest, so it is printed only when it differs from the one last
        // seen.
        if (toast != null && !toast.equals(lastToast)) System.out.println("   toast: " + toast);
        lastToast = toast;
    }

    private void printDialog(Dialog d) {
        System.out.println("   dialog:");
        for (String t : texts(d.getWindow().getDecorView(), new ArrayList<String>())) System.out.println("     " + t);
    }

    private String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : String.join(" ", texts(d.getWindow().getDecorView(), new ArrayList<String>()));
    }

    private static List<String> texts(View v, List<String> out) {
        // Hidden views and all their children are skipped.
        if (!v.isShown()) return out;
        // An ad picture has no text, so it is shown by its size. This applies only to ImageViews
        // whose id name contains "advert" and that hold a drawable.
        if (v instanceof android.widget.ImageView && v.getId() > 0 && v.getResources().getResourceEntryName(v.getId()).contains("advert")
                && ((android.widget.ImageView) v).getDrawable() != null) {
            android.graphics.drawable.Drawable d = ((android.widget.ImageView) v).getDrawable();
            out.add("[ad picture " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight() + "]");
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
        return out;
    }

    private static List<EditText> edits(View v, List<EditText> out) {
        if (v.isShown() && v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) edits(g.getChildAt(i), out);
        }
        return out;
    }

    private View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        return current.findViewById(id);
    }

    private void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
    }

    /** Types on a secure-keyboard field key by key, as its keyboard would. */
    private void typeKeys(String idName, String text) throws Exception {
        // Appends one character at a time, so per-key listeners see each key.
        View field = view(idName);
        for (char c : text.toCharArray()) {
            ((android.widget.EditText) field).append(String.valueOf(c));
        }
    }

    private void click(String idName) throws InterruptedException {
        view(idName).performClick();
        run(300);
    }

    private void clickButtonLike() throws InterruptedException {
        List<View> buttons = new ArrayList<>();
        collectButtons(current.getWindow().getDecorView(), buttons);
        // Takes the last visible button in tree order; fails if the screen has none.
        buttons.get(buttons.size() - 1).performClick();
        run(300);
    }

    private static void collectButtons(View v, List<View> out) {
        if (v.isShown() && v instanceof android.widget.Button) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectButtons(g.getChildAt(i), out);
        }
    }

    private void clickPositive(Dialog dialog) throws InterruptedException {
        List<View> buttons = new ArrayList<>();
        collectClickableTexts(dialog.getWindow().getDecorView(), buttons);
        // Takes the dialog's last clickable text as the positive choice.
        buttons.get(buttons.size() - 1).performClick();
        run(300);
    }

    private static void collectClickableTexts(View v, List<View> out) {
        if (v.isShown() && v instanceof TextView && v.isClickable()) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectClickableTexts(g.getChildAt(i), out);
        }
    }

    private void grantRequested() throws InterruptedException {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest req = shadowOf(current).getLastRequestedPermission();
        if (req == null) return;
        // Granting at the application makes later permission checks pass. The activity's callback
        // is then called directly, so it reacts as after a real grant.
        shadowOf(app).grantPermissions(req.requestedPermissions);
        int[] granted = new int[req.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        current.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
        run(300);
    }

    private static Object field(Object target, String name) throws Exception {
        // Walks up the superclasses, so a field declared in a base activity is found too.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
