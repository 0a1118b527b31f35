package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CardActivity;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.activity.SignActivity;
import com.albeza.albeza_shop.activity.SwipeHintActivity;
import com.albeza.albeza_shop.activity.TradeDetailActivity;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.model.UserData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.pos.api.ApiUrls;
import bluetooth.link.BluetoothConnector;
import device.sim.ReaderSim;
import readerplatform.ReaderPlatformServer;

/**
 * Job 11 on the MP46 reader: bound from the connect screen (signed in at the reader platform),
 * 立即收款 with an amount, an IC card with PIN read on the reader and checked by the merchant
 * platform, the cardholder's signature drawn, then consumed and the signature filed at the reader
 * platform, and the result screen showing the amount paid; twice, and both payments are then in
 * 今日收款's records, each with its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPayJobTest extends HomeJobsBase {
    final ReaderSim reader = new ReaderSim("0046000000000032", "KSN-MP46-0032");
    ReaderPlatformServer platform;

    @After
    public void stopReader() {
        reader.stop();
        BluetoothConnector.disconnect();
        if (platform != null) {
            platform.stop();
        }
    }

    @Test
    public void cardsPaidOnAnMp46AreSignedShownPaidAndListedInTheRecords() throws Exception {
        registerMerchant("13944440032", true);
        logInToHome("13944440032");
        // the reader platform's consumes are recorded by the merchant platform, one backend
        platform = new ReaderPlatformServer(server.baseUrl());
        platform.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ConnectDeviceActivity connect = Robolectric.buildActivity(ConnectDeviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConnectDeviceActivity.class).putExtra("intent_flag", "connect_into").putExtra("pay_source", "1")).setup().get();
        connect.findViewById(R.id.btn_connect_blue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:32");
        shadowOf(device).setName("MP46-0032");
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        ListView list = dialog.findViewById(R.id.discoveredDeviceList);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list, 0, 0);
        // the MP46 manager was made for the name; its SDK calls the reader platform, here the stand-in
        ApiUrls.baseUrl = platform.baseUrl();
        onReader(connect::isFinishing);
        assertEquals("KSN-MP46-0032", shadowOf(connect).getResultIntent().getStringExtra("_ksn"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String referNo = payOnReader(home, "66.00", "6222020000000000032").referNo;
        payOnReader(home, "12.30", "6222020000000000040");

        // a tap within a second of the last one is dropped (ClickUtils): the user taps later
        waitASecond();
        home.findViewById(R.id.rl_today_receipt2).performClick();
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, started(home)).setup().visible().get();
        ListView rows = records.findViewById(R.id.listView);
        List<Integer> paid = new ArrayList<>();
        StringBuilder listed = new StringBuilder();
        waitFor(() -> {
            paid.clear();
            listed.setLength(0);
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                RecordInfo row = (RecordInfo) rows.getAdapter().getItem(i);
                if (row.getFlag() == 2) {
                    paid.add(i);
                    listed.append(row.getTrans_amount()).append(' ').append(row.getPay_method()).append(' ');
                }
            }
            return paid.size() == 2;
        });
        assertEquals("12.30 1 66.00 1 ", listed.toString());
        rows.performItemClick(null, paid.get(1), paid.get(1));
        RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, started(records)).setup().get();
        assertEquals("¥ 66.00元", ((TextView) detail.findViewById(R.id.tv_money)).getText().toString());
        String shown = texts(detail.findViewById(R.id.record_detail_content));
        assertTrue(shown, shown.contains("622202******0032"));
        // what the reader platform's consume reported: the reader's serial and the reference number; the bank plainly
        assertTrue(shown, shown.contains("终端编号 0046000000000032 ") && shown.contains("参考号 " + referNo + " ")
                && shown.contains("发卡机构 银行卡 "));
    }

    /** 立即收款 of the amount with the card (PIN 246810) on the reader, signed, up to the paid result. */
    private ReaderPlatformServer.Consume payOnReader(HomeActivity home, String amount, String pan) throws Exception {
        home.findViewById(R.id.shop_forthwith_collection_tv).performClick();
        Intent toCard = started(home);
        assertEquals(CardActivity.class.getName(), toCard.getComponent().getClassName());
        CardActivity card = Robolectric.buildActivity(CardActivity.class, toCard).setup().get();
        ((EditText) card.findViewById(R.id.et_money)).setText(amount);
        card.findViewById(R.id.num_pad).findViewWithTag("15").performClick();
        Intent toSwipe = started(card);
        assertEquals(SwipeHintActivity.class.getName(), toSwipe.getComponent().getClassName());

        ReaderSim.Card ic = new ReaderSim.Card();
        ic.type = "02";
        ic.pan = pan;
        ic.expiry = "2812";
        ic.track2 = pan + "=2812101";
        ic.pin = "246810";
        ic.icData = "9F2608A1B2C3D4E5F60732";
        reader.setCard(ic);
        SwipeHintActivity swipe = Robolectric.buildActivity(SwipeHintActivity.class, toSwipe).setup().get();
        Intent[] next = {null};
        onReader(() -> (next[0] = started(swipe, false)) != null);
        assertEquals(SignActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(String.format("%012d", Math.round(Double.parseDouble(amount) * 100)), reader.amount);

        SignActivity sign = Robolectric.buildActivity(SignActivity.class, next[0]).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View pad = ((LinearLayout) sign.findViewById(R.id.writeLayout)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 80, 0));
        for (int i = 1; i <= 30; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 40 + i * 8, 80 + (i % 5) * 6, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 280, 90, 0));
        sign.findViewById(R.id.btn_next).performClick();
        onReader(() -> (next[0] = started(sign, false)) != null
                && TradeDetailActivity.class.getName().equals(next[0].getComponent().getClassName()));

        ReaderPlatformServer.Consume paid = platform.consumes.get(next[0].getStringExtra("mOrderId"));
        assertEquals(amount.replace(".", "").replaceFirst("^0+", ""), paid.request.get("transAmt").getAsString());
        assertEquals(pan, paid.request.get("cardNum").getAsString());
        assertEquals(ReaderSim.toHex(reader.pinBlock("246810", ic.pan)), paid.request.get("cardPwd").getAsString());
        // the drawn signature was filed with the consume, as a JPEG
        assertEquals("HK" + UserData.getUserDataInSP().getMerchantNo(), paid.agentNo);
        assertEquals("FFD8", String.format("%02X%02X", paid.signature[0], paid.signature[1]));
        TradeDetailActivity result = Robolectric.buildActivity(TradeDetailActivity.class, next[0]).setup().get();
        assertEquals("¥ " + amount, ((TextView) result.findViewById(R.id.tv_trade_money)).getText().toString());
        assertEquals(result.getString(R.string.trade_success),
                ((TextView) result.findViewById(R.id.tv_trade_status)).getText().toString());
        return paid;
    }

    /** The texts shown in the view and its children. */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The next screen the activity or, from the application context, its fragments started. */
    static Intent started(Activity activity, boolean wait) {
        Intent[] next = {null};
        BooleanSupplier found = () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        if (wait) {
            waitFor(found);
        } else {
            found.getAsBoolean();
        }
        return next[0];
    }

    static Intent started(Activity activity) {
        return started(activity, true);
    }

    /** Runs the looper and the clock, and plays Android's part of the reader's Bluetooth link. */
    void onReader(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (reader.link == null && BluetoothConnector.channel != null && BluetoothConnector.channel.socket != null) {
                ShadowBluetoothSocket socket = shadowOf(BluetoothConnector.channel.socket);
                reader.attach(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:32")));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
