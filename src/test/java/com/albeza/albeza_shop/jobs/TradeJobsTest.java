/*
 * Drives the merchant's collection screens the way a user would, building each Robolectric
 * activity from the Intent the previous screen started, so every step follows the app's own
 * navigation and extras. The flows covered are scanning a customer's payment code, ordering from
 * the reader, reading a swiped card up to signing, quick pay with a bound credit card and texted
 * code, the records list and detail, the web cashier page handing its code to the QR screen, and
 * the collection code's amount dialog. Each test registers and logs in a merchant with its own
 * phone number through the base class helpers, then talks to the same server through post and
 * body. The reader tests share the process-wide PayManger from MyApplication and the static
 * WisePadController.Device fields, which connectM368 fills. Private state the screens don't
 * display, such as listener lists, bundles and amounts, is read through ReflectionHelpers.
 */
package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CaptureWechatAliPayActivity;
import com.albeza.albeza_shop.activity.CardActivity;
import com.albeza.albeza_shop.activity.QuickPay1Activity;
import com.albeza.albeza_shop.activity.QuickPay2Activity;
import com.albeza.albeza_shop.activity.QuickPay3Activity;
import com.albeza.albeza_shop.activity.QuickPayPwdActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.activity.SignActivity;
import com.albeza.albeza_shop.activity.SwipeHintActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.bbpos.wisepad.WisePadController;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.PaymentDetailsActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.activity.ScanQRCodeBtCActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.activity.WechatDebitActivity;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.model.ShareDevInfo;
import com.albeza.albeza_shop.model.UserData;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

/**
 * The collection jobs of an approved merchant through the app's own screens against the local
 * backend stand-in: scanning the customer's payment code (home → ScanQRCodeBtC → CaptureWechatAliPay
 * → PaymentDetails) and the records of what was collected.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest extends HomeJobsBase {

    /** The reader manager outlives a test (one per process): drop its link as logging out does. */
    @After
    public void dropReader() {
        // Only a manager that exists is touched, since tests that never call connectM368 may not
        // have created one.
        PayManger reader = MyApplication.getInstance().getPayMangerUtil().getPayManger();
        if (reader != null) {
            // Without this, the next test would inherit a reader marked connected, and the pay
            // page test expects to be sent to ConnectDeviceActivity because none is connected.
            reader.setDeviceConnected(false);
        }
    }

    @Test
    public void scanningTheCustomersCodeCollects() throws Exception {
        // A phone number used only by this test keeps its server-side merchant, records and SMS
        // codes apart from the other tests'.
        registerMerchant("13912345611", true);
        logInToHome("13912345611");
        // setup() runs create, start and resume, and idle() then drains the main looper so work
        // the screen posted has run before the click.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        home.findViewById(R.id.shop_sweep_collection_tv).performClick();
        // waitForStart yields the Intent the screen launched; building the next activity from that
        // same Intent carries its extras forward.
        Intent toScan = waitForStart(home);
        assertEquals(ScanQRCodeBtCActivity.class.getName(), toScan.getComponent().getClassName());

        ScanQRCodeBtCActivity scan = Robolectric.buildActivity(ScanQRCodeBtCActivity.class, toScan).setup().get();
        idle();
        ((EditText) scan.findViewById(R.id.et_money)).setText("12.50");
        // The key tagged 14 is the one that leads on to the capture screen here; the card screens
        // below use the key tagged 15.
        scan.findViewById(R.id.num_pad).findViewWithTag("14").performClick();
        Intent toCapture = waitForStart(scan);
        assertEquals(CaptureWechatAliPayActivity.class.getName(), toCapture.getComponent().getClassName());

        // Built from toCapture, so the screen holds the 12.50 typed on the scan screen.
        CaptureWechatAliPayActivity capture = Robolectric.buildActivity(CaptureWechatAliPayActivity.class, toCapture).setup().get();
        // what the camera's decoder hands on for a WeChat payment code
        capture.handleDecode(new Result("134567890123456789", null, null, BarcodeFormat.QR_CODE),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Intent toResult = waitForStart(capture);
        assertEquals(PaymentDetailsActivity.class.getName(), toResult.getComponent().getClassName());
        // key_pay is 1 on success, and the amount typed two screens earlier arrives unchanged as
        // key_payAmount.
        assertEquals(1, toResult.getIntExtra("key_pay", -1));
        assertEquals("12.50", toResult.getStringExtra("key_payAmount"));

        // a code the wallets don't issue is refused at once, with the platform's reason
        CaptureWechatAliPayActivity again = Robolectric.buildActivity(CaptureWechatAliPayActivity.class, toCapture).setup().get();
        // A fresh capture screen is built from the same Intent so the first screen's finished
        // state plays no part; only the four-digit code differs.
        again.handleDecode(new Result("1345", null, null, BarcodeFormat.QR_CODE),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Intent failed = waitForStart(again);
        // key_pay 3 marks the failed result, and key_payResult carries the exact reason text shown
        // to the merchant.
        assertEquals(3, failed.getIntExtra("key_pay", -1));
        assertEquals("付款码无效，请顾客刷新付款码", failed.getStringExtra("key_payResult"));
    }

    /** The code screen opened for the reader: the swipe broadcast places the order before any card is read. */
    @Test
    public void readerSourceOrdersOnTheSwipeBroadcast() throws Exception {
        registerMerchant("13912345617", true);
        logInToHome("13912345617");
        // These extras open the code screen as the reader path does; devKsn matches the serial
        // that connectM368 reads from the reader.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ScanQRCodeBtCActivity.class)
                .putExtra("intent_flag", "1").putExtra("pay_source", "1").putExtra("settleMent", "1")
                .putExtra("devKsn", "FFFF368000000009");
        ScanQRCodeBtCActivity scan = Robolectric.buildActivity(ScanQRCodeBtCActivity.class, open).setup().get();
        idle();
        ((EditText) scan.findViewById(R.id.et_money)).setText("20.00");
        // No next screen is awaited after the submit key; the order only appears once the
        // broadcast below arrives.
        scan.findViewById(R.id.num_pad).findViewWithTag("14").performClick();
        // what RealAuthenticationActivity sends once the card holder is verified
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("com.albeza.albeza_shop.activity.CardActivity").putExtra("tag", ""));
        // The private bundle gains an orderId only after the broadcast, which shows the order was
        // placed before any card data existed.
        waitFor(() -> ((android.os.Bundle) ReflectionHelpers.getField(scan, "bundle")).getString("orderId") != null);
    }

    @Test
    public void cardOnTheReaderIsReadAndCheckedBeforeSigning() throws Exception {
        registerMerchant("13912345614", true);
        logInToHome("13912345614");
        // The reader is connected first so the card collection entry on the home screen goes
        // straight to CardActivity.
        connectM368();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        home.findViewById(R.id.shop_forthwith_collection_tv).performClick();
        Intent toCard = waitForStart(home);
        assertEquals(CardActivity.class.getName(), toCard.getComponent().getClassName());
        CardActivity card = Robolectric.buildActivity(CardActivity.class, toCard).setup().get();
        idle();
        ((EditText) card.findViewById(R.id.et_money)).setText("66.00");
        card.findViewById(R.id.num_pad).findViewWithTag("15").performClick();
        Intent toSwipe = waitForStart(card);
        assertEquals(SwipeHintActivity.class.getName(), toSwipe.getComponent().getClassName());

        // These are the fields the reader hands back for a swiped card, and the SwipeHintActivity
        // reads them to build the sale.
        Hashtable<String, String> swiped = new Hashtable<String, String>();
        swiped.put("PAN", "6222020000000009");
        swiped.put("ksn", "FFFF368000000009");
        swiped.put("encTracks", "E1E2E3E4");
        swiped.put("encTrack2", "E2E2");
        swiped.put("randomNumber", "5566");
        swiped.put("expiryDate", "2512");
        // Device's fields are static, so they must be set before SwipeHintActivity is built,
        // because its setup starts the card check and waitForStart follows immediately.
        WisePadController.Device.cardResult = WisePadController.CheckCardResult.MCR;
        WisePadController.Device.cardData = swiped;
        WisePadController.Device.pinResult = WisePadController.PinEntryResult.ENTERED;
        Hashtable<String, String> pin = new Hashtable<String, String>();
        pin.put("epb", "0A1B2C3D4E5F6071");
        pin.put("randomNumber", "77665544");
        WisePadController.Device.pinData = pin;
        SwipeHintActivity swipe = Robolectric.buildActivity(SwipeHintActivity.class, toSwipe).setup().get();
        Intent toSign = waitForStart(swipe);
        assertEquals(SignActivity.class.getName(), toSign.getComponent().getClassName());
        // lastCheckCard records what the screen asked the reader for, so the 66.00 typed on
        // CardActivity must reach the reader request itself.
        assertEquals("66.00", WisePadController.Device.lastCheckCard.get("amount"));
        // The card type is set by the app from the swiped data; the test supplies no type of its
        // own.
        assertEquals("借记卡", toSign.getStringExtra("cardType"));
        assertEquals("66.00", toSign.getStringExtra("transAmount"));
    }

    /** A swipe screen lets go of the reader when it closes; one opened again before that keeps it. */
    @Test
    public void closedSwipeScreenLetsGoOfTheReader() throws Exception {
        registerMerchant("13912345619", true);
        logInToHome("13912345619");
        connectM368();
        // The same manager is shared by both swipe screens.
        PayManger reader = MyApplication.getInstance().getPayMangerUtil().getPayManger();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SwipeHintActivity.class).putExtra("transAmount", "66.00");
        ActivityController<SwipeHintActivity> first = Robolectric.buildActivity(SwipeHintActivity.class, open).setup();
        ActivityController<SwipeHintActivity> again = Robolectric.buildActivity(SwipeHintActivity.class, open).setup();
        // The first screen is destroyed while the second is still open, so its teardown must
        // remove only its own listener.
        first.pause().stop().destroy();
        // A single remaining entry, the second screen's listener, shows that removal works per
        // screen by identity and does not clear the whole list.
        assertEquals(Collections.singletonList(ReflectionHelpers.getField(again.get(), "listener")),
                ReflectionHelpers.getField(reader, "listeners"));
        again.pause().stop().destroy();
        // Once the last swipe screen closes, the reader keeps no listener from any swipe screen.
        assertEquals(Collections.emptyList(), ReflectionHelpers.getField(reader, "listeners"));
    }

    /**
     * 快捷收款 with a bound credit card, once the pay password is set: the amount, the card's CVV2,
     * the pay password, then the code texted to the card's phone; a wrong code fails the payment,
     * the right one pays it, and only the paid one is in the records.
     */
    @Test
    public void quickPaymentWithABoundCreditCardIsPaidByTheTextedCode() throws Exception {
        registerMerchant("13912345615", true);
        logInToHome("13912345615");
        // The token and merchant mobile form the prefix shared by each authenticated form below.
        String token = "token=" + UserData.getUserDataInSP().getToken() + "&mobile=13912345615";
        // The code texted to the merchant's phone is read back from the server with lastSmsCode
        // and validated before the pay password is committed.
        body(post("card/newCreateMobileCode", "mobile_no=13912345615&hmac=x&type=1"));
        body(post("userUpdateController/validationCode", token + "&code=" + server.lastSmsCode("13912345615")));
        // The password travels RSA-encrypted through EncRSA, and the same six digits are typed
        // into QuickPayPwdActivity later.
        body(post("userUpdateController/commitPayPwd", token + "&password=" + EncRSA.EncPass("135790")));
        // The bound card has its own phone number, and that number, not the merchant's, receives
        // the quick-pay codes read at the SMS step.
        body(post("creditCard/addCreditCard", token + "&accountNo=4111111111111111&mobile=13700001111"
                + "&accountName=" + java.net.URLEncoder.encode("张三", "UTF-8") + "&effectiveDate=1228"));
        // The rates entry is URL-encoded because it holds commas, a percent sign and full-width
        // parentheses.
        body(post("operator/setQuickPay", "mobile=13912345615&maxAmount=20000&rates="
                + java.net.URLEncoder.encode("0.60,KJ,0.60%（需填写CVV2）", "UTF-8")));
        connectM368();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // the card is bound: the home screen doesn't ask for one
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertTrue(!d.isShowing() || !CardPayJobTest.texts(d.getWindow().getDecorView()).contains("您还未绑定信用卡"));
        }
        // Two rounds on the same screens: 30.00 is given a wrong code and must fail, while 45.50
        // is given the right code and must be paid.
        for (String amount : new String[]{"30.00", "45.50"}) {
            // the user taps again after the double-tap guard's second
            waitASecond();
            home.findViewById(R.id.shop_quick_collection_tv).performClick();
            Intent toCard = waitForStart(home);
            // intent_flag "2" is what the quick-collection entry passes to CardActivity, unlike
            // the plain card entry.
            assertEquals("2", toCard.getStringExtra("intent_flag"));
            CardActivity card = Robolectric.buildActivity(CardActivity.class, toCard).setup().get();
            ((EditText) card.findViewById(R.id.et_money)).setText(amount);
            card.findViewById(R.id.num_pad).findViewWithTag("15").performClick();
            QuickPay1Activity q1 = Robolectric.buildActivity(QuickPay1Activity.class, waitForStart(card)).setup().get();
            // The bank label ends in the bound card's last four digits (4111111111111111 gives
            // 1111), which shows the card was loaded from the server.
            waitFor(() -> "银行卡(1111)".equals(((TextView) q1.findViewById(R.id.tv_bank_name)).getText().toString()));
            ((EditText) q1.findViewById(R.id.et_cvv2)).setText("123");
            q1.findViewById(R.id.btn_confirm).performClick();
            QuickPayPwdActivity pwd = Robolectric.buildActivity(QuickPayPwdActivity.class, waitForStart(q1)).setup().get();
            ((EditText) ((ViewGroup) pwd.findViewById(R.id.pswView)).getChildAt(1)).setText("135790");
            QuickPay2Activity q2 = Robolectric.buildActivity(QuickPay2Activity.class, waitForStart(pwd)).setup().get();
            // The code sent for this payment is read from the card's phone number.
            String code = server.lastSmsCode("13700001111");
            ((EditText) q2.findViewById(R.id.et_sms_code)).setText(!"30.00".equals(amount) ? code : "000000".equals(code) ? "111111" : "000000");
            q2.findViewById(R.id.btn_confirm).performClick();
            QuickPay3Activity q3 = Robolectric.buildActivity(QuickPay3Activity.class, waitForStart(q2)).setup().get();
            // A failed payment is checked by its status and explanation texts, and a paid one by
            // its status and the amount row.
            assertEquals("30.00".equals(amount) ? "收款失败 短信验证码错误，交易失败" : "收款成功 45.50元",
                    ((TextView) q3.findViewById(R.id.tv_status)).getText() + " " + ("30.00".equals(amount)
                            ? ((TextView) q3.findViewById(R.id.tv_status_explain)).getText()
                            : ((com.albeza.shop_library.view.LeftRightText) q3.findViewById(R.id.lrt_amount)).getRighText()));
        }
        // The records list is read straight from the server for the merchant.
        String records = body(post("collectionRecord/selectCollectionRecordV22", token)).toString();
        // Only the paid 45.50 appears with pay_method 4; no 30.00 anywhere means the failed
        // attempt left no record.
        assertTrue(records, records.contains("\"trans_amount\":\"45.50\",\"pay_method\":\"4\"") && !records.contains("30.00"));
    }

    /** The M368 reader, connected and asked for its serial as DeviceDialog / ConnectDeviceActivity do. */
    private static void connectM368() {
        // Device's fields are static and shared by all tests in the process, so they are reset
        // before this connection's values are set.
        WisePadController.Device.reset();
        WisePadController.Device.present = true;
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("csn", "3680000000000009FFFF");
        // The serial the reader reports comes from this info table once getSKN is called.
        WisePadController.Device.deviceInfo = info;
        PayMangerUtil util = MyApplication.getInstance().getPayMangerUtil();
        util.createPayManger(16);
        PayManger reader = util.getPayManger();
        // Robolectric's adapter returns a device for this address, and its shadow gives it the
        // reader's name.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:09");
        shadowOf(device).setName("M368-0009");
        // This only starts the link; the manager counts as connected after the ACL broadcast
        // below, which waitFor then checks.
        reader.connectionDevice(device, UserData.getUserDataInSP().getMerchantNo());
        // what Android broadcasts when the Bluetooth link to the reader comes up
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        waitFor(reader::isDeviceConnected);
        // The serial arrives asynchronously, so the test waits until getKsn is non-empty before
        // saving it.
        reader.getSKN();
        waitFor(() -> !android.text.TextUtils.isEmpty(reader.getKsn()));
        // The serial is stored under a key suffixed with the logged-in phone, so each merchant has
        // its own saved reader.
        PreferenceUtils.saveParam("dev_connect_sn_save" + UserData.getUserDataInSP().getPhone(), reader.getKsn());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Test
    public void recordsListThePaymentAndItsDetail() throws Exception {
        registerMerchant("13912345612", true);
        logInToHome("13912345612");
        UserData u = UserData.getUserDataInSP();
        // The merchant's gather code, which the payment below must quote.
        String code = body(post("gather/getGatherCode", "token=" + u.getToken() + "&source=3"))
                .getAsJsonObject().get("gatherCode").getAsString();
        // A paid order QR0001 of 8.80 is recorded on the server, so the records screen has a
        // payment row to show.
        body(post("gather/salePosPayment", "token=" + u.getToken() + "&gatherCode=" + code
                + "&orderId=QR0001&amount=8.80&qrCode=281234567890123456&payType=zfb"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        home.findViewById(R.id.rl_today_receipt2).performClick();
        Intent toRecords = waitForStart(home);
        assertEquals(RecordActivity.class.getName(), toRecords.getComponent().getClassName());
        // visible() attaches the activity's window, as on a real screen, before the list is used.
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, toRecords).setup().visible().get();
        ListView list = records.findViewById(R.id.listView);
        // A one-element array lets the lambda below report the row it found, because a lambda can
        // only capture effectively final locals.
        int[] row = {-1};
        waitFor(() -> {
            // The adapter is null until the records load, so each pass checks it before counting.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // The first RecordInfo whose flag is 2 is taken as the payment row, and every
                // other item is passed over.
                if (item instanceof RecordInfo && ((RecordInfo) item).getFlag() == 2) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        assertEquals("QR0001", ((RecordInfo) list.getAdapter().getItem(row[0])).getOrder_no());
        list.performItemClick(null, row[0], row[0]);
        Intent toDetail = waitForStart(records);
        assertEquals(RecordDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, toDetail).setup().get();
        // The detail screen shows the amount in the ¥ … 元 form, 8.80 here.
        assertEquals("¥ 8.80元", ((TextView) detail.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void payPageHandsItsCodeToTheCollectionQrScreen() throws Exception {
        // This merchant is registered with false, unlike the other tests.
        registerMerchant("13912345613", false);
        logInToHome("13912345613");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "收款").putExtra("url", server.baseUrl() + "pay.html");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView view = web.findViewById(R.id.webView);
        // the cashier page navigates to its WeChat code, marked for showing in the app
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wxpay/bizpayurl?pr=Ab12&client=client");
        Intent toQr = waitForStart(web);
        assertEquals(WechatDebitActivity.class.getName(), toQr.getComponent().getClassName());

        WechatDebitActivity qr = Robolectric.buildActivity(WechatDebitActivity.class, toQr).setup().get();
        // The shared URL is the WeChat link with its trailing "&client=client" cut off, so
        // "…pr=Ab12&client=client" becomes "…pr=Ab12".
        assertEquals("weixin://wxpay/bizpayurl?pr=Ab12", ShareDevInfo.getInstance().getShareurl());
        // A drawable on the QR view shows that a code image was built from that URL.
        assertNotNull(((ImageView) qr.findViewById(R.id.wechat_ivew_qrcode)).getDrawable());
        // no reader is connected: showing the code on a device first leads to connecting one
        qr.findViewById(R.id.qrcode_to_device_bt).performClick();
        Intent toConnect = waitForStart(qr);
        assertEquals(ConnectDeviceActivity.class.getName(), toConnect.getComponent().getClassName());
        // The intent_flag tells ConnectDeviceActivity that the request came from the QR code
        // screen.
        assertEquals("connect_device_qrcode", toConnect.getStringExtra("intent_flag"));
    }

    /** The amount set on the collection code: one that is no amount above zero is refused and the code keeps none. */
    @Test
    public void collectionCodeRefusesAnAmountThatIsNone() throws Exception {
        registerMerchant("13912345616", true);
        logInToHome("13912345616");
        // settleMent, gatherCode and ip come from the server's reply and are passed as the home
        // screen passes them.
        JsonObject code = body(post("gather/getGatherCode", "token=" + UserData.getUserDataInSP().getToken() + "&source=3"))
                .getAsJsonObject();
        // what the home screen's scan entry opens with the merchant's code
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WechatDebitActivity.class)
                .putExtra("settleMent", code.get("settleMent").getAsString())
                .putExtra("gatherCode", code.get("gatherCode").getAsString()).putExtra("ip", code.get("ip").getAsString());
        WechatDebitActivity qr = Robolectric.buildActivity(WechatDebitActivity.class, open).setup().get();
        // "0" is zero and "." is no number at all, and each must be refused with the same message.
        for (String typed : new String[]{"0", "."}) {
            // The right-hand title button opens a popup menu, and its item 1 opens the amount
            // dialog.
            qr.findViewById(R.id.tv_right).performClick();
            ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
            Dialog ask = ShadowDialog.getLatestDialog();
            ((EditText) ReflectionHelpers.getField(ask, "priceEt")).setText(typed);
            ArrayList<View> ok = new ArrayList<>();
            // The confirm button is found by its text, and the first match is clicked.
            ask.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
            ok.get(0).performClick();
            assertEquals("请输入正确金额", latestToast());
            // The dialog is dismissed so the next round's getLatestDialog returns the new one.
            ask.dismiss();
        }
        // After both refusals the screen's amount is still unset.
        assertNull(ReflectionHelpers.getField(qr, "amount"));
    }

    /** The collection code screen lets go of the reader and its search when it closes; one opened again keeps the reader. */
    @Test
    public void closedCollectionCodeScreenLetsGoOfTheReader() throws Exception {
        registerMerchant("13912345618", true);
        logInToHome("13912345618");
        connectM368();
        JsonObject code = body(post("gather/getGatherCode", "token=" + UserData.getUserDataInSP().getToken() + "&source=3"))
                .getAsJsonObject();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WechatDebitActivity.class)
                .putExtra("settleMent", code.get("settleMent").getAsString())
                .putExtra("gatherCode", code.get("gatherCode").getAsString()).putExtra("ip", code.get("ip").getAsString());
        // The util keeps its own listener list apart from the manager's, so both are checked.
        PayMangerUtil util = MyApplication.getInstance().getPayMangerUtil();
        ActivityController<WechatDebitActivity> first = Robolectric.buildActivity(WechatDebitActivity.class, open).setup();
        ActivityController<WechatDebitActivity> again = Robolectric.buildActivity(WechatDebitActivity.class, open).setup();
        // the code is also shown on the connected reader, which then reports to this screen
        again.get().findViewById(R.id.qrcode_to_device_bt).performClick();
        // Closing the first screen must leave the second screen's single listener in both lists.
        first.pause().stop().destroy();
        Object listener = ReflectionHelpers.getField(again.get(), "listener");
        assertEquals(Collections.singletonList(listener), ReflectionHelpers.getField(util, "listeners"));
        assertEquals(Collections.singletonList(listener), ReflectionHelpers.getField(util.getPayManger(), "listeners"));
        // After the second screen closes, both lists are empty.
        again.pause().stop().destroy();
        assertEquals(Collections.emptyList(), ReflectionHelpers.getField(util, "listeners"));
        assertEquals(Collections.emptyList(), ReflectionHelpers.getField(util.getPayManger(), "listeners"));
        // Closing the screen also stops the Bluetooth search.
        assertTrue(!BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    /**
     * Runs every task queued on the main looper, so posted UI work has finished before the test
     * goes on.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
