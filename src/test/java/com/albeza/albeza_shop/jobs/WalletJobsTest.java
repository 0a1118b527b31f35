package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.AddBindActivity;
import com.albeza.albeza_shop.activity.ChangePass1Activity;
import com.albeza.albeza_shop.activity.ChangePass2Activity;
import com.albeza.albeza_shop.activity.ClerkActivity;
import com.albeza.albeza_shop.activity.ClerkManageActivity;
import com.albeza.albeza_shop.activity.FeedBackActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.ModifyClerkActivity;
import com.albeza.albeza_shop.activity.MoreActivity;
import com.albeza.albeza_shop.activity.MyCardActivity;
import com.albeza.albeza_shop.activity.MyCardDetailActivity;
import com.albeza.albeza_shop.activity.ProfitMoneyActivity;
import com.albeza.albeza_shop.activity.RegSucceedActivity;
import com.albeza.albeza_shop.activity.RegisterActivity;
import com.albeza.albeza_shop.activity.SetPwdActivity;
import com.albeza.albeza_shop.activity.SetupActivity;
import com.albeza.albeza_shop.activity.TXActivity;
import com.albeza.albeza_shop.activity.TXRecordActivity;
import com.albeza.albeza_shop.activity.WalletActivity;
import com.albeza.albeza_shop.activity.WithMoneyActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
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
        // the list's footer row "add a clerk"
        ((android.view.View) ReflectionHelpers.getField(manage, "footView")).performClick();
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
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 + rows.getFooterViewsCount());

        Intent clerkHome = waitForStart(logIn(clerk, "clerk123"));
        assertEquals(ClerkActivity.class.getName(), clerkHome.getComponent().getClassName());
    }

    /**
     * Job 17: the unsettled money of a day's T0 sale is withdrawn from the wallet to the settlement
     * card, and the withdrawal shows in the records.
     */
    @Test
    public void unsettledMoneyIsWithdrawnAndRecorded() throws Exception {
        String phone = "13922345603";
        approvedMerchant(phone);
        String token = "token=" + enc(UserData.getUserDataInSP().getToken()) + "&mobile=" + phone;
        // what the cashier, the settlement-card and pay-password screens send
        String gc = post("gather/getGatherCode", FORM, token + "&source=2")
                .replaceAll("(?s).*\"gatherCode\":\"([^\"]+)\".*", "$1");
        ok(post("gather/salePosPayment", FORM, token + "&gatherCode=" + gc
                + "&orderId=O1&amount=120.00&qrCode=1234567890123456&payType=wx&settleMent=1"));
        settleCard(token);
        ok(post("card/newCreateMobileCode", FORM, "mobile_no=" + phone + "&hmac=x&type=100090"));
        ok(post("userUpdateController/validationCode", FORM, token + "&code=" + server.lastSmsCode(phone)));
        ok(post("userUpdateController/commitPayPwd", FORM, token + "&password=" + enc(EncRSA.EncPass("123456"))));

        Intent toWallet = new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class).putExtra("money_sum", "0");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, toWallet).setup().get();
        TextView balance = wallet.findViewById(R.id.tv_balance);
        waitFor(() -> "120.00元".equals(balance.getText().toString()));
        wallet.findViewById(R.id.hv_tixian).performClick();
        Intent toTx = waitForStart(wallet);
        assertEquals(TXActivity.class.getName(), toTx.getComponent().getClassName());
        TXActivity tx = Robolectric.buildActivity(TXActivity.class, toTx).setup().get();
        ((EditText) tx.findViewById(R.id.et_tx_amount)).setText("50");
        ((EditText) tx.findViewById(R.id.et_tx_pay_pwd)).setText("123456");
        tx.findViewById(R.id.btn_tx_commit).performClick();
        waitFor(tx::isFinishing);

        TXRecordActivity records = Robolectric.buildActivity(TXRecordActivity.class).setup().get();
        ListView rows = records.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("提现金额：￥50.00", ((TextView) row.findViewById(R.id.tv_item_record_amount)).getText().toString());
        assertEquals("状态：已结算", ((TextView) row.findViewById(R.id.tv_item_record_state)).getText().toString());
    }

    /**
     * Job 18: the profit wallet shows its balance; its withdrawal screen names the settlement card
     * and refuses more than the balance.
     */
    @Test
    public void profitWithdrawalNamesCardAndKeepsToBalance() throws Exception {
        String phone = "13922345604";
        approvedMerchant(phone);
        settleCard("token=" + enc(UserData.getUserDataInSP().getToken()) + "&mobile=" + phone);
        ProfitMoneyActivity profit = Robolectric.buildActivity(ProfitMoneyActivity.class).setup().get();
        TextView price = profit.findViewById(R.id.tv_price);
        waitFor(() -> "0.00".equals(price.getText().toString()));
        profit.findViewById(R.id.tv_tx).performClick();
        Intent toWith = waitForStart(profit);
        WithMoneyActivity with = Robolectric.buildActivity(WithMoneyActivity.class, toWith).setup().get();
        TextView card = with.findViewById(R.id.tv_txyhk);
        waitFor(() -> card.getText().toString().equals("北京营业部(1111)"));
        ((EditText) with.findViewById(R.id.et_tx)).setText("20");
        ShadowToast.reset();
        with.findViewById(R.id.btn_tx).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }

    /** Job 29: feedback of a picked type is sent from 更多, then logging out leads to the login screen. */
    @Test
    public void feedbackIsSentAndLogOutLeadsToLogin() {
        register("13922345605");
        waitForStart(logIn("13922345605", PWD));
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.hv_feedback).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, waitForStart(more)).setup().get();
        waitFor(() -> ReflectionHelpers.getField(feedback, "bodyBeans") != null);
        feedback.findViewById(R.id.relativeLayout).performClick();
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        types.performItemClick(null, 2, 2);
        assertEquals("产品建议", ((TextView) feedback.findViewById(R.id.tv_type)).getText().toString());
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望增加夜间模式");
        ShadowToast.reset();
        feedback.findViewById(R.id.btn_next).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("提交成功，我们将尽快处理您反馈的问题", ShadowToast.getTextOfLatestToast());

        more.findViewById(R.id.btn_exit).performClick();
        ((CustomDialog) ReflectionHelpers.getField(more, "exitDialog")).findViewById(R.id.btn_dialog_positive).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        assertTrue(more.isFinishing());
        assertTrue(TextUtils.isEmpty(UserData.getUserDataInSP().getToken()));
    }

    /** Job 26: a credit card bound from 我的卡 is listed and its details show the card's bank. */
    @Test
    public void boundCreditCardIsListedWithDetails() throws Exception {
        approvedMerchant("13922345606");
        MyCardActivity cards = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        cards.findViewById(R.id.titleBar).findViewById(R.id.tv_right).performClick();
        Intent toAdd = waitForStart(cards);
        assertEquals(AddBindActivity.class.getName(), toAdd.getComponent().getClassName());
        AddBindActivity add = Robolectric.buildActivity(AddBindActivity.class, toAdd).setup().get();
        ((EditText) add.findViewById(R.id.et_card_no)).setText("5555555555554444");
        ((EditText) add.findViewById(R.id.et_card_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_card_phone)).setText("13922345606");
        ((EditText) add.findViewById(R.id.et_card_validity)).setText("12/30");
        add.findViewById(R.id.btn_add_bind).performClick();
        waitFor(add::isFinishing);

        MyCardActivity again = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        ListView rows = again.findViewById(R.id.lv_credit_card);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        MyCardDetailActivity detail = Robolectric.buildActivity(MyCardDetailActivity.class, waitForStart(again)).setup().get();
        assertEquals("银行卡(尾号4444)", ((LeftRightText) detail.findViewById(R.id.lrt_bank_name)).getRightText());
    }

    // ------------------------------------------------------------------ the flows

    /** What the settlement-card screen sends, with the SMS code the bank phone got. */
    private static void settleCard(String token) throws Exception {
        ok(post("card/newCreateMobileCode", FORM, "mobile_no=13922345699&hmac=x&type=100090"));
        ok(post("card/updateSettlementAccount", FORM, token + "&cardNo=4111111111111111&bankMobilePhone=13922345699&verifyCode="
                + server.lastSmsCode("13922345699") + "&type=100090&idCred=11010119900101123X&name=" + enc("张三")
                + "&bankName=" + enc("北京营业部") + "&cnapsNo=102100099996"));
    }

    private static final String FORM = "application/x-www-form-urlencoded";

    private static void ok(String answer) {
        assertTrue(answer, answer.contains("\"succeed\":true"));
    }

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
        ok(entered);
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
