/*
 * Drives a registered, logged-in merchant through the settings screens: each test builds an
 * activity, clicks in it, then builds the next activity from the intent the previous one started,
 * and checks toasts, the saved user data and the server's replies. The tests cover changing the
 * login phone, setting and then changing a six-digit pay password, the version check and privacy
 * link under 更多, and the daily sign-in reward. Each test registers its own phone number, so SMS
 * codes, passwords and campaigns on the server stay apart. payDigits is the one shared helper.
 */
package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ChangePayPwd1Activity;
import com.albeza.albeza_shop.activity.ChangePayPwd2Activity;
import com.albeza.albeza_shop.activity.ChangePayPwd3Activity;
import com.albeza.albeza_shop.activity.ChangePhone1Activity;
import com.albeza.albeza_shop.activity.ChangePhone2Activity;
import com.albeza.albeza_shop.activity.CheckUpdateActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.MoreActivity;
import com.albeza.albeza_shop.activity.SetPayPwd1Activity;
import com.albeza.albeza_shop.activity.SetPayPwd2Activity;
import com.albeza.albeza_shop.activity.SetPayPwd3Activity;
import com.albeza.albeza_shop.activity.SetupActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/**
 * Jobs 28 (settings: phone, pay password), 29 (version check) and 22 (daily sign-in reward) of a
 * logged-in merchant through the app's screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends HomeJobsBase {

    /** Job 28: the phone is changed with the login password and the new phone's SMS code; it then logs in. */
    @Test
    public void phoneChangeNeedsPasswordAndNewPhonesCode() throws Exception {
        registerMerchant("13944440001", true);
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked at once.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logInToHome("13944440001")).setup().get();
        home.findViewById(R.id.tv_my).performClick();
        // The 我的 tab's views only exist after the tab click, so the settings row is looked up only
        // once it is there.
        waitFor(() -> home.findViewById(R.id.hv_set) != null);
        home.findViewById(R.id.hv_set).performClick();
        // From here on, each screen is built from the intent its predecessor started, as the
        // system would do.
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, waitForStart(home)).setup().get();
        setup.findViewById(R.id.hv_update_phone).performClick();
        ChangePhone1Activity p1 = Robolectric.buildActivity(ChangePhone1Activity.class, waitForStart(setup)).setup().get();
        ((EditText) p1.findViewById(R.id.et_pwd)).setText("wrong123");
        // A wrong login password first: the refusal toast shows, and the same screen is reused for
        // the right one.
        p1.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "登录密码错误".equals(latestToast()));
        ((EditText) p1.findViewById(R.id.et_pwd)).setText(PWD);
        p1.findViewById(R.id.btn_next).performClick();
        ChangePhone2Activity p2 = Robolectric.buildActivity(ChangePhone2Activity.class, waitForStart(p1)).setup().get();
        ((EditText) p2.findViewById(R.id.et_changephone_security_phone)).setText("13944440009");
        p2.findViewById(R.id.btn_msg).performClick();
        // The code is read back from the server after the send button's request reaches it, so the
        // field gets exactly the code that was issued.
        waitFor(() -> server.lastSmsCode("13944440009") != null);
        ((EditText) p2.findViewById(R.id.et_msgcode)).setText(server.lastSmsCode("13944440009"));
        p2.findViewById(R.id.btn_next).performClick();
        // A successful change ends on the login screen, not the home screen, with the success
        // toast.
        Intent toLogin = waitForStart(p2);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("修改手机号成功", latestToast());
        // the login screen offers the last phone; it is cleared and the new one typed
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // The test logs in only after the login screen's RSA key is non-empty.
        waitFor(() -> !android.text.TextUtils.isEmpty(EncRSA.getRSAKey()));
        // The field is prefilled with the last phone, so it is cleared before the new number goes
        // in.
        login.findViewById(R.id.iv_del_all).performClick();
        EditText phone = login.findViewById(R.id.et_login_security_phone);
        // The digits are appended one at a time, as typing would add them, not set in one call.
        for (char c : "13944440009".toCharArray()) {
            phone.getText().append(c);
        }
        ((EditText) login.findViewById(R.id.et_pwd)).setText(PWD);
        login.findViewById(R.id.btn_login).performClick();
        // Reaching the home screen shows that the new phone and the unchanged login password are
        // accepted.
        assertEquals(HomeActivity.class.getName(), waitForStart(login).getComponent().getClassName());
    }

    /** Job 28: a pay password is set (SMS code, twice the same six digits), then changed with the old one. */
    @Test
    public void payPasswordIsSetThenChangedWithTheOldOne() throws Exception {
        registerMerchant("13944440002", true);
        logInToHome("13944440002");
        // The settings screen is built without an intent and kept open for the change later in
        // this test.
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.hv_update_pay_pwd).performClick();
        // none is set yet: the dialog offers setting one
        ShadowDialog.getLatestDialog().findViewById(com.albeza.shop_library.R.id.btn_dialog_positive).performClick();
        // The positive button of the "none set yet" dialog starts the first set-password screen.
        SetPayPwd1Activity s1 = Robolectric.buildActivity(SetPayPwd1Activity.class, waitForStart(setup)).setup().get();
        s1.findViewById(R.id.btn_msg).performClick();
        waitFor(() -> server.lastSmsCode("13944440002") != null);
        ((EditText) s1.findViewById(R.id.et_msgcode)).setText(server.lastSmsCode("13944440002"));
        s1.findViewById(R.id.btn_next).performClick();
        SetPayPwd2Activity s2 = Robolectric.buildActivity(SetPayPwd2Activity.class, waitForStart(s1)).setup().get();
        // The same six digits go into both entry screens; confirming on the second saves them.
        payDigits(s2, "135790");
        SetPayPwd3Activity s3 = Robolectric.buildActivity(SetPayPwd3Activity.class, waitForStart(s2)).setup().get();
        payDigits(s3, "135790");
        s3.findViewById(R.id.btn_confirm).performClick();
        waitFor(s3::isFinishing);
        assertEquals("支付密码设置成功", latestToast());
        // The saved user data now records that a pay password exists.
        assertTrue(UserData.getUserDataInSP().isPay_pwd());

        // With a pay password set, the same row opens the change screens directly, with no dialog.
        setup.findViewById(R.id.hv_update_pay_pwd).performClick();
        ChangePayPwd1Activity c1 = Robolectric.buildActivity(ChangePayPwd1Activity.class, waitForStart(setup)).setup().get();
        // A wrong old password gives the refusal toast and leaves the same screen open for the
        // right one.
        payDigits(c1, "000000");
        waitFor(() -> "支付密码错误".equals(latestToast()));
        payDigits(c1, "135790");
        ChangePayPwd2Activity c2 = Robolectric.buildActivity(ChangePayPwd2Activity.class, waitForStart(c1)).setup().get();
        payDigits(c2, "246802");
        ChangePayPwd3Activity c3 = Robolectric.buildActivity(ChangePayPwd3Activity.class, waitForStart(c2)).setup().get();
        payDigits(c3, "246802");
        c3.findViewById(R.id.btn_confirm).performClick();
        // A successful change returns to the settings screen.
        assertEquals(SetupActivity.class.getName(), waitForStart(c3).getComponent().getClassName());
        assertEquals("支付密码修改成功", latestToast());
        // the platform now takes the new one
        body(post("userUpdateController/userValidationPayPwd", "token=" + UserData.getUserDataInSP().getToken()
                + "&mobile=13944440002&password=" + URLEncoder.encode(EncRSA.EncPass("246802"), "UTF-8")));
    }

    /** Job 29: the version check from 更多 asks the platform and finds no newer version; 隐私政策 there opens the policy. */
    @Test
    public void versionCheckFindsTheNewest() throws Exception {
        registerMerchant("13944440003", false);
        logInToHome("13944440003");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.hv_privacypolicy).performClick();
        Intent policy = waitForStart(more);
        // Class name and URL extra are compared as one string, so a failure shows both.
        assertEquals(WebViewActivity.class.getName() + " " + more.getString(R.string.privacyagreement),
                policy.getComponent().getClassName() + " " + policy.getStringExtra("url"));
        more.findViewById(R.id.hv_update_version).performClick();
        CheckUpdateActivity check = Robolectric.buildActivity(CheckUpdateActivity.class, waitForStart(more)).setup().get();
        assertTrue(((TextView) check.findViewById(R.id.tv_version)).getText().length() > 0);
        // The key is emptied before the check; line-end assertion below then shows the check
        // fetched a new key of more than 16 characters.
        EncRSA.setRSAKey("");
        check.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "已经是最新版本".equals(latestToast()));
        assertTrue(EncRSA.getRSAKey().length() > 16);
    }

    /**
     * Job 22: a merchant in the sign-in campaign signs in from the 我的 tab; the reward is added to
     * its encouragement gold, and a second sign-in that day is refused.
     */
    @Test
    public void dailySignInAddsTheRewardOnce() throws Exception {
        registerMerchant("13944440004", true);
        // The operator call puts this merchant in a sign-in campaign with a 0.50 reward.
        body(post("operator/signinCampaign", "mobile=13944440004&money=0.50&effectiveDay=2027-01-01"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logInToHome("13944440004")).setup().get();
        // The 我的 tab is opened only after the saved user data shows the flag "1".
        waitFor(() -> "1".equals(UserData.getUserDataInSP().getShowSuperRebate()));
        home.findViewById(R.id.tv_my).performClick();
        waitFor(() -> home.findViewById(R.id.btn_sign) != null);
        View sign = home.findViewById(R.id.btn_sign);
        assertEquals(View.VISIBLE, sign.getVisibility());
        sign.performClick();
        // the first time, the campaign's rules come first
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) alert.findViewById(R.id.tv_alert)).getText().toString().contains("0.50"));
        alert.findViewById(R.id.dialogok).performClick();
        // The ok of the second dialog does the sign-in; the reward then shows in the
        // key_bonuscount preference and in the result dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogok).performClick();
        waitFor(() -> "0.50".equals(PreferenceUtils.getStringParam("key_bonuscount", "")));
        assertEquals("0.50", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert)).getText().toString());

        // The result dialog is dismissed so that the next latest dialog is the one the second
        // click opens.
        ShadowDialog.getLatestDialog().dismiss();
        sign.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogok).performClick();
        // A second sign-in on the same day ends in the 今日已签到 toast.
        waitFor(() -> "今日已签到".equals(latestToast()));
    }

    /** Types the six digits into a pay-password grid (its number field). */
    private static void payDigits(Activity screen, String digits) {
        // The digits go into the grid's child at index 1, cast to EditText; its other children are
        // left alone.
        ViewGroup grid = screen.findViewById(R.id.pswView);
        ((EditText) grid.getChildAt(1)).setText(digits);
    }
}
