/*
 * Drives DeviceConnector queries through a stubbed link and checks that the trailing status word
 * decides between a parsed answer and null, with the reason broadcast under a per-query key. setUp
 * swaps the connector's channel delegate for ReplyChannel, which replays whatever hex string the
 * test last put in reply, and sets the static Bluetooth flags the connector reads. The later tests
 * open the router's channel as a USB or BLE reader instead, which replaces that delegate. They
 * then fake an unplug broadcast or a GATT disconnect and check listeners, connection flags and a
 * blocked command.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import app.ble.gatt.BleDevice;
import app.bluetooth.connect.BluetoothAdapterHolder;
import app.bluetooth.connect.BluetoothState;
import app.command.Channel;
import app.command2.CommandFactory;
import app.command2.DeviceModel;
import device.tlv.HexConverter;
import usb.core.UsbDefaultListener;
import usb.core.UsbUtil;

/**
 * The device queries over the router: the status word decides, failures are broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceManagerTest {
    Application app;
    DeviceConnector manager;
    /**
     * Hex text of the next reply; null makes every exchange return -3, which the queries turn into
     * the interaction timeout error.
     */
    String reply;

    /** A link that answers every command with the reply set by the test. */
    class ReplyChannel implements Channel<Boolean, Context, Object> {
        /**
         * Decodes reply into resp and returns its byte count, so the connector sees exactly the
         * bytes the test wrote; the request and timeout are ignored.
         */
        public int exchange(byte[] req, int len, byte[] resp, long timeout) {
            if (reply == null) return -3;
            byte[] r = HexConverter.fromHex(reply);
            System.arraycopy(r, 0, resp, 0, r.length);
            return r.length;
        }
        public Boolean open(Context ctx, Object... opts) { return true; }
        public boolean isOpen() { return true; }
        public boolean connect(Object opt) { return true; }
        public boolean release() { return false; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The command set comes from the factory for one device model, and the connector's queries
        // are built from it.
        manager = new DeviceConnector(CommandFactory.build(DeviceModel.TY_71142), app);
        // From here on every exchange reaches ReplyChannel instead of a real reader.
        manager.channel.delegate = new ReplyChannel();
        manager.deviceType = DeviceType.BT_DEVICE;
        // These flags are static, so each test starts from enabled and connected; the refusal test
        // switches connected off and relies on this reset for the tests after it.
        BluetoothAdapterHolder.enabled = true;
        BluetoothState.connected = true;
    }

    String lastError(String key) {
        // Robolectric records every broadcast the application sent; only the most recent one is
        // read, and null means nothing was broadcast.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getStringExtra(key);
    }

    @Test
    public void snIsTheUpperCaseHexOfTag06() {
        // The expected 1A2B is the part of the reply between its leading bytes and the closing
        // 9000 status word, kept in upper case.
        reply = "EE06021A2B9000";
        assertEquals("1A2B", manager.getDeviceSN());
    }

    @Test
    public void refusedTimedOutOrUnconnectedQueriesGiveNullAndBroadcastWhy() {
        reply = "6A88";
        assertNull(manager.getDeviceSN());
        // A refusing status word is broadcast as lowercase hex under the query's own key.
        assertEquals("6a88", lastError("ERROR_GETSN"));
        reply = null;
        assertNull(manager.getDeviceSubAppParams());
        assertEquals("interaction timeout", lastError("ERROR_QUERYSUBAPPPARAMS"));
        BluetoothState.connected = false;
        // The reply itself is well formed, so the null here can only come from the missing
        // connection.
        reply = "06021A2B9000";
        assertNull(manager.getDeviceSN());
        assertEquals("no device connect", lastError("ERROR_GETSN"));
    }

    @Test
    public void subAppParamsAreTheBodyWithoutStatusWordAndEmptyWhenNone() {
        reply = "0102039000";
        assertEquals("010203", manager.getDeviceSubAppParams());
        // A reply made only of the status word gives an empty string, not null.
        reply = "9000";
        assertEquals("", manager.getDeviceSubAppParams());
    }

    /** A USB reader's listener that notes each event it hears, under its name. */
    UsbDefaultListener usbListener(final String name, final List<String> heard) {
        // Each callback appends the listener's name and the event, so a test can see which
        // listener heard what and in which order.
        return new UsbDefaultListener() {
            public void onPermissionGranted() { heard.add(name + " granted"); }
            public void onPermissionDenied() { heard.add(name + " denied"); }
            public void onDeviceDetached() { heard.add(name + " detached"); }
        };
    }

    void unplugUsb() {
        // The device extra is a plain string; only the detach action matters to the receivers.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, "reader"));
        // Broadcast receivers run on the main looper, so it is drained before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpluggingTheUsbReaderTellsItsListenerItWasDetached() {
        List<String> heard = new ArrayList<String>();
        // Opening by the USBDevice name makes the channel register the given listener for detach
        // events.
        manager.channel.open(app, "USBDevice", new int[]{1}, new int[]{11}, usbListener("usb", heard));
        unplugUsb();
        assertEquals(Arrays.asList("usb detached"), heard);
    }

    @Test
    public void anUnpluggedUsbReaderIsNoLongerConnected() {
        manager.channel.open(app, "USBDevice", new int[]{1}, new int[]{11}, new UsbDefaultListener());
        // Set after opening, so the assertion shows that the detach itself clears the flag.
        UsbUtil.connected = true;
        unplugUsb();
        assertFalse(UsbUtil.connected);
    }

    @Test
    public void reopeningTheUsbReaderLeavesOnlyTheNewListenerToHearTheUnplug() {
        List<String> heard = new ArrayList<String>();
        manager.channel.open(app, "USBDevice", new int[]{1}, new int[]{11}, usbListener("first", heard));
        // The second open must replace the first listener; hearing first detached as well would
        // mean the old receiver stayed registered.
        manager.channel.open(app, "USBDevice", new int[]{1}, new int[]{11}, usbListener("second", heard));
        unplugUsb();
        assertEquals(Arrays.asList("second detached"), heard);
    }

    /** A BLE reader opened over the router, its link up and its services ready. */
    BleDevice bleReaderLinkedUp() {
        // Opening by the BleDevice name replaces the channel delegate with a BleDevice, hence the
        // cast below.
        manager.channel.open(app, "BleDevice");
        BleDevice ble = (BleDevice) manager.channel.delegate;
        // Robolectric's adapter gives a remote device for any address; passing the device's own
        // gattCallback lets the tests call it directly later.
        ble.gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .connectGatt(app, false, ble.gattCallback);
        // Both flags are set by hand so isReady can hold without a real connection or service
        // discovery.
        ble.gattConnected = true;
        ble.servicesReady = true;
        return ble;
    }

    @Test
    public void aBleLinkLostWithAnErrorStatusIsClosedAndNoLongerReady() {
        BleDevice ble = bleReaderLinkedUp();
        BluetoothGatt gatt = ble.gatt;
        // A disconnect carrying a non-zero status must drop readiness and close the GATT handle.
        ble.gattCallback.onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
        assertFalse(ble.isReady());
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void aBleCommandWhoseLinkIsLostMidWriteEndsInsteadOfWaitingForever() throws Exception {
        final BleDevice ble = bleReaderLinkedUp();
        ble.writeCharacteristic = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        shadowOf(ble.gatt).setWriteCharacteristicResult(1); // the write is never confirmed
        // exchange blocks while it waits for the write confirmation, so it runs on its own thread;
        // as a daemon it cannot keep the JVM alive if it hangs.
        Thread command = new Thread() {
            public void run() { ble.exchange(new byte[]{1, 2, 3}, 3, new byte[300], 3000); }
        };
        command.setDaemon(true);
        command.start();
        // Gives the command time to start its write before the link drops.
        Thread.sleep(200);
        ble.gattCallback.onConnectionStateChange(ble.gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
        // The 2000 ms join is shorter than the command's 3000 ms timeout, so a finished thread
        // shows that the disconnect, not the timeout, ended the wait.
        command.join(2000);
        assertFalse(command.isAlive());
    }
}
