package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.HappyReturnActivity;
import com.albeza.albeza_shop.activity.HappyStarActivity;
import com.albeza.albeza_shop.activity.HappyTixianActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.OtherPayedActivity;
import com.albeza.albeza_shop.activity.WebX5AgreementAct;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.view.LeftRightText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.PromoApi;

/**
 * Jobs 15 and 23: the operators' promotions for one approved merchant. 欢乐送 asks on the home
 * screen for its deposit, paid through the HLF cashier (job 15); once the merchant has collected
 * the target the deposit is withdrawn (job 23), and 快乐返 shows the reward reached (job 23).
 * Job 13 (quick pay) is not run: no screen of the app reaches QuickPay1Activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoJobsTest extends HomeJobsBase {

    @Test
    public void happySendDepositIsPaidThroughTheHlfCashier() throws Exception {
        String phone = "13944440015";
        registerMerchant(phone, true);
        PromoApi.of(server).startHappySend(phone, "99.00", "300.00", 30);
        Intent toHome = logInToHome(phone);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, toHome).setup();
        // a merchant without a credit card is first asked to bind one: not now
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.albeza.shop_library.dialog.CustomDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
        // the home screen asks for the deposit at once, and first for the payment agreement to be signed
        Dialog unsigned = asked(null);
        TextView hint = unsigned.findViewById(R.id.tv_hint);
        assertEquals(View.INVISIBLE, hint.getVisibility());
        assertEquals("支付服务协议", ((TextView) unsigned.findViewById(R.id.tv_agreement)).getText().toString());
        tap(unsigned.findViewById(R.id.btn_confirm));
        assertEquals(View.VISIBLE + " 请先签署支付服务协议", hint.getVisibility() + " " + hint.getText());
        assertTrue(unsigned.isShowing());
        unsigned.findViewById(R.id.tv_agreement).performClick();
        assertEquals(WebX5AgreementAct.class.getName(), waitForStart(home.get()).getComponent().getClassName());
        // signed there (job 24), the home screen the user comes back to asks for the deposit alone
        body(upload("agreement/image?token=" + UserData.getUserDataInSP().getToken() + "&signData=s"));
        home.pause().resume();
        Dialog ask = asked(unsigned);
        assertTrue(((TextView) ask.findViewById(R.id.txt_content)).getText().toString().contains("冻结99.00元开通欢乐送"));
        tap(ask.findViewById(R.id.btn_confirm));
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        View pay = latestPopup().getContentView();
        ListView methods = pay.findViewById(R.id.lv_pop_list);
        assertEquals(3, methods.getAdapter().getCount());
        methods.performItemClick(null, 1, 1); // 微信支付
        assertEquals("支付¥99.00", ((TextView) pay.findViewById(R.id.btn_topay_pview)).getText().toString());
        tap(pay.findViewById(R.id.btn_topay_pview));
        Intent cashier = waitForStart(home.get());
        assertEquals(Intent.ACTION_VIEW, cashier.getAction());

        // the payer confirms on the cashier page the browser shows; back in the app the order is asked for
        String url = cashier.getDataString();
        assertTrue(page(url, null).contains("应付 99.00 元"));
        assertTrue(page(url, "pay=1").contains("支付成功"));
        home.pause().resume();
        Intent result = waitForStart(home.get());
        assertEquals(OtherPayedActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("SUCCESS", result.getStringExtra("trade_status"));
        OtherPayedActivity done = Robolectric.buildActivity(OtherPayedActivity.class, result).setup().get();
        assertEquals("支付成功", ((TextView) done.findViewById(R.id.tv_paystatus_title)).getText().toString());
    }

    @Test
    public void happySendDepositIsWithdrawnOnceTheTargetIsCollected() throws Exception {
        String phone = "13944440023";
        registerMerchant(phone, true);
        PromoApi.of(server).startHappySend(phone, "99.00", "300.00", 30);
        Intent toHome = logInToHome(phone);
        UserData u = UserData.getUserDataInSP();
        String token = "token=" + u.getToken() + "&merNo=" + u.getMerchantNo();
        // deposit paid as in the test above, then the target collected and a settlement card bound
        String order = body(post("mer/getHLFOrderNo", token)).getAsJsonObject().get("orderId").getAsString();
        page(server.baseUrl() + "mer/HLF?merNo=" + u.getMerchantNo() + "&orderNo=" + order
                + "&source=weixin&transAmount=99.00", "pay=1");
        collect(token, "300.00");
        post("card/newCreateMobileCode", "mobile_no=13944449923&hmac=x&type=100090");
        body(post("card/updateSettlementAccount", token + "&cardNo=4111111111111111&bankMobilePhone=13944449923"
                + "&verifyCode=" + server.lastSmsCode("13944449923") + "&type=100090&idCred=11010119900101123X"
                + "&name=Zhang&bankName=Beijing&cnapsNo=102100099996"));
        // and a credit card, so the home screen asks for none
        post("card/newCreateMobileCode", "mobile_no=" + phone + "&hmac=x&type=1");
        body(post("userUpdateController/validationCode", token + "&mobile=" + phone + "&code=" + server.lastSmsCode(phone)));
        body(post("userUpdateController/commitPayPwd", token + "&mobile=" + phone + "&password=" + EncRSA.EncPass("135790")));
        body(post("creditCard/addCreditCard", token + "&mobile=" + phone + "&accountNo=4111111111111111&accountName=Zhang&effectiveDate=1228"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        GridView grid = home.findViewById(R.id.gv_shop);
        int[] at = {-1};
        waitFor(() -> (at[0] = indexOf(grid, "happy_send")) >= 0);
        grid.performItemClick(null, at[0], at[0]);
        Intent toStar = waitForStart(home);
        assertEquals(HappyStarActivity.class.getName(), toStar.getComponent().getClassName());
        HappyStarActivity star = Robolectric.buildActivity(HappyStarActivity.class, toStar).setup().get();
        View withdraw = star.findViewById(R.id.btn_withdrawals);
        waitFor(withdraw::isEnabled);
        assertEquals("99.0元", ((TextView) star.findViewById(R.id.tv_frozen_money)).getText().toString());
        withdraw.performClick();
        Intent toTx = waitForStart(star);
        HappyTixianActivity tx = Robolectric.buildActivity(HappyTixianActivity.class, toTx).setup().get();
        LeftRightText net = tx.findViewById(R.id.lrt_account_sum);
        waitFor(() -> "97.00元".equals(net.getRightText()));
        assertEquals("Beijing(1111)", ((LeftRightText) tx.findViewById(R.id.lrt_bank_name)).getRightText());
        tx.findViewById(R.id.btn_tixian).performClick();
        waitFor(tx::isFinishing);
        // the deposit can't be withdrawn twice
        assertEquals("冻结金额已提现", post("settle/hlsCash", token + "&userId=" + u.getUserId()
                + "&merchantNo=" + u.getMerchantNo()).getAsJsonObject("header").get("errMsg").getAsString());
        // once the platform no longer knows the session, 欢乐送 shows its refusal
        u.setToken("expired");
        Robolectric.buildActivity(HappyStarActivity.class).setup();
        waitFor(() -> "登录已失效，请重新登录".equals(latestToast()));
    }

    @Test
    public void happyReturnShowsTheRewardReached() throws Exception {
        String phone = "13944440024";
        registerMerchant(phone, true);
        PromoApi.of(server).startHappyReturn(phone, "200.00", "20.00", 30);
        Intent toHome = logInToHome(phone);
        collect("token=" + UserData.getUserDataInSP().getToken(), "250.00");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        home.findViewById(R.id.tv_my).performClick();
        waitFor(() -> home.findViewById(R.id.hv_time_limited_move) != null
                && home.findViewById(R.id.hv_time_limited_move).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.hv_time_limited_move).performClick();
        Intent next = waitForStart(home);
        assertEquals(HappyReturnActivity.class.getName(), next.getComponent().getClassName());
        HappyReturnActivity act = Robolectric.buildActivity(HappyReturnActivity.class, next).setup().get();
        TextView reward = act.findViewById(R.id.tv_happy_money);
        waitFor(() -> "20.00".contentEquals(reward.getText()));
        assertEquals("250.00", ((TextView) act.findViewById(R.id.tv_get_money)).getText().toString());
        assertEquals("奖励入账状态：待入帐", ((TextView) act.findViewById(R.id.tv_reward_state)).getText().toString());
        assertEquals(View.VISIBLE, act.findViewById(R.id.tv_reward_state).getVisibility());
    }

    /** The home screen's 欢乐送 dialog that asks for the deposit (another than the one given). */
    private static Dialog asked(Dialog before) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommomDialog && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** A customer pays the amount to the merchant's collection code (what the QR cashier sends). */
    private static void collect(String token, String amount) throws Exception {
        String code = body(post("gather/getGatherCode", token + "&source=3")).getAsJsonObject().get("gatherCode").getAsString();
        body(post("gather/salePosPayment", token + "&gatherCode=" + code + "&orderId=P" + System.nanoTime()
                + "&amount=" + amount + "&qrCode=1345678901234567&payType=wx"));
    }

    private static int indexOf(GridView grid, String nameCode) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (nameCode.equals(((ShopInfo) grid.getAdapter().getItem(i)).getNameCode())) {
                return i;
            }
        }
        return -1;
    }

    /** A tap that the app's double-tap guard (ClickUtils, one second) lets through. */
    private static void tap(View v) {
        waitASecond();
        v.performClick();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** What a browser does with the page: GET it, or POST its form. */
    private static String page(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
