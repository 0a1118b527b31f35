package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.robolectric.RuntimeEnvironment;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.jobs.HomeJobsBase;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/**
 * The account jobs through the app's own screens against the local backend stand-in:
 * register (Login → Register → SetPwd → RegSucceed → Home), log in (Login → Home), a wrong
 * password (the server's errMsg shows), a forgotten password reset by SMS, and the login test panel that points the app at a server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends HomeJobsBase {

    @Test
    public void wrongPasswordShowsServerMessage() {
        register("13912345603");
        LoginActivity login = logIn("13912345603", "wrong9999");
        // The button is enabled again once the request has finished. Waiting for both conditions
        // makes sure the toast checked is the answer to this login.
        waitFor(() -> login.findViewById(R.id.btn_login).isEnabled() && ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(login).getNextStartedActivity());
        // The server's error message is shown unchanged.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndLogsIn() {
        register("13912345605");
        LoginActivity login = openLogin();
        // The forgotten-password link opens the same RegisterActivity as registration, so the
        // phone, picture code and SMS steps are the same as in register.
        login.findViewById(R.id.tv_forget_pwd).performClick();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type((EditText) reg.findViewById(R.id.et_security_phone), "13912345605");
        waitFor(() -> server.picCode(ReflectionHelpers.getField(reg, "uuid")) != null);
        ((EditText) reg.findViewById(R.id.etxt_imagecode)).setText(server.picCode(ReflectionHelpers.getField(reg, "uuid")));
        reg.findViewById(R.id.tv_get_captcha).performClick();
        waitFor(() -> server.lastSmsCode("13912345605") != null);
        ((EditText) reg.findViewById(R.id.et_captcha)).setText(server.lastSmsCode("13912345605"));
        reg.findViewById(R.id.btn_next_step).performClick();
        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, waitForStart(reg)).setup().get();
        ((EditText) setPwd.findViewById(R.id.et_pwd)).setText("new45678");
        ((EditText) setPwd.findViewById(R.id.et_pwd_confirm)).setText("new45678");
        // Clears earlier toasts so the check below sees only the one from saving the password.
        ShadowToast.reset();
        setPwd.findViewById(R.id.btn_complete).performClick();
        // On a reset the password screen finishes itself rather than starting the success screen
        // used after registering.
        waitFor(setPwd::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The new password opens the home screen, which shows the reset reached the server.
        Intent next = waitForStart(logIn("13912345605", "new45678"));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withdrawalIsCheckedByTheServerFirst() {
        register("13912345604");
        waitForStart(logIn("13912345604", PWD));
        // The screen takes the balance from the "money_sum" extra; 50 of 100.00 keeps the amount
        // within it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TXActivity.class).putExtra("money_sum", "100.00");
        TXActivity tx = Robolectric.buildActivity(TXActivity.class, intent).setup().get();
        ((EditText) tx.findViewById(R.id.et_tx_amount)).setText("50");
        ((EditText) tx.findViewById(R.id.et_tx_pay_pwd)).setText("123456");
        ShadowToast.reset();
        tx.findViewById(R.id.btn_tx_commit).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // an account that has no merchant yet may not withdraw; nothing is committed
        assertEquals("商户未入网，请先完善资料", ShadowToast.getTextOfLatestToast());
        assertFalse(tx.isFinishing());
    }

    @Test
    public void testPanelPointsTheAppAtTheEnteredServer() {
        // ApiUtil takes some addresses from the settings as it loads (at the app's start), not from this panel
        String pubData = ApiUtil.API_HOST_URL + "pub/merPubData.do";
        // pubData was built from the host ApiUtil held before this panel saves anything.
        TestUpdateIPAct act = Robolectric.buildActivity(TestUpdateIPAct.class).setup().get();
        ((RadioGroup) act.findViewById(R.id.rg_env)).check(R.id.rb_env_test);
        ((EditText) act.findViewById(R.id.et_core_url)).setText("http://127.0.0.1:1");
        act.findViewById(R.id.btn_save).performClick();
        assertTrue(act.isFinishing());
        // Choosing the test environment stores change_key 2.
        assertEquals(2, PreferenceUtils.getIntParam("change_key", -1));
        assertEquals("http://127.0.0.1:1/", PreferenceUtils.getStringParam("core_url"));
        // changeUrl swaps the host part of pubData for the saved core_url and keeps the path
        // "pub/merPubData.do".
        assertEquals("http://127.0.0.1:1/pub/merPubData.do",
                OkHttpClientManager.getInstance().changeUrl(pubData));
    }

    // ------------------------------------------------------------------ the flows

    /** Registers phone/PWD through the app's screens and checks that it ends on the home screen. */
    private void register(String phone) {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type((EditText) reg.findViewById(R.id.et_security_phone), phone);
        // Same wait as in the reset test: the picture code only exists once the screen has
        // requested it.
        waitFor(() -> server.picCode(ReflectionHelpers.getField(reg, "uuid")) != null);
        ((EditText) reg.findViewById(R.id.etxt_imagecode)).setText(server.picCode(ReflectionHelpers.getField(reg, "uuid")));
        reg.findViewById(R.id.tv_get_captcha).performClick();
        waitFor(() -> server.lastSmsCode(phone) != null);
        ((EditText) reg.findViewById(R.id.et_captcha)).setText(server.lastSmsCode(phone));
        reg.findViewById(R.id.btn_next_step).performClick();
        // Checking the started screen at each step makes a failure show which step of Register,
        // SetPwd, RegSucceed or Home went elsewhere.
        Intent toSetPwd = waitForStart(reg);
        assertEquals(SetPwdActivity.class.getName(), toSetPwd.getComponent().getClassName());

        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, toSetPwd).setup().get();
        ((EditText) setPwd.findViewById(R.id.et_pwd)).setText(PWD);
        ((EditText) setPwd.findViewById(R.id.et_pwd_confirm)).setText(PWD);
        setPwd.findViewById(R.id.btn_complete).performClick();
        Intent toSucceed = waitForStart(setPwd);
        assertEquals(RegSucceedActivity.class.getName(), toSucceed.getComponent().getClassName());

        RegSucceedActivity succeed = Robolectric.buildActivity(RegSucceedActivity.class, toSucceed).setup().get();
        succeed.findViewById(R.id.btn_go).performClick();
        Intent toHome = waitForStart(succeed);
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
    }
}
