package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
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
import com.albeza.albeza_shop.activity.SuperRebateActivity;
import com.albeza.albeza_shop.activity.SwipeHintActivity;
import com.albeza.albeza_shop.dialog.RechargeBuyDialog;
import com.albeza.albeza_shop.dialog.RechargeBuyDialog2;
import com.albeza.albeza_shop.dialog.RechargeTipDialog;
import com.albeza.albeza_shop.model.UserData;
import com.bbpos.wisepad.WisePadController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.Hashtable;

/**
 * Jobs 20 and 21: buying a coupon package the platform's operators put on offer, from the package
 * list through the purchase dialog to the order and the card reader. The encouragement gold opens
 * from 我的; the points package list has no entry on the home screens, so it is opened directly.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest extends HomeJobsBase {

    private static int offer(String form) throws Exception {
        return body(post("operator/couponPackage", form)).getAsInt();
    }

    /** The first row of the list, bound by its adapter. */
    private static View row(ListView list) {
        waitFor(() -> list.getAdapter().getCount() == 1);
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void pointsPackageIsOrderedThroughTheReaderToTheSwipe() throws Exception {
        registerMerchant("13955550020", true);
        offer("name=" + enc("积分券") + "&amount=5.00&countRecharge=500&giftRecharge=100&effectiveDays=30&stock=1");
        logInToHome("13955550020");
        RechargeActivity act = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        View row = row(act.findViewById(R.id.listView));
        assertEquals("得600分可抵6.00元交易手续费", ((TextView) row.findViewById(R.id.tv_alert)).getText().toString());
        row.findViewById(R.id.tv_buy).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RechargeBuyDialog);
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.btn_revise_dialog_confirm).performClick();
        assertEquals("请同意协议", latestToast());
        buy.findViewById(R.id.cb_xy).performClick();
        buy.findViewById(R.id.btn_revise_dialog_confirm).performClick();
        Intent next = waitForStart(act);
        assertEquals(RechargeOrderActivity.class.getName(), next.getComponent().getClassName());

        // without a reader the order asks for one
        RechargeOrderActivity order = Robolectric.buildActivity(RechargeOrderActivity.class, next).setup().get();
        order.findViewById(R.id.tv_pay).performClick();
        Intent connect = waitForStart(order);
        assertEquals(ConnectDeviceActivity.class.getName(), connect.getComponent().getClassName());
        assertEquals("connect_swipe", connect.getStringExtra("intent_flag"));
        Intent ksn = connectReader(connect);
        shadowOf(order).receiveResult(connect, 100, ksn);
        assertEquals("3680000000000002", ((TextView) order.findViewById(R.id.tv_state)).getText().toString());

        // with the reader bound the order and its bill number are fetched, and the swipe begins
        order.findViewById(R.id.tv_pay).performClick();
        Intent swipe = waitForStart(order);
        assertEquals(SwipeHintActivity.class.getName(), swipe.getComponent().getClassName());
        assertEquals("5.00", swipe.getStringExtra("amount"));
        assertEquals("flag_recharge_returns", swipe.getStringExtra("intent_flag"));
        assertTrue(swipe.getStringExtra("czfOrderId").startsWith("CZF"));
        assertFalse(swipe.getStringExtra("billno").isEmpty());

        // the only package in stock is taken: it is listed as sold out
        RechargeActivity again = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        assertFalse(row(again.findViewById(R.id.listView)).findViewById(R.id.tv_buy).isEnabled());
    }

    /**
     * The records of 积分: two packages bought (the orders as the order screen sends them, once the
     * reader is bound) are listed with their points, and a code payment's fee paid with the older
     * one's points is listed as a deduction, with the order it was for.
     */
    @Test
    public void boughtPackagesAndTheFeePaidWithThemAreListed() throws Exception {
        registerMerchant("13955550022", true);
        int small = offer("name=" + enc("积分券") + "&amount=5.00&countRecharge=500&giftRecharge=100&effectiveDays=30&stock=2");
        int large = offer("name=" + enc("大额积分券") + "&amount=10.00&countRecharge=1000&effectiveDays=30&stock=2");
        logInToHome("13955550022");
        String token = "token=" + enc(UserData.getUserDataInSP().getToken()) + "&mobile=13955550022";
        body(post("mer/czfOrderShow", token + "&activityEntityId=" + small + "&amount=5.00&sn=3680000000000002"));
        body(post("mer/czfOrderShow", token + "&activityEntityId=" + large + "&amount=10.00&sn=3680000000000002"));
        String gc = body(post("gather/getGatherCode", token + "&source=2")).getAsJsonObject().get("gatherCode").getAsString();
        body(post("gather/salePosPayment", token + "&gatherCode=" + gc + "&orderId=O22&amount=120.00&qrCode=1234567890123456&payType=wx"));

        RechargeActivity act = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        act.findViewById(R.id.layout_gmjl).performClick();
        RechargeBuyActivity bought = Robolectric.buildActivity(RechargeBuyActivity.class, waitForStart(act)).setup().get();
        ListView rows = bought.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("1000", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_rebate_price)).getText().toString());
        assertEquals("已用46,剩余554", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_rebate_bz)).getText().toString());
        rows.performItemClick(null, 1, 1);
        RechargeBuyInfoActivity info = Robolectric.buildActivity(RechargeBuyInfoActivity.class, waitForStart(bought)).setup().get();
        assertEquals("600 46", ((TextView) info.findViewById(R.id.tv_zjf)).getText() + " " + ((TextView) info.findViewById(R.id.tv_ysy)).getText());

        act.findViewById(R.id.layout_dkjl).performClick();
        RechargeSellActivity used = Robolectric.buildActivity(RechargeSellActivity.class, waitForStart(act)).setup().get();
        ListView uses = used.findViewById(R.id.listView);
        waitFor(() -> uses.getAdapter().getCount() == 1);
        assertEquals("-46", ((TextView) uses.getAdapter().getView(0, null, uses).findViewById(R.id.tv_rebate_date)).getText().toString());
        uses.performItemClick(null, 0, 0);
        RechargerSellInfoOkActivity use = Robolectric.buildActivity(RechargerSellInfoOkActivity.class, waitForStart(used)).setup().get();
        assertEquals("O22", ((TextView) use.findViewById(R.id.tv_jyddh)).getText().toString());
    }

    /** The connect screen as the order opens it, with an M368 found and picked; gives its result. */
    private static Intent connectReader(Intent intent) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WisePadController.Device.reset();
        WisePadController.Device.present = true;
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("csn", "3680000000000002FFFF");
        WisePadController.Device.deviceInfo = info;
        ConnectDeviceActivity act = Robolectric.buildActivity(ConnectDeviceActivity.class, intent).setup().get();
        act.findViewById(R.id.btn_connect_blue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:02");
        shadowOf(reader).setName("M368-0002");
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
        ListView list = dialog.findViewById(R.id.discoveredDeviceList);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list, 0, 0);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
        waitFor(act::isFinishing);
        return shadowOf(act).getResultIntent();
    }

    @Test
    public void encouragementGoldIsOrderedAndTheSignInRewardIsListed() throws Exception {
        registerMerchant("13955550021", true);
        body(post("operator/signinCampaign", "mobile=13955550021&money=0.50&effectiveDay=2027-01-01"));
        offer("couponCode=6&name=" + enc("鼓励金") + "&amount=10.00&effectiveDays=30&stock=5&explain=" + enc("抵扣10元手续费"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logInToHome("13955550021")).setup().get();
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
        assertEquals("机具未连接", latestToast());
        // the reader is connected from the order, and the order goes on to the swipe on it
        order.findViewById(R.id.layout_ll).performClick();
        Intent connect = waitForStart(order);
        assertEquals("connect_swipe", connect.getStringExtra("intent_flag"));
        shadowOf(order).receiveResult(connect, 100, connectReader(connect));
        order.findViewById(R.id.tv_pay).performClick();
        Intent swipe = waitForStart(order);
        assertEquals(SwipeHintActivity.class.getName(), swipe.getComponent().getClassName());
        assertEquals("flag_encourage_gold_returns", swipe.getStringExtra("intent_flag"));
        assertEquals("3680000000000002", swipe.getStringExtra("deviceName"));
        assertFalse(swipe.getStringExtra("billno").isEmpty());

        // the day's sign-in adds the campaign's reward, which the income details list as given
        act.findViewById(R.id.ll_sign).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogok).performClick();
        waitFor(() -> "已签到".contentEquals(((TextView) act.findViewById(R.id.ll_sign)).getText()));
        assertEquals("0.50", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert)).getText().toString());
        act.findViewById(R.id.tv_right).performClick();
        Intent details = waitForStart(act);
        assertEquals(IncomeDetailsActivity.class.getName(), details.getComponent().getClassName());
        IncomeDetailsActivity income = Robolectric.buildActivity(IncomeDetailsActivity.class, details).setup().get();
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
