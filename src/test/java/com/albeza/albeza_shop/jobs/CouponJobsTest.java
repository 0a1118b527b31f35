package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CaptureWechatAliPayActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.IncomeDetailsActivity;
import com.albeza.albeza_shop.activity.RebateInfoActivity;
import com.albeza.albeza_shop.activity.RechargeActivity;
import com.albeza.albeza_shop.activity.RechargeBuyActivity;
import com.albeza.albeza_shop.activity.RechargeBuyInfoActivity;
import com.albeza.albeza_shop.activity.RechargeSellActivity;
import com.albeza.albeza_shop.activity.RechargerSellInfoOkActivity;
import com.albeza.albeza_shop.activity.RechargeOrderActivity;
import com.albeza.albeza_shop.activity.RechargeOrderActivity2;
import com.albeza.albeza_shop.activity.ScanQRCodeBtCActivity;
import com.albeza.albeza_shop.activity.SuperRebateActivity;
import com.albeza.albeza_shop.dialog.RechargeBuyDialog;
import com.albeza.albeza_shop.dialog.RechargeBuyDialog2;
import com.albeza.albeza_shop.dialog.RechargeTipDialog;
import com.albeza.albeza_shop.model.UserData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;


/**
 * Jobs 20 and 21: buying a coupon package the platform's operators put on offer, from the package
 * list through the purchase dialog to the order and the card paid on the reader, which gives the
 * points or the gold. The encouragement gold opens from 我的; the points package list has no entry
 * on the home screens, so it is opened directly.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest extends Mp46JobsBase {
    /**
     * Puts a package on offer as the operator. The reply must succeed, and its body is returned as
     * an int.
     */
    private static int offer(String form) throws Exception {
        return body(post("operator/couponPackage", form)).getAsInt();
    }

    /** The first row of the list, bound by its adapter. */
    private static View row(ListView list) {
        // Exactly one row is expected. A null convertView makes the adapter bind a fresh view.
        waitFor(() -> list.getAdapter().getCount() == 1);
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * The records of 积分: two packages bought on the screens (the agreement ticked, the reader
     * connected from the first order) and paid by card on the MP46 reader are listed with their
     * points, given only once the swipe's consume paid each order; the one in stock is then sold out; a code
     * payment's fee paid with the older one's points is listed as a deduction, with its order.
     */
    @Test
    public void boughtPackagesAndTheFeePaidWithThemAreListed() throws Exception {
        registerMerchant("13955550022", true);
        // 500 points plus a gift of 100, so 600 once paid. A stock of 1 sells it out after one
        // purchase.
        offer("name=" + enc("积分券") + "&amount=5.00&countRecharge=500&giftRecharge=100&effectiveDays=30&stock=1");
        offer("name=" + enc("大额积分券") + "&amount=10.00&countRecharge=1000&effectiveDays=30&stock=2");
        logInToHome("13955550022");
        // the reader is connected from the first order, then each order is paid on it
        RechargeOrderActivity order = order("积分券");
        // The first tap on pay, with no reader bound, opens the connect screen. Its result (code
        // 100 and the bound intent) is handed back before the second tap starts the swipe.
        order.findViewById(R.id.tv_pay).performClick();
        Intent connect = waitForStart(order);
        shadowOf(order).receiveResult(connect, 100, connectMp46(connect, "22"));
        order.findViewById(R.id.tv_pay).performClick();
        Intent swipe = waitForStart(order);
        // ordered, not yet paid: no points
        assertEquals("0.00", points());
        payOnReader(swipe, "5.00", "6222020000000000022");
        // 500 + 100 points, given only after the consume.
        assertEquals("600.00", points());
        RechargeActivity offers = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The only unit in stock is sold, so its buy button is disabled.
        assertFalse(packageRow(offers.findViewById(R.id.listView), "积分券").findViewById(R.id.tv_buy).isEnabled());
        order = order("大额积分券");
        order.findViewById(R.id.tv_pay).performClick();
        payOnReader(waitForStart(order), "10.00", "6222020000000000030");
        // 600 + 1000 points.
        assertEquals("1600.00", points());
        // a customer's code scanned for 120.00 (home → 扫码收款): its fee, 0.46, is paid with 46 points
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.shop_sweep_collection_tv).performClick();
        ScanQRCodeBtCActivity scan = Robolectric.buildActivity(ScanQRCodeBtCActivity.class, waitForStart(home)).setup().get();
        ((EditText) scan.findViewById(R.id.et_money)).setText("120.00");
        scan.findViewById(R.id.num_pad).findViewWithTag("14").performClick();
        CaptureWechatAliPayActivity capture = Robolectric.buildActivity(CaptureWechatAliPayActivity.class, waitForStart(scan)).setup().get();
        // The scan result is handed in directly, as if the camera had decoded it. The 8x8 bitmap
        // only fills the argument.
        capture.handleDecode(new Result("134567890123456789", null, null, BarcodeFormat.QR_CODE),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertEquals("收款成功", waitForStart(capture).getStringExtra("key_payResult"));

        RechargeActivity act = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        act.findViewById(R.id.layout_gmjl).performClick();
        RechargeBuyActivity bought = Robolectric.buildActivity(RechargeBuyActivity.class, waitForStart(act)).setup().get();
        ListView rows = bought.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // Newest first: row 0 is the 1000-point package, and row 1 is the older 600-point one the
        // fee was taken from, 600 - 46 = 554.
        assertEquals("1000", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_rebate_price)).getText().toString());
        assertEquals("已用46,剩余554", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_rebate_bz)).getText().toString());
        rows.performItemClick(null, 1, 1);
        RechargeBuyInfoActivity info = Robolectric.buildActivity(RechargeBuyInfoActivity.class, waitForStart(bought)).setup().get();
        // The older package's total and used points.
        assertEquals("600 46", ((TextView) info.findViewById(R.id.tv_zjf)).getText() + " " + ((TextView) info.findViewById(R.id.tv_ysy)).getText());

        act.findViewById(R.id.layout_dkjl).performClick();
        RechargeSellActivity used = Robolectric.buildActivity(RechargeSellActivity.class, waitForStart(act)).setup().get();
        ListView uses = used.findViewById(R.id.listView);
        waitFor(() -> uses.getAdapter().getCount() == 1);
        // The deduction is listed as a negative count.
        assertEquals("-46", ((TextView) uses.getAdapter().getView(0, null, uses).findViewById(R.id.tv_rebate_date)).getText().toString());
        uses.performItemClick(null, 0, 0);
        RechargerSellInfoOkActivity use = Robolectric.buildActivity(RechargerSellInfoOkActivity.class, waitForStart(used)).setup().get();
        // The order number is 32 lowercase hex characters.
        assertTrue(((TextView) use.findViewById(R.id.tv_jyddh)).getText().toString().matches("[0-9a-f]{32}"));
    }

    /** 购买 of the package offered under the name in RechargeActivity, the agreement then ticked: the order screen. */
    private static RechargeOrderActivity order(String name) {
        RechargeActivity act = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        packageRow(act.findViewById(R.id.listView), name).findViewById(R.id.tv_buy).performClick();
        // The dialog appears only after the server's answer, so wait until it is both the latest
        // dialog and showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeBuyDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog buy = ShadowDialog.getLatestDialog();
        // Confirm is first tapped before the agreement is ticked, to check that the order is
        // refused.
        buy.findViewById(R.id.btn_revise_dialog_confirm).performClick();
        assertEquals("请同意协议", latestToast());
        buy.findViewById(R.id.cb_xy).performClick();
        buy.findViewById(R.id.btn_revise_dialog_confirm).performClick();
        return Robolectric.buildActivity(RechargeOrderActivity.class, waitForStart(act)).setup().get();
    }

    /** The row of the package offered under the name, bound by the list's adapter. */
    private static View packageRow(ListView list, String name) {
        waitFor(() -> list.getAdapter().getCount() > 0);
        View row = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Keeps the last row with that name. The result is null when no row matches, and the
            // caller's findViewById then throws.
            row = name.contentEquals(((TextView) v.findViewById(R.id.tv_coupon_name)).getText()) ? v : row;
        }
        return row;
    }

    /** The points RechargeActivity shows, once its count has come and been counted up to. */
    private static String points() {
        RechargeActivity act = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TextView money = act.findViewById(R.id.tv_rebate_money);
        waitFor(() -> money.getText().length() > 0);
        // The shown number counts up to the final value over time. Two seconds of looper time let
        // it finish before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return money.getText().toString();
    }

    /** SuperRebateActivity comes to show the encouragement gold. */
    private static void showsGold(String gold) {
        TextView money = Robolectric.buildActivity(SuperRebateActivity.class).setup().get().findViewById(R.id.tv_rebate_money);
        waitFor(() -> {
            // Each round moves the looper clock 200 ms so the count-up goes on until it shows the
            // expected gold.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return gold.contentEquals(money.getText());
        });
    }

    @Test
    public void encouragementGoldIsOrderedAndTheSignInRewardIsListed() throws Exception {
        registerMerchant("13955550021", true);
        body(post("operator/signinCampaign", "mobile=13955550021&money=0.50&effectiveDay=2027-01-01"));
        offer("couponCode=6&name=" + enc("鼓励金") + "&amount=10.00&effectiveDays=30&stock=5&explain=" + enc("抵扣10元手续费"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logInToHome("13955550021")).setup().get();
        // The super rebate entry is only looked for once the user data carries "1" for it.
        waitFor(() -> "1".equals(UserData.getUserDataInSP().getShowSuperRebate()));
        home.findViewById(R.id.tv_my).performClick();
        waitFor(() -> home.findViewById(R.id.hv_super_rebate) != null);
        home.findViewById(R.id.hv_super_rebate).performClick();
        SuperRebateActivity act = Robolectric.buildActivity(SuperRebateActivity.class, waitForStart(home)).setup().get();
        View row = row(act.findViewById(R.id.listView));
        assertEquals("抵扣10元手续费", ((TextView) row.findViewById(R.id.tv_alert)).getText().toString());
        act.findViewById(R.id.tv_explain).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeTipDialog);
        ShadowDialog.getLatestDialog().dismiss();

        row.findViewById(R.id.tv_buy).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeBuyDialog2);
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.cb_xy).performClick();
        buy.findViewById(R.id.btn_revise_dialog_confirm).performClick();
        Intent next = waitForStart(act);
        assertEquals(RechargeOrderActivity2.class.getName(), next.getComponent().getClassName());
        RechargeOrderActivity2 order = Robolectric.buildActivity(RechargeOrderActivity2.class, next).setup().get();
        assertEquals("鼓励金有效期30天从购买当天算起", ((TextView) order.findViewById(R.id.tv_bz)).getText().toString());
        order.findViewById(R.id.tv_pay).performClick();
        // Without a bound reader, pay is refused. This order screen opens the connect screen from
        // layout_ll instead.
        assertEquals("机具未连接", latestToast());
        // the reader is connected from the order, and the order goes on to the swipe on it
        order.findViewById(R.id.layout_ll).performClick();
        Intent connect = waitForStart(order);
        assertEquals("connect_swipe", connect.getStringExtra("intent_flag"));
        // The connect screen's result is delivered as if it had returned code 100 with the bound
        // reader.
        shadowOf(order).receiveResult(connect, 100, connectMp46(connect, "21"));
        order.findViewById(R.id.tv_pay).performClick();
        Intent swipe = waitForStart(order);
        assertEquals("flag_encourage_gold_returns", swipe.getStringExtra("intent_flag"));
        assertEquals("KSN-MP46-0021", swipe.getStringExtra("deviceName"));
        // The swipe carries this order's flag, the bound reader's name and a non-empty bill
        // number.
        assertFalse(swipe.getStringExtra("billno").isEmpty());
        // the gold is given once the card paid the order
        payOnReader(swipe, "10.00", "6222020000000000048");
        showsGold("10.00");

        // the day's sign-in adds the campaign's reward, which the income details list as given
        act.findViewById(R.id.ll_sign).performClick();
        // Two confirmations in turn. The latest dialog is looked up again for the second one
        // because it is a different dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogok).performClick();
        waitFor(() -> "已签到".contentEquals(((TextView) act.findViewById(R.id.ll_sign)).getText()));
        // The reward shown is the 0.50 the campaign was set up with.
        assertEquals("0.50", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert)).getText().toString());
        act.findViewById(R.id.tv_right).performClick();
        Intent details = waitForStart(act);
        assertEquals(IncomeDetailsActivity.class.getName(), details.getComponent().getClassName());
        IncomeDetailsActivity income = Robolectric.buildActivity(IncomeDetailsActivity.class, details).setup().get();
        // The list view may be built after the screen opens, so wait until it exists before
        // waiting for its row.
        waitFor(() -> income.findViewById(R.id.listView) != null);
        ListView given = income.findViewById(R.id.listView);
        waitFor(() -> given.getAdapter().getCount() == 1);
        given.performItemClick(given, 0, 0);
        Intent info = waitForStart(income);
        RebateInfoActivity rebate = Robolectric.buildActivity(RebateInfoActivity.class, info).setup().get();
        assertEquals("签到送鼓励金", ((TextView) rebate.findViewById(R.id.tv_zsyy)).getText().toString());
        assertEquals("0.50", ((TextView) rebate.findViewById(R.id.tv_syje)).getText().toString());
        assertEquals("2027-01-30", ((TextView) rebate.findViewById(R.id.tv_jssj)).getText().toString());
    }
}
