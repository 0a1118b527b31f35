/*
 * Exercises the BillPayment jobs, and the card and QR screens they start, against a SmartPosServer
 * started per test and TyReaderSim readers attached by Bluetooth address. setUp points
 * SdkConfig.baseUrl at the server, resets BillPayment and gives the reader one card. Most tests
 * then call startUpAndInit, and the direct card consumes also need a sessionId from signUp.
 * Callbacks land in Result objects, whose await polls the main looper until one arrives. Screen
 * tests take the intent startPayment sent from the host activity, build that screen, pick a reader
 * on it, confirm its dialogs and answer the sub-screens it opens for a result.
 */
package com.dalvonor.smartpos.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dalvonor.smartpos.sdk.api.model.BLCPConsumeMsg;
import com.dalvonor.smartpos.sdk.api.model.BLCPPreAuthCompleteMsg;
import com.dalvonor.smartpos.sdk.api.model.BLCPPreAuthCompleteVoidMsg;
import com.dalvonor.smartpos.sdk.api.model.BLCPPreAuthMsg;
import com.dalvonor.smartpos.sdk.api.model.BLCPPreAuthVoidMsg;
import com.dalvonor.smartpos.sdk.api.model.BLCPRefundMsg;
import com.dalvonor.smartpos.sdk.api.model.BLCPSignUpToTradeMsg;
import com.dalvonor.smartpos.sdk.api.model.BLCPVoidMsg;
import com.dalvonor.smartpos.sdk.api.model.BLInitMsg;
import com.dalvonor.smartpos.sdk.api.model.BLPaymentRequest;
import com.dalvonor.smartpos.sdk.api.model.BLQueryTransRecordMsg;
import com.dalvonor.smartpos.sdk.api.model.BLReceiptQueryMsg;
import com.dalvonor.smartpos.sdk.core.base.SdkConfig;
import com.dalvonor.smartpos.sdk.core.device.CheckDeviceInfoListener;
import com.dalvonor.smartpos.sdk.core.device.DeviceControllerService;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.CPDeviceEvent;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.BaseCpActivity;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.CPPreAuthActivity;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.CPPreAuthCompleteActivity;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.CPPreAuthCompleteVoidActivity;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.CPPreAuthVoidActivity;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.CPRefundActivity;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.CPVoidActivity;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.CpConsumeActivity;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.CpSignatureActivity;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.QueryCardStatusActivity;
import com.dalvonor.smartpos.sdk.core.payment.scan.view.QRCodePaymentActivity;
import com.dalvonor.mpos.porting.ConnectDeviceListener;
import com.dalvonor.mpos.porting.MPOSException;
import com.cylalix.f.TyReaderSim;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.albeza.box.alipay.KQ_TY_PayManger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import smartposserver.SmartPosServer;

/**
 * The SDK's jobs as a caller (KQ_TY_PayManger) uses them: start up and sign up, a card consume,
 * and the queries, against the local SDK server stand-in and a simulated MP46 reader (TyReaderSim)
 * driven by the whty driver that assets/trade.properties names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillPaymentJobsTest {

    /** Collects one callback outcome. */
    static class Result implements BillPaymentCallback {
        /**
         * kind is success, failed or cancel, depending on which callback ran, and json is its
         * text; a later callback overwrites an earlier one.
         */
        String kind, json;

        @Override public void onSuccess(String s) { kind = "success"; json = s; }
        @Override public void onFailed(String s) { kind = "failed"; json = s; }
        @Override public void onCancel(String s) { kind = "cancel"; json = s; }

        /**
         * Polls for up to 10 s, draining the main looper every 5 ms so callbacks posted there can
         * run, and fails with "no callback" if none came.
         */
        Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (kind == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertNotNull("no callback", kind);
            return this;
        }

        JsonObject obj() {
            return JsonParser.parseString(json).getAsJsonObject();
        }

        /**
         * The data object of the callback text, e.g. the one holding sessionId after signUp.
         */
        JsonObject data() {
            return obj().getAsJsonObject("data");
        }
    }

    /**
     * Bluetooth address the default reader is attached under and picked by.
     */
    private static final String MAC = "00:11:22:33:44:55";
    private SmartPosServer server;
    private Application app;
    private Activity activity;
    private Map<String, String> card;
    /** The reader picked in a card screen's search list. */
    private CPDeviceEvent picked = new CPDeviceEvent("MP46-SIM", MAC);

    @Before
    public void setUp() throws Exception {
        // A new server per test, started before its URL is handed to SdkConfig; tearDown stops it,
        // so its request log holds only this test's calls.
        server = new SmartPosServer().start();
        SdkConfig.baseUrl = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
        // A plain host activity: startPayment starts screens from it and startSignUp takes it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillPayment.reset(app);
        // The third constructor value, SIM0001, comes back as the device KSN in the KQ manager
        // test.
        TyReaderSim reader = new TyReaderSim("MP46-SIM", "TY0001", "SIM0001");
        TyReaderSim.attach(MAC, reader);
        card = new HashMap<String, String>();
        card.put("cardNumber", "6222021234567890123");
        card.put("expiryDate", "2512");
        card.put("cardType", "00");
        card.put("track2", "6222021234567890123=25121010000000000");
        card.put("pin", "123456");
        // Every job and screen below reads this one card from the reader.
        reader.present(card);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** startUp, then the reader connected as the README's example does (as the SDK's card screens do), then initPayment. */
    private void startUpAndInit() throws Exception {
        BillPayment.startUp(app, "KQ");
        final CountDownLatch connected = new CountDownLatch(1);
        final DeviceControllerService dev = DeviceControllerService.getInstance();
        // The device is initialised and connected only once checkDeviceInfo succeeds; both failure
        // callbacks do nothing, so a failure shows up as the 5 s wait below timing out.
        dev.checkDeviceInfo("MP46-SIM", MAC, new CheckDeviceInfoListener() {
            @Override
            public void onCheckDeviceInfoSuccess() {
                dev.init(app);
                dev.connectDevice(MAC, new ConnectDeviceListener() {
                    @Override public void connectSuccess() { connected.countDown(); }
                    @Override public void connectFailed(MPOSException e) { }
                });
            }

            @Override
            public void onCheckDeviceInfoFailed(MPOSException e) { }
        });
        assertTrue(connected.await(5, TimeUnit.SECONDS));

        BLInitMsg init = new BLInitMsg();
        init.merchantId = "812000000000001";
        init.terminalId = "T0000001";
        Result r = new Result();
        BillPayment.initPayment(app, init, r);
        // The json text is the assertion message and success the expected kind, so a failed init
        // prints the SDK's answer.
        assertEquals(r.await().json, "success", r.kind);
        assertTrue(BillPayment.isInit());
        // After init the batch number starts at 000001.
        assertEquals("000001", BillPayment.getTermBatchNo(app));
    }

    private String signUp() throws Exception {
        Result r = new Result();
        BillPayment.startSignUp(activity, r);
        assertEquals(r.await().json, "success", r.kind);
        // The session id from sign-up is what each direct consume must carry.
        return r.data().get("sessionId").getAsString();
    }

    /**
     * Reads the card and takes the PIN on one request; the PIN result is returned whole without
     * checking its kind, so callers check its code, e.g. 00 or 94.
     */
    private JsonObject consume(String sessionId, String orderId, String amt) throws Exception {
        BLCPSignUpToTradeMsg msg = new BLCPSignUpToTradeMsg();
        msg.sessionId = sessionId;
        msg.orderId = orderId;
        msg.amt = amt;
        msg.merchName = "测试商户";
        BLPaymentRequest<BLCPSignUpToTradeMsg> request = new BLPaymentRequest<BLCPSignUpToTradeMsg>();
        request.data = msg;
        Result read = new Result();
        BillPayment.startReadCard(request, read);
        assertEquals(read.await().json, "success", read.kind);
        // The 19-digit number keeps its first 6 and last 4 digits with 9 stars between: 622202,
        // *********, 0123.
        assertEquals("622202*********0123", read.data().get("cardNo").getAsString());

        Result pay = new Result();
        BillPayment.startInputPin(request, pay);
        pay.await();
        return pay.obj();
    }

    @Test
    public void startUpAndSignUpLoadsTheServersWorkingKeysIntoTheReader() throws Exception {
        // Before startUp, sign-up fails with SDK_CLIENT_1002.
        Result early = new Result();
        BillPayment.startSignUp(activity, early);
        assertEquals("failed", early.await().kind);
        assertEquals("SDK_CLIENT_1002", early.obj().get("code").getAsString());

        startUpAndInit();
        // the whty driver that trade.properties names for an MP46 drives the reader
        assertEquals("T-MP46", DeviceControllerService.getInstance().getDeviceInfo().PID);
        // calcMAC is null here, so the 16-character answer after signUp is a change sign-up made.
        assertNull(DeviceControllerService.getInstance().calcMAC("0102030405060708"));
        String sessionId = signUp();

        assertFalse(sessionId.isEmpty());
        // the reader holds the MAC key now (the PIN and track keys serve each consume)
        assertEquals(16, DeviceControllerService.getInstance().calcMAC("0102030405060708").length());
        // The three message codes are only checked for presence in the log, not for order.
        assertTrue(server.requests().containsAll(java.util.Arrays.asList("SDK001", "SDK020", "SDK233")));
    }

    /** The app's KQ manager reads the SDK's answers into its beans (device SN, init result). */
    @Test
    public void kqPayManagerGetsTheReaderSnAndInitialises() throws Exception {
        startUpAndInit();
        // Slot 0 holds the KSN, slot 1 the init outcome and slot 2 the init failure text.
        final String[] got = new String[4];
        KQ_TY_PayManger kq = KQ_TY_PayManger.getInstance();
        kq.getDevKSN(activity, new KQ_TY_PayManger.ResultCallBack() {
            @Override public void onSucceed(Object message, Object data) { got[0] = String.valueOf(data); }
            @Override public void onFailure(Object code, String msg) { got[0] = "failed " + code + " " + msg; }
        });
        Map<String, String> map = new HashMap<String, String>();
        map.put("merchantId", "812000000000001");
        kq.initPayment(app, map, new KQ_TY_PayManger.ResultCallBack() {
            @Override public void onSucceed(Object message, Object data) { got[1] = "ok"; }
            @Override public void onFailure(Object code, String msg) { got[1] = String.valueOf(code); got[2] = msg; }
        });
        // Both calls answer asynchronously, so the loop drains the main looper until both slots
        // are filled or 10 s pass.
        long end = System.currentTimeMillis() + 10000;
        while ((got[0] == null || got[1] == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // SIM0001 is the third value the reader was built with in setUp; it arrives as data and is
        // kept by getDevKsn.
        assertEquals("SIM0001", got[0]);
        assertEquals("SIM0001", kq.getDevKsn());
        // no terminalId: the SDK refuses the message before sending it
        assertEquals("SDK_CLIENT_1001", got[1]);
        assertTrue(got[2].contains("merchantId+terminalId"));
        // The refused init leaves the reader connected.
        assertTrue(kq.isDeviceConnected());
    }

    @Test
    public void consumeReadsTheCardTakesThePinAndIsAcceptedOnce() throws Exception {
        startUpAndInit();
        String sessionId = signUp();

        JsonObject paid = consume(sessionId, "ORD0001", "12.34");

        assertEquals(paid.toString(), "00", paid.get("code").getAsString());
        assertEquals("ORD0001", paid.getAsJsonObject("data").get("orderId").getAsString());
        assertEquals("12.34", paid.getAsJsonObject("data").get("amt").getAsString());

        // the session closes with the trade: the same session can't pay again
        BLCPSignUpToTradeMsg again = new BLCPSignUpToTradeMsg();
        again.sessionId = sessionId;
        again.orderId = "ORD0002";
        again.amt = "1.00";
        BLPaymentRequest<BLCPSignUpToTradeMsg> request = new BLPaymentRequest<BLCPSignUpToTradeMsg>();
        request.data = again;
        Result r = new Result();
        // SDK_CLIENT_1001 is the same code the SDK gives a message it refuses before sending.
        BillPayment.startReadCard(request, r);
        assertEquals("failed", r.await().kind);
        assertEquals("SDK_CLIENT_1001", r.obj().get("code").getAsString());

        // a second amount in a new session; a used order id is refused by the server
        JsonObject second = consume(signUp(), "ORD0002", "0.50");
        // ORD0002 still succeeds, so the refused attempt above left that order id unused.
        assertEquals(second.toString(), "00", second.get("code").getAsString());
        assertEquals("0.50", second.getAsJsonObject("data").get("amt").getAsString());
        // Each consume signs up anew, so only the reused order id ORD0001 can draw code 94.
        JsonObject dup = consume(signUp(), "ORD0001", "1.00");
        assertEquals("94", dup.get("code").getAsString());
    }

    @Test
    public void queriesFindTheTradeAndSettlementMovesTheBatchOn() throws Exception {
        startUpAndInit();
        // This one 8.00 consume is the only trade the queries below can find.
        consume(signUp(), "ORD0100", "8.00");

        BLQueryTransRecordMsg query = new BLQueryTransRecordMsg();
        query.orderId = "ORD0100";
        // Page 1 of size 10; a total of 1 counts the single matching trade.
        query.pageIndex = "1";
        query.pageSize = "10";
        Result records = new Result();
        BillPayment.queryTransRecord(app, query, records);
        assertEquals(records.await().json, "success", records.kind);
        assertEquals("1", records.data().get("total").getAsString());

        Result details = new Result();
        com.dalvonor.smartpos.sdk.api.model.BLQueryTransDetailsMsg detailsMsg = new com.dalvonor.smartpos.sdk.api.model.BLQueryTransDetailsMsg();
        detailsMsg.transType = "CP";
        detailsMsg.orderId = "ORD0100";
        detailsMsg.txnTypeCode = "PUR";
        BillPayment.queryTransDetails(app, detailsMsg, details);
        assertEquals(details.await().json, "success", details.kind);
        // This idTxnCtrl keys the receipt query next.
        String idTxnCtrl = details.data().get("idTxnCtrl").getAsString();

        BLReceiptQueryMsg receipt = new BLReceiptQueryMsg();
        receipt.idTxnCtrl = idTxnCtrl;
        Result slip = new Result();
        BillPayment.receiptQuery(app, receipt, slip);
        assertEquals(slip.await().json, "success", slip.kind);
        // The receipt text carries the 8.00 paid above.
        assertTrue(slip.data().get("receipt").getAsString().contains("RMB 8.00"));

        Result settle = new Result();
        BillPayment.settlementTrans(app, settle);
        assertEquals(settle.await().json, "success", settle.kind);
        // Settlement advances the batch number by one, from 000001 to 000002.
        assertEquals("000002", BillPayment.getTermBatchNo(app));
    }

    /**
     * CSB: the payer's code comes to authListener; the order is queried only after the payer has
     * had time, and again while it waits; its last state (still waiting, no payer here) to listener.
     */
    @Test
    public void scanCsbHandsOutThePaymentCodeThenQueriesTheOrder() throws Exception {
        startUpAndInit();
        com.dalvonor.smartpos.sdk.api.model.BLScanCSBConsumeMsg msg = new com.dalvonor.smartpos.sdk.api.model.BLScanCSBConsumeMsg();
        msg.orderId = "QR0001";
        msg.amt = "3.50";
        msg.payType = "CUPCSB";
        Result code = new Result();
        Result result = new Result();
        // result gets the order's final state and code gets the payment code; code is awaited
        // first.
        BillPayment.startScanCSBWithAuthCode(activity, msg, result, code);
        assertEquals(code.await().json, "success", code.kind);
        assertEquals(18, code.data().get("authCode").getAsString().length());
        // idleFor advances the looper's clock 3 s per pass, so delayed order queries run without
        // real waiting.
        long end = System.currentTimeMillis() + 10000;
        while (result.kind == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            Thread.sleep(5);
        }
        assertEquals(result.json, "success", result.kind);
        // Exactly 40 SDK041 queries reached the server before the last state was reported, which
        // pins the query schedule.
        assertEquals(40, java.util.Collections.frequency(server.requests(), "SDK041"));
        assertEquals("W", result.data().get("txnFlag").getAsString());
        assertEquals("3.50", result.data().get("amt").getAsString());
    }

    // ---------------------------------------------------------------- payment screens

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls for up to 10 s, draining the main looper every 5 ms, then checks the condition
        // once more so a miss fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", done.call());
    }

    /** Presses the positive button of the next question dialog the screen shows. */
    private static void confirmNextDialog(final AlertDialog previous) throws Exception {
        idleUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // The dialog must be newer than previous, not a progress dialog, and showing, so
                // neither a dialog already answered nor a spinner is clicked.
                return d != null && d != previous && !(d instanceof ProgressDialog) && d.isShowing();
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The screen startPayment opened, with the simulated reader picked in its search list. */
    private <T extends BaseCpActivity> T openScreen(Class<T> screen) {
        // The next activity started from the host must be the expected screen; Robolectric does
        // not launch it, so it is built here from that intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T cp = Robolectric.buildActivity(screen, started).setup().get();
        // Reads picked at call time, so changing that field switches the reader for later screens.
        cp.onDeviceConnecting(picked);
        return cp;
    }

    /** The screen waits for the result of the screen it opened (by class); hands it back. */
    private static void answer(final Activity cp, Class<?> opened, int resultCode, Intent data) throws Exception {
        final String name = opened.getName();
        idleUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override public Boolean call() {
                // Peeking leaves the request queued until it names the expected screen; only then
                // is it taken and answered.
                Intent next = shadowOf(cp).peekNextStartedActivityForResult() == null ? null
                        : shadowOf(cp).peekNextStartedActivityForResult().intent;
                return next != null && name.equals(next.getComponent().getClassName());
            }
        });
        shadowOf(cp).receiveResult(shadowOf(cp).getNextStartedActivityForResult().intent, resultCode, data);
    }

    private static Intent signature() {
        // A 40 by 20 RGB_565 bitmap is 40 × 20 × 2 = 1600 bytes.
        return new Intent().putExtra("INTENT_SIGNATURE_BITMAP", Bitmap.createBitmap(40, 20, Bitmap.Config.RGB_565));
    }

    /** The holder signs on a full-HD screen: the signature handed back fits the binder's 1 MB transaction buffer. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void signatureFromAFullScreenPadFitsTheResultTransaction() {
        // w360dp-h640dp at xxhdpi, 3 pixels per dp, is a 1080 by 1920 pixel screen; at 4 bytes a
        // pixel a full-screen bitmap would be 8,294,400 bytes, far above the 1,048,576 the check
        // allows.
        CpSignatureActivity sign = Robolectric.buildActivity(CpSignatureActivity.class).setup().get();
        // The drawing view is the first child of the pad container.
        android.view.View pad = ((android.view.ViewGroup) sign.findViewById(com.dalvonor.smartpos.sdk.R.id.bill99_signature_pad)).getChildAt(0);
        // A down at (10, 10) and an up at (200, 120) leave a stroke on the pad before confirm is
        // pressed.
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 200, 120, 0));
        sign.findViewById(com.dalvonor.smartpos.sdk.R.id.bill99_signature_confirm).performClick();
        Bitmap signature = shadowOf(sign).getResultIntent().getParcelableExtra("INTENT_SIGNATURE_BITMAP");
        assertTrue(signature.getByteCount() + " bytes", signature.getByteCount() < 1024 * 1024);
    }

    /**
     * Consume through CpConsumeActivity: card, holder authentication, PIN, the holder's details,
     * signature, then the trade; then a refund and a void of it through their screens.
     */
    @Test
    public void cardScreensConsumeWithAuthenticationThenRefundAndVoid() throws Exception {
        startUpAndInit();
        BLCPConsumeMsg msg = new BLCPConsumeMsg();
        msg.orderId = "ORD0200";
        msg.amt = "6.00";
        msg.name = "张三";
        msg.idCardNo = "11010519491231002X";
        BLPaymentRequest<BLCPConsumeMsg> request = new BLPaymentRequest<BLCPConsumeMsg>();
        request.data = msg;
        Result paid = new Result();
        // startPayment with a consume message starts CpConsumeActivity, as openScreen checks.
        BillPayment.startPayment(activity, request, paid);

        CpConsumeActivity consume = openScreen(CpConsumeActivity.class);
        confirmNextDialog(null);                 // authenticate before the PIN?
        confirmNextDialog(ShadowAlertDialog.getLatestAlertDialog()); // authenticated
        // The holder's name and ID number given back match those in msg.
        Intent holder = new Intent().putExtra("RESULT_TAG", 4097).putExtra("INTENT_AUTH_NAME", "张三")
                .putExtra("INTENT_AUTH_IDCARD_NO", "11010519491231002X").putExtra("INTENT_AUTH_PHONE_NO", "13800000000");
        // Results go back in order: first the holder's details to QueryCardStatusActivity, then
        // the signature; answer waits until each screen is requested.
        answer(consume, QueryCardStatusActivity.class, Activity.RESULT_OK, holder);
        answer(consume, CpSignatureActivity.class, Activity.RESULT_OK, signature());

        assertEquals(paid.await().json, "success", paid.kind);
        assertEquals("ORD0200", paid.data().get("orderId").getAsString());
        assertTrue(consume.isFinishing());
        assertTrue(server.requests().containsAll(java.util.Arrays.asList("SDK231", "SDK234", "SDK021")));

        // a part refund through CPRefundActivity, then the void of the whole trade is refused
        BLCPRefundMsg refundMsg = new BLCPRefundMsg();
        refundMsg.orderId = "RFD0200";
        // The refund points at the consume by its idTxn and takes 2.00 of the 6.00.
        refundMsg.originalIdTxn = paid.data().get("idTxn").getAsString();
        refundMsg.amt = "2.00";
        Result refunded = throughScreen(CPRefundActivity.class, refundMsg);
        assertEquals(refunded.json, "success", refunded.kind);
        assertEquals(refundMsg.originalIdTxn, refunded.data().get("originalIdTxn").getAsString());
        assertEquals("2.00", refunded.data().get("amt").getAsString());

        BLCPVoidMsg voidMsg = new BLCPVoidMsg();
        voidMsg.orderId = "VOID0200";
        voidMsg.originalIdTxn = refundMsg.originalIdTxn;
        voidMsg.amt = "6.00";
        Result voided = throughScreen(CPVoidActivity.class, voidMsg);
        assertEquals("failed", voided.kind);
        assertEquals("64", voided.obj().get("code").getAsString());
    }

    /** startPayment with a card trade: its screen reads the card and PIN, takes the signature, answers, closes. */
    private <M extends com.dalvonor.smartpos.sdk.api.model.BLPaymentMsg> Result throughScreen(
            Class<? extends BaseCpActivity> screen, M msg) throws Exception {
        // No dialog is confirmed and no other result is given, so every trade sent through here,
        // refused ones too, must ask for a signature before it answers; otherwise answer times
        // out.
        BLPaymentRequest<M> request = new BLPaymentRequest<M>();
        request.data = msg;
        Result result = new Result();
        BillPayment.startPayment(activity, request, result);
        BaseCpActivity cp = openScreen(screen);
        answer(cp, CpSignatureActivity.class, Activity.RESULT_OK, signature());
        result.await();
        // The screen closes after answering, whether the trade succeeded or failed.
        assertTrue(cp.isFinishing());
        return result;
    }

    private Result preAuth(String orderId, String amt) throws Exception {
        BLCPPreAuthMsg msg = new BLCPPreAuthMsg();
        msg.orderId = orderId;
        msg.amt = amt;
        return throughScreen(CPPreAuthActivity.class, msg);
    }

    private Result complete(JsonObject pre, String orderId, String amt) throws Exception {
        BLCPPreAuthCompleteMsg msg = new BLCPPreAuthCompleteMsg();
        msg.orderId = orderId;
        // The completion cites the pre-authorisation by its idTxn and authCode, both read from its
        // success data.
        msg.originalIdTxn = pre.get("idTxn").getAsString();
        msg.authCode = pre.get("authCode").getAsString();
        msg.amt = amt;
        return throughScreen(CPPreAuthCompleteActivity.class, msg);
    }

    private Result preAuthVoid(JsonObject pre, String orderId) throws Exception {
        BLCPPreAuthVoidMsg msg = new BLCPPreAuthVoidMsg();
        msg.orderId = orderId;
        msg.originalIdTxn = pre.get("idTxn").getAsString();
        // The void covers the whole pre-authorised amount, read back from its data.
        msg.amt = pre.get("amt").getAsString();
        return throughScreen(CPPreAuthVoidActivity.class, msg);
    }

    /**
     * A pre-authorisation through CPPreAuthActivity, then its completion through CPPreAuthCompleteActivity;
     * then one more with another reader picked.
     */
    @Test
    public void preAuthThenCompletionThroughTheirScreens() throws Exception {
        startUpAndInit();
        Result pre = preAuth("PRE0300", "50.00");
        assertEquals(pre.json, "success", pre.kind);
        assertEquals(6, pre.data().get("authCode").getAsString().length());

        // 45.00 completes less than the 50.00 authorised and is accepted.
        Result done = complete(pre.data(), "CMP0300", "45.00");
        assertEquals(done.json, "success", done.kind);
        assertEquals(pre.data().get("idTxn").getAsString(), done.data().get("originalIdTxn").getAsString());
        assertEquals("45.00", done.data().get("amt").getAsString());

        // another reader picked on the screen gets its own working keys before it takes the PIN
        TyReaderSim other = new TyReaderSim("MP46-77A1", "TY0002", "SIM0002");
        // A second reader at another address is shown the same card and picked for the next
        // screen.
        TyReaderSim.attach("00:11:22:33:44:66", other);
        other.present(card);
        picked = new CPDeviceEvent("MP46-77A1", "00:11:22:33:44:66");
        Result second = preAuth("PRE0301", "12.00");
        assertEquals(second.json, "success", second.kind);
        assertEquals("12.00", second.data().get("amt").getAsString());
        // SDK020 was sent twice in all; the second one came with the reader picked after the first
        // pre-authorisation.
        assertEquals(2, java.util.Collections.frequency(server.requests(), "SDK020"));
    }

    /** The completion's void frees the pre-authorisation, whose void then goes through, once. */
    @Test
    public void completionVoidThenPreAuthVoidThroughTheirScreens() throws Exception {
        startUpAndInit();
        JsonObject pre = preAuth("PRE0400", "10.00").data();
        JsonObject done = complete(pre, "CMP0400", "10.00").data();

        BLCPPreAuthCompleteVoidMsg undo = new BLCPPreAuthCompleteVoidMsg();
        undo.orderId = "CV0400";
        // The completion is undone by its own idTxn, not the pre-authorisation's.
        undo.originalIdTxn = done.get("idTxn").getAsString();
        undo.amt = "10.00";
        Result undone = throughScreen(CPPreAuthCompleteVoidActivity.class, undo);
        assertEquals(undone.json, "success", undone.kind);
        assertEquals(undo.originalIdTxn, undone.data().get("originalIdTxn").getAsString());

        Result voided = preAuthVoid(pre, "PV0400");
        assertEquals(voided.json, "success", voided.kind);
        assertEquals(pre.get("idTxn").getAsString(), voided.data().get("originalIdTxn").getAsString());
        // A second void of the same pre-authorisation is refused with 64, the code a void of the
        // part-refunded consume drew.
        Result again = preAuthVoid(pre, "PV0401");
        assertEquals("failed", again.kind);
        assertEquals("64", again.obj().get("code").getAsString());
    }

    /** A completion over the authorised amount, a void of a completed pre-authorisation, a second completion: refused. */
    @Test
    public void preAuthRefusesOverCompletionAndVoidOrCompletionOnceCompleted() throws Exception {
        startUpAndInit();
        JsonObject pre = preAuth("PRE0500", "20.00").data();
        // 20.01 is one cent over the 20.00 authorised and draws 61; the refusal leaves the
        // pre-authorisation open, since the exact 20.00 completion next succeeds.
        Result over = complete(pre, "CMP0500", "20.01");
        assertEquals("failed", over.kind);
        assertEquals("61", over.obj().get("code").getAsString());
        assertEquals("success", complete(pre, "CMP0501", "20.00").kind);

        Result voided = preAuthVoid(pre, "PV0500");
        assertEquals("failed", voided.kind);
        assertEquals("64", voided.obj().get("code").getAsString());
        Result twice = complete(pre, "CMP0502", "5.00");
        assertEquals("failed", twice.kind);
        assertEquals("64", twice.obj().get("code").getAsString());
    }

    /** startPayment with a CSB message: the QR screen shows the payment code; back cancels the waiting order. */
    @Test
    public void qrScreenShowsThePaymentCodeAndBackCancels() throws Exception {
        startUpAndInit();
        com.dalvonor.smartpos.sdk.api.model.BLScanCSBConsumeMsg msg = new com.dalvonor.smartpos.sdk.api.model.BLScanCSBConsumeMsg();
        msg.orderId = "QR0300";
        msg.amt = "9.90";
        msg.payType = "CUPCSB";
        BLPaymentRequest<com.dalvonor.smartpos.sdk.api.model.BLScanCSBConsumeMsg> request =
                new BLPaymentRequest<com.dalvonor.smartpos.sdk.api.model.BLScanCSBConsumeMsg>();
        request.data = msg;
        Result result = new Result();
        // With a CSB message startPayment starts the QR screen, which is built here from the
        // started intent without checking its class.
        BillPayment.startPayment(activity, request, result);

        Intent started = shadowOf(activity).getNextStartedActivity();
        final QRCodePaymentActivity qr = Robolectric.buildActivity(QRCodePaymentActivity.class, started).setup().get();
        final android.widget.ImageView code = (android.widget.ImageView) qr.findViewById(com.dalvonor.smartpos.sdk.R.id.bill99_scan_code);
        // Waits until the payment code image is set; by then the server must have seen SDK040.
        idleUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override public Boolean call() { return code.getDrawable() != null; }
        });
        assertTrue(server.requests().contains("SDK040"));

        // Back is sent straight to onKeyDown, as a key press would deliver it.
        qr.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals("cancel", result.await().kind);
        assertEquals("SDK_CLIENT_1005", result.obj().get("code").getAsString());
        assertTrue(qr.isFinishing());
    }
}
