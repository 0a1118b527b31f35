package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CapialLossActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.dialog.PublicMsgDialog;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 4, 5 and 39: the home shell with its notices and 我的 tab, the 店铺 dashboard and the online
 * customer service, for an approved merchant.
 * The super-push recruiting tab is shown only to accounts the platform enrolled (login's
 * showSuperPush): for the merchant here it stays hidden (TabJobsTest enrols one).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends HomeJobsBase {

    @Test
    public void homeShowsNewNoticesAndTheMineTab() throws Exception {
        registerMerchant("13922220001", true);
        // two notices the operators issue to pop up, each with its detail page
        for (String n : new String[]{"1", "2"}) {
            body(post("operator/notice", "mobile=13922220001&show_status=1&title=" + enc("公告" + n)
                    + "&content=" + enc("<p>停机维护" + n + "</p>") + "&link=" + server.baseUrl() + "notice" + n));
        }
        Intent toHome = logInToHome("13922220001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        // the merchant's notices (registered, entered, the two issued) are counted for the unread mark
        String phone = UserData.getUserDataInSP().getPhone();
        waitFor(() -> PreferenceUtils.getIntParam("key_totalelenments_last" + phone) == 4);
        assertEquals(View.GONE, home.findViewById(R.id.tv_shopping).getVisibility());
        // the pop-up ones, newest first: 下一条, then 查看详情 opens the last one's page
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PublicMsgDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("公告2", ((TextView) notice.findViewById(R.id.title)).getText().toString());
        // the notice's page shows its loading progress
        WebView page = notice.findViewById(R.id.content);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 50);
        assertEquals(50, ((ProgressBar) page.getChildAt(0)).getProgress());
        notice.findViewById(R.id.btn_revise_dialog_confirm).performClick();
        assertEquals("公告1", ((TextView) notice.findViewById(R.id.title)).getText().toString());
        TextView details = notice.findViewById(R.id.btn_revise_dialog_cancle);
        assertEquals("查看详情", details.getText().toString());
        details.performClick();
        assertEquals(server.baseUrl() + "notice1", waitForStart(home).getStringExtra("url"));

        home.findViewById(R.id.tv_my).performClick();
        waitFor(() -> home.findViewById(R.id.tv_my_phone) != null);
        assertEquals("139****0001", ((TextView) home.findViewById(R.id.tv_my_phone)).getText().toString());
        home.findViewById(R.id.hv_merchant_news).performClick();
        assertEquals(MessageActivity.class.getName(), waitForStart(home).getComponent().getClassName());
    }

    /**
     * Job 25: 资金损失险 shows in 我的 once the operators offer it; its switch turns it on, keeps it
     * off when the confirmation is cancelled, and turns it off again; the platform answers each change.
     */
    @Test
    public void capitalLossInsuranceIsOfferedAndSwitched() throws Exception {
        HomeActivity home = mineTab("13922220004");
        View row = home.findViewById(R.id.hv_capial_loss);
        waitFor(() -> row.getVisibility() == View.GONE);
        body(post("operator/offerZjx", "mobile=13922220004"));
        home.findViewById(R.id.tv_shop).performClick();
        home.findViewById(R.id.tv_my).performClick();
        waitFor(() -> row.getVisibility() == View.VISIBLE);
        row.performClick();
        CapialLossActivity act = Robolectric.buildActivity(CapialLossActivity.class, waitForStart(home)).setup().get();
        CheckBox open = act.findViewById(R.id.checkbox_open);
        switchTo(open, R.id.cancel);
        assertEquals(false, open.isChecked());
        switchTo(open, R.id.submit);
        waitFor(() -> open.isChecked() && "资金损失险已开启".equals(latestToast()));
        switchTo(open, R.id.submit);
        waitFor(() -> !open.isChecked() && "资金损失险已关闭".equals(latestToast()));
    }

    /** Taps the switch (a second after the last tap, past its double-tap guard) and answers its confirmation. */
    private static void switchTo(CheckBox open, int answer) {
        waitASecond();
        open.performClick();
        ShadowDialog.getLatestDialog().findViewById(answer).performClick();
    }

    @Test
    public void openedCustomerServiceShowsOnTheHomeAndOpensItsPage() throws Exception {
        registerMerchant("13922220003", true);
        body(post("operator/openCustomService", "mobile=13922220003"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logInToHome("13922220003")).setup().get();
        View entry = home.getSupportFragmentManager().findFragmentByTag("shop_fragment").getView().findViewById(R.id.tv_back);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Intent toChat = waitForStart(home);
        WebView page = Robolectric.buildActivity(WebViewActivity.class, toChat).setup().get().findViewById(R.id.webView);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "webchat_new/"));
        assertTrue(get(url).contains("您好 13922220003"));
    }

    @Test
    public void dashboardShowsTodaysCount() throws Exception {
        registerMerchant("13922220002", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logInToHome("13922220002")).setup().get();
        waitFor(() -> home.findViewById(R.id.rl3_tv2) != null
                && "0笔".contentEquals(((TextView) home.findViewById(R.id.rl3_tv2)).getText()));
    }
}
