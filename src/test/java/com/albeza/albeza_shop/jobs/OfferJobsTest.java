/*
 * Drives the offer screens and the agreement e-signing of the app under Robolectric, and each test
 * works with its own merchant phone number. Each test builds the first screen itself, clicks an
 * entry view, takes the intent that screen started with waitForStart, and builds the next activity
 * from that intent. Screens therefore pass control to one another by hand, not through a real back
 * stack. Checks read visibility, texts and toasts only after a wait, because the server's answer
 * reaches the screen through the looper. findText lets a dialog's button be pressed by its label.
 */
package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.AgreementAct;
import com.albeza.albeza_shop.activity.CapialLossActivity;
import com.albeza.albeza_shop.activity.HappyReturnActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.IncomeDetailsActivity;
import com.albeza.albeza_shop.activity.RechargeActivity;
import com.albeza.albeza_shop.activity.SuperRebateActivity;
import com.albeza.albeza_shop.activity.SignAgeementAct;
import com.albeza.albeza_shop.activity.WebX5AgreementAct;
import com.albeza.albeza_shop.activity.WebX5SignAgreementAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Jobs 20-25: the operator-run offers (coupons, super rebate with its sign-in, happy-return,
 * capital-loss insurance) that the stand-in has not configured, and the agreement e-signing, for
 * an approved merchant; each screen shows the server's answer its own way.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferJobsTest extends HomeJobsBase {

    @Test
    public void couponShopShowsNoPackages() throws Exception {
        registerMerchant("13933330020", true);
        logInToHome("13933330020");
        // Built without an intent; the list is filled from the server after setup, so the check
        // waits instead of reading the views straight after setup.
        RechargeActivity act = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // only an empty answer hides the list as well (a network error leaves it)
        waitFor(() -> act.findViewById(R.id.id_swipe_ly).getVisibility() == View.GONE);
        // The empty view must be shown as well as the list being hidden; together they mark the
        // empty answer.
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void superRebateWithoutCampaignHidesSignInAndListsNothing() throws Exception {
        registerMerchant("13933330021", true);
        // The intent that logInToHome returns is used to build the home screen, whose super-rebate
        // entry is clicked next.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logInToHome("13933330021")).setup().get();
        // the home screen's entry
        home.findViewById(R.id.rl_super_rebate).performClick();
        // waitForStart gives the intent that the home screen started from the click, and that
        // intent becomes the super-rebate screen's own.
        SuperRebateActivity act = Robolectric.buildActivity(SuperRebateActivity.class, waitForStart(home)).setup().get();
        // A rebate total of 0.00 shows that the server's answer has been drawn; the sign-in check
        // below only means something after that.
        waitFor(() -> "0.00".contentEquals(((TextView) act.findViewById(R.id.tv_rebate_money)).getText()));
        // job 22: the daily sign-in is offered only to merchants in the campaign
        assertEquals(View.GONE, act.findViewById(R.id.ll_sign).getVisibility());
        act.findViewById(R.id.tv_right).performClick();
        Intent next = waitForStart(act);
        assertEquals(IncomeDetailsActivity.class.getName(), next.getComponent().getClassName());
        IncomeDetailsActivity details = Robolectric.buildActivity(IncomeDetailsActivity.class, next).setup().get();
        // The null check stops the wait from throwing before the view can be found; waitFor then
        // just tries again.
        waitFor(() -> details.findViewById(R.id.ll_empty) != null
                && details.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void happyReturnShowsThereIsNoCampaign() throws Exception {
        // The entries clicked below belong to the home screen that mineTab returns for this phone
        // number.
        HomeActivity home = mineTab("13933330023");
        home.findViewById(R.id.hv_time_limited_move).performClick();
        Intent next = waitForStart(home);
        assertEquals(HappyReturnActivity.class.getName(), next.getComponent().getClassName());
        // The controller is not kept, because the only result checked is the toast the screen
        // shows for the server's answer.
        Robolectric.buildActivity(HappyReturnActivity.class, next).setup();
        // Waiting for any toast first means latestToast reads the answer and not an earlier empty
        // state.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("暂无快乐返活动", latestToast());
    }

    @Test
    public void agreementIsReadSignedAndThenShownSigned() throws Exception {
        HomeActivity home = mineTab("13933330024");
        home.findViewById(R.id.hv_my_agreement).performClick();
        Intent next = waitForStart(home);
        assertEquals(AgreementAct.class.getName(), next.getComponent().getClassName());
        ActivityController<AgreementAct> agreement = Robolectric.buildActivity(AgreementAct.class, next).setup();
        AgreementAct act = agreement.get();
        TextView status = act.findViewById(R.id.tv_agreement_status);
        // The unsigned status is awaited first, because in that state a click on the agreement row
        // opens the reading page; once signed, the same click opens WebX5SignAgreementAct.
        waitFor(() -> "待签署".contentEquals(status.getText()));
        act.findViewById(R.id.ll_agreement).performClick();
        next = waitForStart(act);
        assertEquals(WebX5AgreementAct.class.getName(), next.getComponent().getClassName());

        // the page is scrolled, then the button waits five seconds before it can be pressed
        WebX5AgreementAct page = Robolectric.buildActivity(WebX5AgreementAct.class, next).setup().get();
        Button sign = page.findViewById(R.id.btn_next);
        // The sign button starts disabled; it is enabled only after the page has been scrolled and
        // the delay has passed.
        assertFalse(sign.isEnabled());
        page.findViewById(R.id.x5webView).scrollTo(0, 400);
        // Six seconds of looper time covers the five-second delay with a second to spare, without
        // any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(sign.isEnabled());
        sign.performClick();
        next = waitForStart(page);
        assertEquals(SignAgeementAct.class.getName(), next.getComponent().getClassName());

        // a signature drawn on the pad is uploaded, and 我的协议 comes back signed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SignAgeementAct pad = Robolectric.buildActivity(SignAgeementAct.class, next).setup().get();
        pad.findViewById(R.id.btn_upload).performClick();
        // Pressing upload on an empty pad is refused with this toast and starts nothing, which
        // tests the pad's emptiness check.
        assertEquals("请正确签名", latestToast());
        View write = ((ViewGroup) pad.findViewById(R.id.writeLayout)).getChildAt(0);
        // Twenty-six events: index 0 is the down, 25 is the up and 1 to 24 are moves. x goes from
        // 20 to 220 in steps of 8, and y cycles through 60, 70, 80, 90 and 100 by i % 5. That
        // stroke is enough for the upload below to be accepted.
        for (int i = 0; i <= 25; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 25 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            write.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, 20 + i * 8, 60 + (i % 5) * 10, 0));
        }
        // One second of looper time lets any work the stroke posted run before upload is pressed
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pad.findViewById(R.id.btn_upload).performClick();
        next = waitForStart(pad);
        assertEquals("协议签署成功", latestToast());
        assertEquals(AgreementAct.class.getName(), next.getComponent().getClassName());
        // newIntent hands the result to the existing AgreementAct, so the same status view is read
        // again instead of a new screen's view.
        agreement.newIntent(next);
        waitFor(() -> "已签署".contentEquals(status.getText()));
        act.findViewById(R.id.ll_agreement).performClick();
        next = waitForStart(act);
        assertEquals(WebX5SignAgreementAct.class.getName(), next.getComponent().getClassName());
        WebX5SignAgreementAct signed = Robolectric.buildActivity(WebX5SignAgreementAct.class, next).setup().get();
        // Only the prefix is checked because the date is the current one; the 20 pins the century.
        assertTrue(((TextView) signed.findViewById(R.id.txt_date)).getText().toString().startsWith("签署日期：20"));
    }

    @Test
    public void capitalLossSwitchIsRefusedAndTurnsBack() throws Exception {
        HomeActivity home = mineTab("13933330025");
        home.findViewById(R.id.hv_capial_loss).performClick();
        Intent next = waitForStart(home);
        assertEquals(CapialLossActivity.class.getName(), next.getComponent().getClassName());
        CapialLossActivity act = Robolectric.buildActivity(CapialLossActivity.class, next).setup().get();
        CheckBox box = act.findViewById(R.id.checkbox_open);
        // Clicking the box opens a confirmation dialog; nothing is sent to the server before it is
        // confirmed.
        box.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // The confirm button is found by its label, searched from the dialog window's decor view.
        findText(confirm.getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("资金损失险未开通", latestToast());
        // After the refusal the box must be back to unchecked, not left in the state the click
        // gave it.
        assertFalse(box.isChecked());
    }

    /**
     * Depth-first search of the view tree. It returns the first TextView whose text equals the
     * given string, Buttons included since Button extends TextView, and checks a group's children
     * in index order. It returns null when nothing matches. contentEquals compares characters, so
     * styled text matches too.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
