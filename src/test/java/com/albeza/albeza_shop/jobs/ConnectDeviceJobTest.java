package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.bbpos.wisepad.WisePadController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Hashtable;

/**
 * Job 10: binding a Bluetooth mPOS reader from the connect screen (as the 店铺 tab opens it,
 * intent_flag connect_into): the found reader is listed, picking it makes the manager for its
 * name (M368), which connects to the simulated reader, and its serial goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectDeviceJobTest extends HomeJobsBase {

    @Test
    public void pickingAnM368BindsItsSerial() throws Exception {
        registerMerchant("13944440010", true);
        logInToHome("13944440010");
        // Bluetooth is switched on and location granted before the screen opens, because the
        // connect click starts discovery.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The simulated controller is static, so it is reset and then set present so that no
        // earlier test's state carries over.
        WisePadController.Device.reset();
        WisePadController.Device.present = true;
        Hashtable<String, String> info = new Hashtable<String, String>();
        // The serial bound later is the first 16 characters of this 20-character csn:
        // "3680000000000001FFFF" gives "3680000000000001".
        info.put("csn", "3680000000000001FFFF");
        WisePadController.Device.deviceInfo = info;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectDeviceActivity.class)
                .putExtra("intent_flag", "connect_into").putExtra("pay_source", "1");
        ConnectDeviceActivity act = Robolectric.buildActivity(ConnectDeviceActivity.class, intent).setup().get();
        act.findViewById(R.id.btn_connect_blue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // the reader is found by discovery
        BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:01");
        // The name prefix M368 is what picks the manager for this reader.
        shadowOf(reader).setName("M368-0001");
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
        ListView list = dialog.findViewById(R.id.discoveredDeviceList);
        // The found device arrives through the broadcast, so wait until the dialog's list shows it
        // as its only row.
        waitFor(() -> list.getAdapter().getCount() == 1);

        list.performItemClick(list, 0, 0);
        // what Android reports once the Bluetooth link to the reader is up
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
        waitFor(act::isFinishing);
        // The caller expects result code 100, with the serial in "_ksn".
        assertEquals(100, shadowOf(act).getResultCode());
        assertEquals("3680000000000001", shadowOf(act).getResultIntent().getStringExtra("_ksn"));
        // The serial is also saved under a key ending in the logged-in phone, so each merchant
        // keeps their own bound reader.
        assertEquals("3680000000000001",
                PreferenceUtils.getStringParam("dev_connect_sn_save" + UserData.getUserDataInSP().getPhone()));
    }
}
