package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import com.albeza.albeza_shop.activity.WebX5AgreementAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        RechargeActivity act = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        waitFor(() -> act.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void superRebateWithoutCampaignHidesSignInAndListsNothing() throws Exception {
        registerMerchant("13933330021", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logInToHome("13933330021")).setup().get();
        // the home screen's entry
        home.findViewById(R.id.rl_super_rebate).performClick();
        SuperRebateActivity act = Robolectric.buildActivity(SuperRebateActivity.class, waitForStart(home)).setup().get();
        waitFor(() -> "0.00".contentEquals(((TextView) act.findViewById(R.id.tv_rebate_money)).getText()));
        // job 22: the daily sign-in is offered only to merchants in the campaign
        assertEquals(View.GONE, act.findViewById(R.id.ll_sign).getVisibility());
        act.findViewById(R.id.tv_right).performClick();
        Intent next = waitForStart(act);
        assertEquals(IncomeDetailsActivity.class.getName(), next.getComponent().getClassName());
        IncomeDetailsActivity details = Robolectric.buildActivity(IncomeDetailsActivity.class, next).setup().get();
        waitFor(() -> details.findViewById(R.id.ll_empty) != null
                && details.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void happyReturnShowsThereIsNoCampaign() throws Exception {
        HomeActivity home = mineTab("13933330023");
        home.findViewById(R.id.hv_time_limited_move).performClick();
        Intent next = waitForStart(home);
        assertEquals(HappyReturnActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(HappyReturnActivity.class, next).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("暂无快乐返活动", latestToast());
    }

    @Test
    public void agreementShowsUnsignedAndOpensTheReadingPage() throws Exception {
        HomeActivity home = mineTab("13933330024");
        home.findViewById(R.id.hv_my_agreement).performClick();
        Intent next = waitForStart(home);
        assertEquals(AgreementAct.class.getName(), next.getComponent().getClassName());
        AgreementAct act = Robolectric.buildActivity(AgreementAct.class, next).setup().get();
        TextView status = act.findViewById(R.id.tv_agreement_status);
        waitFor(() -> "待签署".contentEquals(status.getText()));
        act.findViewById(R.id.ll_agreement).performClick();
        assertEquals(WebX5AgreementAct.class.getName(), waitForStart(act).getComponent().getClassName());
    }

    @Test
    public void capitalLossSwitchIsRefusedAndTurnsBack() throws Exception {
        HomeActivity home = mineTab("13933330025");
        home.findViewById(R.id.hv_capial_loss).performClick();
        Intent next = waitForStart(home);
        assertEquals(CapialLossActivity.class.getName(), next.getComponent().getClassName());
        CapialLossActivity act = Robolectric.buildActivity(CapialLossActivity.class, next).setup().get();
        CheckBox box = act.findViewById(R.id.checkbox_open);
        box.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        findText(confirm.getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("资金损失险未开通", latestToast());
        assertFalse(box.isChecked());
    }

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
