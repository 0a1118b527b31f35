/*
 * Drives the merchant's own screens under Robolectric, one job per test, each with its own phone
 * number. A test registers and logs in through the inherited helpers, then builds each next
 * activity from the intent the previous screen started, fills its views, clicks, and waits for a
 * toast, a finishing screen or a list count, because the backend replies arrive asynchronously.
 * Some steps skip the UI and post straight to backend endpoints (gather code, sale, settlement
 * card, pay password, operator profit credit) to set up the state the screens then show. SMS codes
 * are read back from the shared `server`, as `confirmClerk` and `settleCard` do.
 */
package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.albeza.albeza_shop.activity.ProfitInInfoActivity;
import com.albeza.albeza_shop.activity.ProfitMoneyActivity;
import com.albeza.albeza_shop.activity.ProfitOutInfoActivity;
import com.albeza.albeza_shop.activity.RecordProfitActivity;
import com.albeza.albeza_shop.activity.SetupActivity;
import com.albeza.albeza_shop.activity.TXActivity;
import com.albeza.albeza_shop.activity.TXRecordActivity;
import com.albeza.albeza_shop.activity.WalletActivity;
import com.albeza.albeza_shop.activity.WithMoneyActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.fragment.BaseFragment;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/**
 * The merchant's own jobs from the 我的 tab against the local backend stand-in: clerks, the login
 * password, the wallet's withdrawal records, the profit wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest extends HomeJobsBase {

    /** Job 28: the login password is changed (old one checked first), and only the new one logs in. */
    @Test
    public void changedLoginPasswordLogsIn() throws Exception {
        // The second argument differs between tests (false here, true where a settlement card or
        // sale follows); its meaning is left to the base class.
        registerMerchant("13922345601", false);
        logInToHome("13922345601");
        // The first screen takes the current password `PWD` and only moves on to the second screen
        // once that old password is accepted.
        ChangePass1Activity p1 = Robolectric.buildActivity(ChangePass1Activity.class).setup().get();
        ((EditText) p1.findViewById(R.id.et_pwd)).setText(PWD);
        p1.findViewById(R.id.btn_next).performClick();
        // `waitForStart` hands back the intent `p1` started, so the second screen is built from
        // exactly what the first one passed on.
        Intent toP2 = waitForStart(p1);
        assertEquals(ChangePass2Activity.class.getName(), toP2.getComponent().getClassName());
        ChangePass2Activity p2 = Robolectric.buildActivity(ChangePass2Activity.class, toP2).setup().get();
        ((EditText) p2.findViewById(R.id.et_pwd1)).setText("xyz98765");
        ((EditText) p2.findViewById(R.id.et_pwd2)).setText("xyz98765");
        // Cleared so the toast assertion after the click can only read the toast this click
        // produced.
        ShadowToast.reset();
        p2.findViewById(R.id.btn_next).performClick();
        Intent back = waitForStart(p2);
        assertEquals(SetupActivity.class.getName(), back.getComponent().getClassName());
        // The success toast is asserted together with the return to the setup screen, so both the
        // navigation and the message come from the same reply.
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // the login screen offers the new password
        assertEquals("xyz98765", ((EditText) openLogin().findViewById(R.id.et_pwd)).getText().toString());

        // The old password is now refused; the reply is asynchronous, hence the wait for any toast
        // before reading its text.
        logIn("13922345601", PWD);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // Only the new password `xyz98765` reaches the home screen.
        Intent home = waitForStart(logIn("13922345601", "xyz98765"));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    /**
     * Job 27, from 我的: two clerks are added (a mismatched confirmation is caught first), the first
     * gets a new password and logs in with it onto the clerk screen, the second is deleted.
     */
    @Test
    public void clerksAreAddedEditedAndDeleted() throws Exception {
        // Registers and logs in this number and opens the 我的 tab, returning the home activity the
        // clicks start from.
        HomeActivity home = mineTab("13922345602");
        home.findViewById(R.id.hv_clerk_manage).performClick();
        // The controller is kept, not just the activity, so the list can be paused and resumed
        // later to show the server's current clerks.
        ActivityController<ClerkManageActivity> list = Robolectric.buildActivity(ClerkManageActivity.class, waitForStart(home)).setup();
        ClerkManageActivity manage = list.get();
        ListView rows = manage.findViewById(R.id.listView);
        // The same add flow runs for two clerk numbers, so both rows exist before one is edited
        // and the other deleted.
        for (String clerk : new String[]{"13922345612", "13922345613"}) {
            // the list's footer row "add a clerk"
            ((View) ReflectionHelpers.getField(manage, "footView")).performClick();
            ModifyClerkActivity add = Robolectric.buildActivity(ModifyClerkActivity.class, waitForStart(manage)).setup().get();
            ((LabelEditText) add.findViewById(R.id.let_clerk_phone)).getEditText().setText(clerk);
            ((LabelEditText) add.findViewById(R.id.let_clerk_add_name)).getEditText().setText("小王");
            // Only `13922345612` ends in "2", so only the first clerk meets the mismatched
            // confirmation; the form stays open and is confirmed again on the next line.
            if (clerk.endsWith("2")) {
                assertEquals("两次输入的密码不一致", confirmClerk(add, clerk, "clerk123", "clerk124"));
            }
            assertEquals("添加成功", confirmClerk(add, clerk, "clerk123", "clerk123"));
        }
        // Cycling pause and resume is what the test relies on to see the added rows.
        list.pause().resume();
        // The adapter of a ListView with footers also counts the footer rows, so two clerks mean 2
        // plus the footer count.
        waitFor(() -> rows.getAdapter().getCount() == 2 + rows.getFooterViewsCount());

        // Row 0 is taken to be `13922345612`, since the edit below confirms with that number's SMS
        // code.
        rows.performItemClick(null, 0, 0);
        ModifyClerkActivity edit = Robolectric.buildActivity(ModifyClerkActivity.class, waitForStart(manage)).setup().get();
        // The SMS code from adding this clerk is still on record, so `confirmClerk` reuses it and
        // does not request a new one.
        assertEquals("修改成功", confirmClerk(edit, "13922345612", "clerk456", "clerk456"));
        // Row 1 is the second clerk, `13922345613`, which is deleted.
        rows.performItemClick(null, 1, 1);
        ModifyClerkActivity delete = Robolectric.buildActivity(ModifyClerkActivity.class, waitForStart(manage)).setup().get();
        // The title bar's right text is the delete action; it opens a confirmation dialog whose
        // positive button sends the deletion.
        delete.findViewById(R.id.titleBar).findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        // The screen finishes once the deletion reply arrives, and only then is the toast read.
        waitFor(delete::isFinishing);
        assertEquals("删除成功", latestToast());
        list.pause().resume();
        // After the deletion, one clerk remains besides the footer rows.
        waitFor(() -> rows.getAdapter().getCount() == 1 + rows.getFooterViewsCount());

        // The edited clerk logs in with `clerk456` and lands on the clerk screen rather than the
        // merchant home.
        Intent clerkHome = waitForStart(logIn("13922345612", "clerk456"));
        assertEquals(ClerkActivity.class.getName(), clerkHome.getComponent().getClassName());
    }

    /** Confirms the clerk form with the SMS code the phone got and the password twice; gives the toast. */
    private static String confirmClerk(ModifyClerkActivity form, String phone, String pwd, String again) {
        // A code is requested only when none is on record for the phone, so later calls for the
        // same phone reuse it. For example, the mismatch try and the retry of `13922345612` both
        // use one code.
        if (server.lastSmsCode(phone) == null) {
            ShadowToast.reset();
            form.findViewById(R.id.btn_clerk_sms_code).performClick();
            // the code's answer is shown before the form is sent
            waitFor(() -> latestToast() != null);
        }
        ((LabelEditText) form.findViewById(R.id.let_clerk_input_code)).getEditText().setText(server.lastSmsCode(phone));
        ((LabelEditText) form.findViewById(R.id.let_clerk_password)).getEditText().setText(pwd);
        ((LabelEditText) form.findViewById(R.id.let_clerk_password_confirm)).getEditText().setText(again);
        // Reset before the click, so the wait below waits for this submission's toast and not for
        // one left over from the SMS request.
        ShadowToast.reset();
        form.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> latestToast() != null);
        // Returned so the caller can assert the exact message, whether it is a refusal or a
        // success.
        return latestToast();
    }

    /**
     * Job 17, from 我的: the unsettled money of a day's T0 sale is withdrawn twice in a row from the
     * wallet to the settlement card; each time the amount available then is shown, and both
     * withdrawals show in the records.
     */
    @Test
    public void unsettledMoneyIsWithdrawnTwiceAndRecorded() throws Exception {
        String phone = "13922345603";
        registerMerchant(phone, true);
        Intent toHome = logInToHome(phone);
        // Query prefix for the direct posts below: the stored login token passed through `enc`,
        // followed by the phone.
        String token = "token=" + enc(UserData.getUserDataInSP().getToken()) + "&mobile=" + phone;
        // what the cashier, the settlement-card and pay-password screens send
        String gc = body(post("gather/getGatherCode", token + "&source=2"))
                .getAsJsonObject().get("gatherCode").getAsString();
        // A sale of 120.00 is posted, which is the amount the wallet then offers for withdrawal.
        body(post("gather/salePosPayment", token + "&gatherCode=" + gc
                + "&orderId=O1&amount=120.00&qrCode=1234567890123456&payType=wx&settleMent=1"));
        // A withdrawal needs a settlement card, bound here without the UI.
        settleCard(token);
        // An SMS code is requested, then checked by `validationCode`, and only then is the pay
        // password `123456` committed. It goes through `EncRSA.EncPass` first and then `enc`, and
        // the withdrawal form below types the same password.
        body(post("card/newCreateMobileCode", "mobile_no=" + phone + "&hmac=x&type=100090"));
        body(post("userUpdateController/validationCode", token + "&code=" + server.lastSmsCode(phone)));
        body(post("userUpdateController/commitPayPwd", token + "&password=" + enc(EncRSA.EncPass("123456"))));

        // Built from the intent the login started.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        home.findViewById(R.id.tv_my).performClick();
        // A one-element array so the lambda below can store the started intent, since a lambda
        // can't assign a local variable.
        Intent[] toWallet = new Intent[1];
        // the entry opens once 我的 has the balance
        waitFor(() -> home.findViewById(R.id.hv_balance) != null && home.findViewById(R.id.hv_balance).performClick()
                && (toWallet[0] = shadowOf(home).getNextStartedActivity()) != null);
        // The controller is kept so the wallet can be paused and resumed after each withdrawal to
        // refresh the balance.
        ActivityController<WalletActivity> walletScreen = Robolectric.buildActivity(WalletActivity.class, toWallet[0]).setup();
        WalletActivity wallet = walletScreen.get();
        TextView balance = wallet.findViewById(R.id.tv_balance);
        // Each pair holds the balance expected before the withdrawal and the amount withdrawn:
        // 120.00 less 50 gives 70.00, from which 30 is then withdrawn.
        for (String[] tx : new String[][]{{"120.00", "50"}, {"70.00", "30"}}) {
            // The wallet shows the balance with a 元 suffix, e.g. "120.00元".
            waitFor(() -> (tx[0] + "元").equals(balance.getText().toString()));
            wallet.findViewById(R.id.hv_tixian).performClick();
            Intent toTx = waitForStart(wallet);
            assertEquals(TXActivity.class.getName(), toTx.getComponent().getClassName());
            TXActivity txScreen = Robolectric.buildActivity(TXActivity.class, toTx).setup().get();
            TextView available = txScreen.findViewById(R.id.tv_tx_balance);
            // The withdrawal screen loads its own available amount, so the test waits for it
            // before typing.
            waitFor(() -> ("可提现金额：￥" + tx[0]).equals(available.getText().toString()));
            ((EditText) txScreen.findViewById(R.id.et_tx_amount)).setText(tx[1]);
            ((EditText) txScreen.findViewById(R.id.et_tx_pay_pwd)).setText("123456");
            txScreen.findViewById(R.id.btn_tx_commit).performClick();
            // Finishing marks the withdrawal's success reply; the next round then expects 70.00.
            waitFor(txScreen::isFinishing);
            walletScreen.pause().resume();
        }

        // Opened directly, without an intent; the screen fetches the records itself.
        TXRecordActivity records = Robolectric.buildActivity(TXRecordActivity.class).setup().get();
        ListView rows = records.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Position 1 is expected to be the 50 withdrawal, shown with two decimals and the settled
        // state.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("提现金额：￥50.00", ((TextView) row.findViewById(R.id.tv_item_record_amount)).getText().toString());
        assertEquals("状态：已结算", ((TextView) row.findViewById(R.id.tv_item_record_state)).getText().toString());
    }

    /**
     * Job 18: two profits the operators credit show in the profit wallet reached from 我的; its
     * withdrawal screen names the settlement card and refuses more than the balance; a withdrawal
     * takes the balance down, and the bill lists the ins and the out, each with its details.
     */
    @Test
    public void profitIsCreditedWithdrawnAndBilled() throws Exception {
        String phone = "13922345604";
        registerMerchant(phone, true);
        // Two profits are credited through the operator endpoint before login, with the source
        // text passed through `enc`; 30.00 plus 12.50 makes the 42.50 shown below.
        body(post("operator/creditProfit", "mobile=" + phone + "&amount=30.00&source=" + enc("推荐奖励")));
        body(post("operator/creditProfit", "mobile=" + phone + "&amount=12.50&source=" + enc("交易分润")));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logInToHome(phone)).setup().get();
        // Needs the token stored by the login on the line above, so it must run after it.
        settleCard("token=" + enc(UserData.getUserDataInSP().getToken()) + "&mobile=" + phone);
        home.findViewById(R.id.tv_my).performClick();
        waitFor(() -> home.findViewById(R.id.shop_profit_wallet_rl) != null);
        home.findViewById(R.id.shop_profit_wallet_rl).performClick();
        ProfitMoneyActivity profit = Robolectric.buildActivity(ProfitMoneyActivity.class, waitForStart(home)).setup().get();
        TextView price = profit.findViewById(R.id.tv_price);
        // The profit wallet shows the bare amount, with no currency sign.
        waitFor(() -> "42.50".equals(price.getText().toString()));
        // One row for each credit.
        assertEquals(2, ((ListView) profit.findViewById(R.id.listView)).getAdapter().getCount());
        profit.findViewById(R.id.tv_tx).performClick();
        WithMoneyActivity with = Robolectric.buildActivity(WithMoneyActivity.class, waitForStart(profit)).setup().get();
        TextView card = with.findViewById(R.id.tv_txyhk);
        // The card shows the bank name bound by `settleCard` and the last four digits of
        // `4111111111111111`.
        waitFor(() -> card.getText().toString().equals("北京营业部(1111)"));
        ((EditText) with.findViewById(R.id.et_tx)).setText("50");
        ShadowToast.reset();
        // 50 is more than 42.50; the refusal toast is asserted with no wait, so the screen checks
        // the balance before sending anything.
        with.findViewById(R.id.btn_tx).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        ((EditText) with.findViewById(R.id.et_tx)).setText("20");
        // 20 fits the balance and is sent; the screen finishes on success.
        with.findViewById(R.id.btn_tx).performClick();
        waitFor(with::isFinishing);

        // A fresh profit screen loads the new balance: 42.50 less 20 is 22.50.
        ProfitMoneyActivity again = Robolectric.buildActivity(ProfitMoneyActivity.class).setup().get();
        waitFor(() -> "22.50".equals(((TextView) again.findViewById(R.id.tv_price)).getText().toString()));
        again.findViewById(R.id.tv_zd).performClick();
        RecordProfitActivity bill = Robolectric.buildActivity(RecordProfitActivity.class, waitForStart(again)).setup().get();
        // The bill's pages are a private field, read by reflection: page 0 lists the ins and page
        // 1 the outs.
        BaseFragment[] pages = ReflectionHelpers.getField(bill, "mFragments");
        ListView ins = pages[0].getView().findViewById(R.id.listView);
        waitFor(() -> ins.getAdapter().getCount() == 2);
        // Row 1 is expected to be the first credit, the 推荐奖励 one of 30.00.
        ins.performItemClick(null, 1, 1);
        ProfitInInfoActivity in = Robolectric.buildActivity(ProfitInInfoActivity.class, waitForStart(bill)).setup().get();
        assertEquals("推荐奖励 ￥30.00", text(in, R.id.tv_syly) + " " + text(in, R.id.tv_yhje));
        ListView outs = pages[1].getView().findViewById(R.id.listView);
        waitFor(() -> outs.getAdapter().getCount() == 1);
        outs.performItemClick(null, 0, 0);
        ProfitOutInfoActivity out = Robolectric.buildActivity(ProfitOutInfoActivity.class, waitForStart(bill)).setup().get();
        // The withdrawal of 20.00 shows a fee of 2.00, leaving 18.00 paid to the settlement card
        // number.
        assertEquals("20.00 2.00 18.00 4111111111111111", text(out, R.id.tv_txje) + " " + text(out, R.id.tv_txsxy)
                + " " + text(out, R.id.tv_kdzje) + " " + text(out, R.id.tv_jskh));
    }

    /**
     * Reads a TextView's current text, so one assertion can join several fields.
     */
    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Job 29: feedback of a picked type is sent from 更多, then logging out leads to the login screen. */
    @Test
    public void feedbackIsSentAndLogOutLeadsToLogin() throws Exception {
        // Registered without the second flag, as in the password test: this job needs no card.
        registerMerchant("13922345605", false);
        logInToHome("13922345605");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.hv_feedback).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, waitForStart(more)).setup().get();
        // The feedback types arrive from the server into `bodyBeans`; the type picker is only
        // opened after they are loaded.
        waitFor(() -> ReflectionHelpers.getField(feedback, "bodyBeans") != null);
        feedback.findViewById(R.id.relativeLayout).performClick();
        // The picker shows as a popup window whose content view is the list of types.
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 2 is expected to be 产品建议, which the type field then shows.
        types.performItemClick(null, 2, 2);
        assertEquals("产品建议", ((TextView) feedback.findViewById(R.id.tv_type)).getText().toString());
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望增加夜间模式");
        ShadowToast.reset();
        feedback.findViewById(R.id.btn_next).performClick();
        // The screen finishes once the submission succeeds, and then the toast is read.
        waitFor(feedback::isFinishing);
        assertEquals("提交成功，我们将尽快处理您反馈的问题", ShadowToast.getTextOfLatestToast());

        more.findViewById(R.id.btn_exit).performClick();
        ((CustomDialog) ReflectionHelpers.getField(more, "exitDialog")).findViewById(R.id.btn_dialog_positive).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        assertTrue(more.isFinishing());
        // Logout clears the stored token, as well as finishing this screen and starting login.
        assertTrue(TextUtils.isEmpty(UserData.getUserDataInSP().getToken()));
    }

    /** Job 26: a credit card bound from 我的卡 is listed and its details show the card's bank. */
    @Test
    public void boundCreditCardIsListedWithDetails() throws Exception {
        // Registered with the second flag set, as in the other card and wallet jobs.
        registerMerchant("13922345606", true);
        logInToHome("13922345606");
        MyCardActivity cards = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        // The right text of the title bar starts the card-binding screen.
        cards.findViewById(R.id.titleBar).findViewById(R.id.tv_right).performClick();
        Intent toAdd = waitForStart(cards);
        assertEquals(AddBindActivity.class.getName(), toAdd.getComponent().getClassName());
        AddBindActivity add = Robolectric.buildActivity(AddBindActivity.class, toAdd).setup().get();
        ((EditText) add.findViewById(R.id.et_card_no)).setText("5555555555554444");
        ((EditText) add.findViewById(R.id.et_card_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_card_phone)).setText("13922345606");
        ((EditText) add.findViewById(R.id.et_card_validity)).setText("12/30");
        add.findViewById(R.id.btn_add_bind).performClick();
        // The binding screen finishes once the server accepts the card.
        waitFor(add::isFinishing);

        // A fresh card list is built so it fetches the newly bound card.
        MyCardActivity again = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        ListView rows = again.findViewById(R.id.lv_credit_card);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        MyCardDetailActivity detail = Robolectric.buildActivity(MyCardDetailActivity.class, waitForStart(again)).setup().get();
        // The detail screen shows the card's bank as the right-hand text of its bank-name row.
        assertEquals("银行卡", ((LeftRightText) detail.findViewById(R.id.lrt_bank_name)).getRightText());
    }

    /** What the settlement-card screen sends, with the SMS code the bank phone got. */
    private static void settleCard(String token) throws Exception {
        // The code is requested for the bank phone `13922345699` first, so `lastSmsCode` has one
        // to send with the card.
        body(post("card/newCreateMobileCode", "mobile_no=13922345699&hmac=x&type=100090"));
        // Binds `4111111111111111` under bank name 北京营业部, which the profit withdrawal screen later
        // shows as "北京营业部(1111)"; the text values go through `enc` and `token` supplies the login.
        body(post("card/updateSettlementAccount", token + "&cardNo=4111111111111111&bankMobilePhone=13922345699&verifyCode="
                + server.lastSmsCode("13922345699") + "&type=100090&idCred=11010119900101123X&name=" + enc("张三")
                + "&bankName=" + enc("北京营业部") + "&cnapsNo=102100099996"));
    }
}
