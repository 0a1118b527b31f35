/*
 * Drives the device picker and the connect sequence on top of the shared holder state. The
 * constructor registers a BluetoothReceiver for discovery, ACL and adapter-state broadcasts, then
 * builds one single-choice dialog backed by the static devices list. Each found device goes into
 * the holder map, and the whole map is merged into devices by address. Picking an item stops the
 * scan and records selectedDevice. The confirm button asks BluetoothManager to connect, then waits
 * on a background thread for the receiver to set connected. Results go back as numbered handler
 * messages. The dialog, list and adapter are static, so each new instance replaces those of the
 * previous one.
 */
package app.bluetooth.connect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Map;

import app.bluetooth.BluetoothManager;
import bluetooth.link.BluetoothConnector;

public class BluetoothState {
    public BroadcastReceiver receiver;
    public Context context;
    public BluetoothManager callback = null;

    public static ProgressDialog progressDialog = null;
    public static Dialog dialog = null;
    /**
     * Static and recreated by each constructor, so the newest instance owns the list the dialog
     * shows.
     */
    public static ArrayList<DeviceItem> devices;
    public static ArrayAdapter<DeviceItem> adapter = null;

    public BluetoothDevice selectedDevice = null;
    /**
     * Set by the ACL broadcast of the device being connected, cleared when its link drops.
     */
    public static volatile boolean connected = false;
    public static ArrayList<BluetoothDevice> pending = new ArrayList<BluetoothDevice>();

    /**
     * Resets only the connection flag and the pending list; the picker list and the dialog are
     * kept.
     */
    public static void reset() {
        connected = false;
        pending.clear();
    }

    /**
     * Shows a found device in the picker.
     */
    public void start(Context context, BluetoothDevice device, Handler handler) {
        // The holder map holds every device found so far, and the whole map is merged into the
        // picker on each discovery, not just this device.
        BluetoothAdapterHolder.addFoundDevice(device);
        showDevices(context, BluetoothAdapterHolder.getFoundDevices(), handler);
    }

    /**
     * Drops the link; the caller then waits for connected to clear.
     */
    public void dropLink() {
        // Clears connected directly as well, without waiting for the ACL disconnect broadcast to
        // reach the receiver.
        BluetoothConnector.disconnect();
        connected = false;
    }

    public BluetoothState(BluetoothManager callback,
                          Context context, Handler handler) {
        this.context = context;
        this.callback = callback;
        this.handler = handler;
        //注册蓝牙广播
        this.receiver = new BluetoothReceiver(handler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//状态改变的广播
        context.registerReceiver(this.receiver, filter);
        // devices must exist before buildDialog, because the ArrayAdapter wraps this list object;
        // replacing the list later would detach it from the dialog.
        devices = new ArrayList<DeviceItem>();
        connected = false;
        buildDialog(context);
    }

    public static BluetoothDevice getSelectedDevice(BluetoothState state) {
        return state.selectedDevice;
    }

    public static BluetoothDevice setSelectedDevice(BluetoothState state, BluetoothDevice selectedDevice) {
        state.selectedDevice = selectedDevice;
        return state.selectedDevice;
    }

    public static void dismissDialog(BluetoothState state, Dialog dialog, boolean isDestroy) {
        state.dismissSafely(dialog, isDestroy);
    }

    public static boolean stopScan() {
        return BluetoothAdapterHolder.stopDiscovery();
    }

    public static Handler getHandler(BluetoothState state) {
        return state.handler;
    }

    public static BluetoothManager getCallback(BluetoothState state) {
        return state.callback;
    }

    /**
     * Swallows any exception from dismiss, for example when the dialog's window is already gone.
     */
    public final void dismissSafely(Dialog dialog, boolean isDestroy) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    public final void buildDialog(final Context context) {
        // The adapter wraps devices directly, so the picker is refreshed by changing that list and
        // calling notifyDataSetChanged; rows show DeviceItem.toString, which is the device name.
        adapter = new ArrayAdapter<DeviceItem>(context,
                android.R.layout.select_dialog_singlechoice, devices);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Checked item -1 means no row starts selected.
        dialog = builder.setTitle("请选择蓝牙设备").setSingleChoiceItems(adapter, -1,
                new Dialog.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,
                                        int which) {
                        // Picking a row stops discovery and only records the device; the connect
                        // waits for the confirm button.
                        stopScan();
                        System.out.println("whichButton:" + which);
                        System.out.println("keys[whichButton]:"
                                + devices.get(which).getName());
                        setSelectedDevice(BluetoothState.this, devices.get(which).getDevice());
                        System.out.println("reader"
                                + getSelectedDevice(BluetoothState.this));
                    }
                }).setPositiveButton("重新扫描",
                new Dialog.OnClickListener() {

                    public void onClick(
                            DialogInterface dialogInterface,
                            int which) {
                        // The rescan button clears the selection, drops any link, stops discovery
                        // and empties the list before startScan, which also clears the holder map,
                        // so results refill from scratch and reopen the picker through start.
                        setSelectedDevice(BluetoothState.this, null);
                        BluetoothConnector.disconnect();
                        stopScan();
                        dismissDialog(BluetoothState.this, dialog, false);
                        devices.clear();
                        adapter.notifyDataSetChanged();
                        BluetoothAdapterHolder.startScan();
                    }
                }).setNegativeButton("确定连接",
                new Dialog.OnClickListener() {

                    public void onClick(
                            DialogInterface dialogInterface,
                            int which) {
                        stopScan();

                        // Runs off the UI thread because the wait below spins until connected
                        // turns true or the time runs out.
                        new Thread() {
                            public void run() {
                                // With nothing selected, confirming just closes the picker.
                                if (getSelectedDevice(BluetoothState.this) == null) {
                                    dismissDialog(BluetoothState.this, dialog, false);
                                    return;
                                }
                                // Message 6 is posted only while the holder state is 1.
                                if (BluetoothAdapterHolder.isStateOn()) {
                                    getHandler(BluetoothState.this).obtainMessage(
                                            6).sendToTarget();
                                }


                                // A true result is not treated as connected yet; the inner thread
                                // then waits for the receiver's ACL broadcast to set connected.
                                if (getCallback(BluetoothState.this).connect(getSelectedDevice(BluetoothState.this))) {
                                    // 等待连接广播,超过8秒视为连接失败
                                    new Thread() {
                                        public void run() {
                                            long startSearchTime = SystemClock.elapsedRealtime();
                                            // Polls without sleeping. If connected stays false for
                                            // more than 8000 ms of elapsedRealtime, message 3
                                            // reports failure and the dialog stays open; otherwise
                                            // the dialog closes and message 2 reports success.
                                            // elapsedRealtime is not affected by wall-clock
                                            // changes.
                                            while (!BluetoothState.connected) {
                                                if ((SystemClock.elapsedRealtime() - startSearchTime) > 8000L) {
                                                    getHandler(BluetoothState.this).obtainMessage(3,
                                                            "蓝牙连接失败").sendToTarget();
                                                    return;
                                                }
                                            }
                                            dismissDialog(BluetoothState.this, dialog, true);
                                            getHandler(BluetoothState.this).obtainMessage(2,
                                                    "蓝牙连接成功").sendToTarget();
                                        }
                                    }.start();
                                } else {
                                    // When connect returns false, message 3 reports the failure at
                                    // once, with no wait.
                                    getHandler(BluetoothState.this).obtainMessage(3,
                                            "蓝牙设备连接失败").sendToTarget();
                                }
                            }
                        }.start();

                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            // Cancelling the picker stops discovery but keeps the selection and the list.
            public void onCancel(DialogInterface dialogInterface) {
                stopScan();
            }
        }).create();

    }

    public Handler handler;

    /**
     * Merges first, then shows the dialog only when the holder state is 1 and the dialog is not
     * already showing, so repeated discoveries refresh the open list instead of stacking dialogs.
     */
    public void showDevices(Context context, Map<String, BluetoothDevice> deviceMaps, Handler handler) {
        boolean isStateOn = BluetoothAdapterHolder.isStateOn();
        updateDevices(deviceMaps);
        if (isStateOn && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showMessage(String message) {
        // Each call creates a new dialog and overwrites the static reference. It cannot be
        // cancelled, so it stays up until endWait.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("提示");
        progressDialog.setIcon(android.R.drawable.ic_dialog_alert);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void updateDevices(Map<String, BluetoothDevice> deviceMaps) {
        // The keys are copied to an array first, so the loop does not walk the map's live key set.
        String[] deviceMapKeys = deviceMaps.keySet().toArray(new String[0]);
        for (String key : deviceMapKeys) {
            BluetoothDevice device = deviceMaps.get(key);
            if (device == null)
                continue;
            String name = device.getName();
            String address = device.getAddress();
            DeviceItem item = new DeviceItem(name, address, device);
            // Devices with no name or no address never reach the picker.
            if ((name == null) || (address == null) || device == null)
                continue;
            // Matched by address, so a device seen again keeps its slot and only its
            // BluetoothDevice reference changes; two discoveries of the same address leave one
            // row.
            int index = findDeviceIndex(address, devices);
            if (index < 0)
                devices.add(item);
            else {
                devices.get(index).setDevice(device);
            }
        }
        if (BluetoothAdapterHolder.isStateOn() && adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Linear search by address; -1 means not found, which updateDevices treats as a new row.
     */
    public final int findDeviceIndex(String address, ArrayList<DeviceItem> devices) {
        for (int i = 0; i < devices.size(); i++) {
            DeviceItem item = devices.get(i);
            if (item.getAddress().equals(address))
                return i;
        }
        return -1;
    }

    /**
     * Message 7 is posted only while the holder state is 1, but the disconnect runs either way.
     */
    public void onScanFinished() {
        if (BluetoothAdapterHolder.isStateOn())
            handler.obtainMessage(7).sendToTarget();
        BluetoothConnector.disconnect();
    }

    public void endWait() {
        // The null check and reset make endWait safe to call again or before any showMessage; only
        // the most recent progress dialog is dismissed.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void unregisterReceiver() {
        // Exceptions, for example from unregistering twice, are swallowed, so this may be called
        // more than once.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

}
