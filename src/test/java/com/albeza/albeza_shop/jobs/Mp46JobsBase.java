package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.SignActivity;
import com.albeza.albeza_shop.activity.SwipeHintActivity;
import com.albeza.albeza_shop.activity.TradeDetailActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.box.alipay.PayManger;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.pos.api.ApiUrls;
import bluetooth.link.BluetoothConnector;
import device.sim.ReaderSim;
import readerplatform.ReaderPlatformServer;

/**
 * Jobs paid by card on the MP46 reader: the reader (each test class's own, since the reader SDK keeps
 * its set-up for the process) found and picked on the connect screen and signed in at the reader
 * platform, whose consumes the merchant platform records; the card read, signed, up to the result.
 */
public abstract class Mp46JobsBase extends HomeJobsBase {
    /**
     * These are set by connectMp46 and stay null until it runs; dropReader checks reader for that
     * reason.
     */
    ReaderSim reader;
    ReaderPlatformServer platform;
    String readerAddress;

    /** The reader managers outlive a test (one per process): drop the link as logging out does. */
    @After
    public void dropReader() {
        // The platform is started together with the reader, so it needs stopping only when there
        // is a reader.
        if (reader != null) {
            reader.stop();
            BluetoothConnector.disconnect();
            platform.stop();
        }
        // The connected flags live in the application-wide managers, so they are cleared every
        // time, even with no reader.
        MyApplication.getInstance().getPayMangerUtil().setDeviceConnectedUtil(false);
        PayManger manager = MyApplication.getInstance().getPayMangerUtil().getPayManger();
        if (manager != null) {
            manager.setDeviceConnected(false);
        }
    }

    /** The connect screen opened with the intent, with the MP46 numbered no found and picked; gives its result. */
    Intent connectMp46(Intent intent, String no) throws Exception {
        // no ends the address, so it must be two hex digits, or getRemoteDevice rejects the
        // address; for "01" the address is 00:11:22:33:44:01.
        reader = new ReaderSim("00460000000000" + no, "KSN-MP46-00" + no);
        readerAddress = "00:11:22:33:44:" + no;
        platform = new ReaderPlatformServer(server.baseUrl());
        platform.start();
        // The adapter must be on for the connect screen's scan.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectDeviceActivity act = Robolectric.buildActivity(ConnectDeviceActivity.class, intent).setup().get();
        act.findViewById(R.id.btn_connect_blue).performClick();
        // The dialog is the discovery list the button opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(readerAddress);
        shadowOf(device).setName("MP46-00" + no);
        // The found broadcast is what puts the device in the dialog's list.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        ListView list = dialog.findViewById(R.id.discoveredDeviceList);
        // Only this one device is announced, so it sits at position 0.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list, 0, 0);
        // the MP46 manager was made for the name; its SDK calls the reader platform, here the stand-in
        ApiUrls.baseUrl = platform.baseUrl();
        // The link has to be played on every turn, so this waits through onReader rather than
        // waitFor.
        onReader(act::isFinishing);
        return shadowOf(act).getResultIntent();
    }

    /**
     * The swipe screen the intent opens, with the IC card (PIN 246810) on the reader, the signature
     * drawn, up to the result screen showing the amount paid; gives the result screen's intent.
     */
    Intent payOnReader(Intent toSwipe, String amount, String pan) throws Exception {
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
        // The check does not wait, so onReader can keep playing the link between checks.
        onReader(() -> (next[0] = started(swipe, false)) != null);
        assertEquals(SignActivity.class.getName(), next[0].getComponent().getClassName());

        SignActivity sign = Robolectric.buildActivity(SignActivity.class, next[0]).setup().visible().get();
        // The screen is made visible and idled so the pad is laid out before it is touched.
        shadowOf(Looper.getMainLooper()).idle();
        View pad = ((LinearLayout) sign.findViewById(R.id.writeLayout)).getChildAt(0);
        // The stroke starts at (40,80), makes 30 moves 10 ms apart stepping 8 px right to x=280
        // with y between 80 and 104, and ends at 320 ms.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 80, 0));
        for (int i = 1; i <= 30; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 40 + i * 8, 80 + (i % 5) * 6, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 280, 90, 0));
        sign.findViewById(R.id.btn_next).performClick();
        // Other screens may start first, so polling goes on until the result screen is the one
        // started.
        onReader(() -> (next[0] = started(sign, false)) != null
                && TradeDetailActivity.class.getName().equals(next[0].getComponent().getClassName()));
        TradeDetailActivity result = Robolectric.buildActivity(TradeDetailActivity.class, next[0]).setup().get();
        // The amount is shown after "¥ " with a space.
        assertEquals("¥ " + amount, ((TextView) result.findViewById(R.id.tv_trade_money)).getText().toString());
        assertEquals(result.getString(R.string.trade_success),
                ((TextView) result.findViewById(R.id.tv_trade_status)).getText().toString());
        return next[0];
    }

    /** The next screen the activity or, from the application context, its fragments started. */
    static Intent started(Activity activity, boolean wait) {
        Intent[] next = {null};
        // Each call takes one intent off the activity's list first, then off the application's; a
        // taken intent is not seen again.
        BooleanSupplier found = () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        if (wait) {
            waitFor(found);
        } else {
            // Without waiting this is a single look, and the result may be null.
            found.getAsBoolean();
        }
        return next[0];
    }

    static Intent started(Activity activity) {
        return started(activity, true);
    }

    /** Runs the looper and the clock, and plays Android's part of the reader's Bluetooth link. */
    void onReader(BooleanSupplier done) throws Exception {
        // Twenty seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // The socket appears only once the app opens it, so this is tried on every turn.
            linkOpened(reader, readerAddress);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            // The sleep gives the other threads time between turns.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Android's part of the link: once the app has opened its socket, the reader at the address is on it, connected. */
    public static void linkOpened(ReaderSim reader, String address) {
        // A null reader.link means the reader is not yet attached, so it is attached only once.
        if (reader.link == null && BluetoothConnector.channel != null && BluetoothConnector.channel.socket != null) {
            ShadowBluetoothSocket socket = shadowOf(BluetoothConnector.channel.socket);
            // The app's writes reach the reader, and the reader's replies feed the app's input
            // stream.
            reader.attach(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)));
        }
    }
}
