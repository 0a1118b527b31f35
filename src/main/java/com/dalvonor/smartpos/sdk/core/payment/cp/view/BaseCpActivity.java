/*
 * Provides the shared screen behind each card-present trade. onCreate lays out the title bar,
 * creates the reader picker and starts tracking Bluetooth on and off, and searchDevice lists the
 * paired readers. Once the presenter reports the reader's device info through CPCallback, a
 * CardFragment replaces the content to read the card and PIN. bizStage records where the flow is:
 * search, search result, card reading, or none after a reader error. Subclasses supply the
 * Bluetooth reaction, the back handling and the presenter calls, and install the card and PIN
 * listeners the fragment receives.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvonor.mpos.porting.CardInfo;
import com.dalvonor.mpos.porting.MPOSException;
import com.dalvonor.mpos.porting.PinInfo;
import com.dalvonor.smartpos.sdk.R;
import com.dalvonor.smartpos.sdk.core.device.DeviceInfoData;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.BizStage;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.BluetoothState;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.CPDeviceEvent;
import com.dalvonor.smartpos.sdk.core.payment.cp.support.callback.CPCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The card-present screens' common part: the title bar, the reader search over the paired
 * Bluetooth devices, the loading dialog, and the card/PIN reading (CardFragment) once the reader
 * is connected. The subclasses drive the trade through their presenter and react by bizStage.
 */
public abstract class BaseCpActivity extends FragmentActivity implements CPCallback {

    protected BizStage bizStage = BizStage.CP_BIZ_NONE;
    protected SearchDialog searchDialog;
    protected CardFragment authFragment;
    /**
     * cardInfo, pinInfo and signFree are filled only by onCardRead.
     */
    protected CardInfo cardInfo;
    protected PinInfo pinInfo;
    protected boolean signFree;
    /** The connected reader's device info. */
    protected DeviceInfoData deviceInfoData;
    /** The card number typed by hand. */
    protected String cardNo;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog loading;
    private TextView titleView;
    private TextView leftView;
    private View titleBar;
    private String amount;
    private CardFragment.CardListener cardListener;
    private CardFragment.PinListener pinListener;

    /**
     * Only the settled ON and OFF states are passed on; turning on, turning off and a missing
     * extra (read as ERROR) are ignored.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                onBluetoothStateChanged(BluetoothState.BLUETOOTH_STATE_ON);
            } else if (state == BluetoothAdapter.STATE_OFF) {
                onBluetoothStateChanged(BluetoothState.BLUETOOTH_STATE_OFF);
            }
        }
    };

    protected abstract void onBluetoothStateChanged(BluetoothState state);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill99_activity_cp);
        titleBar = findViewById(R.id.bill99_cp_title_bar);
        titleView = (TextView) findViewById(R.id.bill99_cp_title);
        leftView = (TextView) findViewById(R.id.bill99_cp_left);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackEvent();
            }
        });
        searchDialog = new SearchDialog(this);
        // Registered here and unregistered in onDestroy; the two must stay paired, since
        // unregistering a receiver that was never registered throws.
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Posted rather than called directly, so that a subclass's onCreate, which runs after
        // super.onCreate, has finished before its onBluetoothStateChanged hears the current state.
        // A missing adapter counts as off.
        handler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                onBluetoothStateChanged(adapter != null && adapter.isEnabled()
                        ? BluetoothState.BLUETOOTH_STATE_ON : BluetoothState.BLUETOOTH_STATE_OFF);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing when the activity is destroyed would leak their windows, hence the
        // dismissals before super.
        unregisterReceiver(bluetoothReceiver);
        dismissLoading();
        searchDialog.dismissSearch();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the screen by itself; a subclass
        // decides in onBackKeyPressed.
        onBackKeyPressed();
    }

    /** The phone's back key. */
    protected void onBackKeyPressed() {
    }

    /** The title bar's back. */
    protected void onBackEvent() {
    }

    // ------------------------------------------------------------ reader search

    /** Lists the paired readers; picking one calls onDeviceConnecting. */
    protected void searchDevice() {
        // showSearch moves the stage on to the search-result stage at once.
        bizStage = BizStage.CP_BIZ_SEARCH_DEVICE;
        showSearch(true);
    }

    protected void showSearch(boolean cancelable) {
        searchDialog.setSearchCancelable(cancelable);
        searchDialog.showSearch();
        bizStage = BizStage.CP_BIZ_SHOW_SEARCH_DEVICE_RESULT;
    }

    /**
     * The base version only closes the picker.
     */
    public void onDeviceConnecting(CPDeviceEvent device) {
        searchDialog.dismissSearch();
    }

    // ------------------------------------------------------------ CPCallback

    @Override
    public void onDeviceInfo(DeviceInfoData deviceInfo) {
        // Stores the reader data and closes the picker; the stage becomes card reading before the
        // fragment exists.
        deviceInfoData = deviceInfo;
        searchDialog.dismissSearch();
        bizStage = BizStage.CP_BIZ_READ_CARD;
        // posted, so that the subclass has shown the amount and set its listeners first
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A screen already finishing gets no card fragment and no onReady.
                if (isFinishing()) {
                    return;
                }
                authFragment = new CardFragment();
                authFragment.setListeners(cardListener, pinListener);
                // commitNow applies the replacement synchronously, so the fragment is attached
                // before onReady is called.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.bill99_cp_content, authFragment, "TAG_READ_CARD").commitNow();
                onReady();
            }
        });
    }

    @Override
    public void onMposError(MPOSException exception) {
        bizStage = BizStage.CP_BIZ_NONE;
    }

    @Override
    public void onMposFailure(MPOSException exception) {
        bizStage = BizStage.CP_BIZ_NONE;
    }

    @Override
    public void onTradeFinished() {
        // The loading dialog is dismissed before finish so it does not outlive the activity.
        dismissLoading();
        finish();
    }

    /** The card fragment is showing and reads the card. */
    public void onReady() {
    }

    /** The card was read and its PIN entered. */
    public void onCardRead(CardInfo card, PinInfo pin, boolean isSignFree) {
        // The base version only stores the card, the PIN and whether a signature may be skipped.
        cardInfo = card;
        pinInfo = pin;
        signFree = isSignFree;
    }

    public void onCardNumberInput(String value) {
        cardNo = value;
    }

    public void onCardNumberClear(String value) {
    }

    public void onCardNumberUpdate(String value) {
    }

    /**
     * The fragment takes its listeners when onDeviceInfo creates it. A listener set after that is
     * pushed to the existing fragment as well, together with the other one.
     */
    protected void setCardListener(CardFragment.CardListener listener) {
        cardListener = listener;
        if (authFragment != null) {
            authFragment.setListeners(cardListener, pinListener);
        }
    }

    protected void setPinListener(CardFragment.PinListener listener) {
        pinListener = listener;
        if (authFragment != null) {
            authFragment.setListeners(cardListener, pinListener);
        }
    }

    /** The trade's amount in yuan ("12.34"), for the reader. */
    String getAmount() {
        return amount;
    }

    // ------------------------------------------------------------ views

    protected void setStage(BizStage stage) {
        bizStage = stage;
    }

    protected void showAmount(String amt, String text) {
        // The amount string is kept for getAmount, which serves the card reading; it is stored as
        // given, without formatting.
        amount = amt;
        ((TextView) findViewById(R.id.bill99_cp_amount_label)).setText(text);
        ((TextView) findViewById(R.id.bill99_cp_amount)).setText(amt);
    }

    protected void setTitleText(int resId) {
        titleView.setText(resId);
    }

    protected void setLeftText(int resId) {
        leftView.setText(resId);
    }

    /** Shows or hides the title bar. */
    public void setVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void showError(int resId) {
        showError(getString(resId));
    }

    protected void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected void showLoading() {
        showLoadingMessage(null);
    }

    protected void showLoadingMessage(String message) {
        // Created once and reused. It cannot be cancelled by the user, so it goes away only
        // through dismissLoading.
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setCancelable(false);
        }
        loading.setMessage(message);
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    protected void dismissLoading() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /** The paired Bluetooth readers; a tap picks one. */
    protected static class SearchDialog {
        private final BaseCpActivity activity;
        private final Dialog dialog;
        /**
         * devices and the adapter's names are filled together in the same order, so a tapped list
         * position indexes the matching device.
         */
        private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
        private final ArrayAdapter<String> names;

        SearchDialog(BaseCpActivity owner) {
            activity = owner;
            dialog = new Dialog(owner);
            dialog.setTitle(R.string.bill99_select_pos);
            ListView list = new ListView(owner);
            names = new ArrayAdapter<String>(owner, android.R.layout.simple_list_item_1);
            list.setAdapter(names);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BluetoothDevice device = devices.get(position);
                    // The picked reader is passed on by name and MAC address, the two values the
                    // presenter's connectDevice uses to check the driver and connect.
                    activity.onDeviceConnecting(new CPDeviceEvent(device.getName(), device.getAddress()));
                }
            });
            dialog.setContentView(list);
        }

        void showSearch() {
            // Both lists are cleared first, so repeated searches neither duplicate entries nor
            // shift their positions against each other.
            devices.clear();
            names.clear();
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> bonded = null;
            try {
                // No adapter, or a SecurityException when the Bluetooth permission is missing,
                // leaves an empty list; the dialog still opens.
                bonded = adapter == null ? null : adapter.getBondedDevices();
            } catch (SecurityException e) {
                // no Bluetooth permission: nothing to list
            }
            if (bonded != null) {
                for (BluetoothDevice device : bonded) {
                    devices.add(device);
                    names.add(device.getName() + "\n" + device.getAddress());
                }
            }
            // A finishing activity gets no dialog, and one already showing is refreshed through
            // the adapter instead of being shown again.
            if (!activity.isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        }

        public void dismissSearch() {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        public void setSearchCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
        }
    }
}
