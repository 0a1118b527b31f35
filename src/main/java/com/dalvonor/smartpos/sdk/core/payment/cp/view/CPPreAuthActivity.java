/*
 * Runs a card-present pre-authorization on a Bluetooth card reader. start packs the request and a
 * callback key into the Intent, onCreate reads them back and hands both to a CPPreAuthPresenter,
 * and the device and card callbacks inherited from BaseCpActivity then move the flow forward.
 * After a card read the activity either opens the signature screen or trades at once, and a
 * signature result returns through onActivityResult and the Handler before presenter.trade runs.
 * The inherited bizStage field decides how Bluetooth changes and back presses are handled.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.dalvonor.mob.core.log.BizLogger;
import com.dalvonor.mob.core.log.BizLoggerFactory;
import com.dalvonor.mpos.porting.CardInfo;
import com.dalvonor.mpos.porting.MPOSException;
import com.dalvonor.mpos.porting.PinInfo;
import com.dalvonor.smartpos.sdk.R;
import com.dalvonor.smartpos.sdk.core.base.model.result.ResultCode;
import com.dalvonor.smartpos.sdk.core.device.DeviceInfoData;
import com.dalvonor.smartpos.sdk.core.payment.cp.presenter.CPPreAuthPresenter;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.BizStage;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.BluetoothState;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.CPDeviceEvent;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.request.CPPreAuthMsg;

/**
 * CP预授权页面
 */
public class CPPreAuthActivity extends BaseCpActivity {

    private static final String TAG = CPPreAuthActivity.class.getSimpleName();

    CPPreAuthPresenter presenter;

    CPPreAuthMsg msg;

    /**
     * The two extra keys must match those read in initFromIntent; msg travels as a Parcelable and
     * callbackKey as a long.
     */
    public static void start(Activity context, CPPreAuthMsg msg, long callbackKey) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_KEY_MSG", msg);
        bundle.putLong("INTENT_KEY_CALLBACK_KEY", callbackKey);
        Intent intent = new Intent(context, CPPreAuthActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Looper.myLooper() is taken while the activity is constructed, so messages run on that
     * thread; what 200 carries a signature Bitmap and 201 a cancel, both posted by
     * onActivityResult.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 200:
                    onSignatureCaptured((Bitmap) msg.obj);
                    break;
                case 201:
                    cancelTransaction();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built here first because the device and card callbacks below all call
        // into it.
        initFromIntent();
        initViews();
    }

    private void initViews() {

    }

    private void initFromIntent() {
        Bundle bundle = getIntent().getExtras();
        msg = bundle.getParcelable("INTENT_KEY_MSG");
        long callbackKey = bundle.getLong("INTENT_KEY_CALLBACK_KEY");
        presenter = new CPPreAuthPresenter(this, msg, callbackKey);
    }

    private void onSignatureCaptured(Bitmap signatureBitmap) {
        showLoading();
        submitSignature(signatureBitmap);
    }

    /**
     * cardInfo, pinInfo and deviceInfoData are BaseCpActivity fields; a null bitmap means the card
     * was signature-free.
     */
    private void submitSignature(Bitmap signatureBitmap) {
        presenter.trade(cardInfo, pinInfo, deviceInfoData, signatureBitmap, this);
    }

    private void cancelTransaction() {
        // SDK_CLIENT_1005 is the same result code the back key uses outside the trade stage.
        presenter.cancelTrade(ResultCode.SDK_CLIENT_1005, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 matches the signature screen launch in onCardRead; result codes other
        // than OK and CANCELED are ignored, and both handled outcomes are posted to the handler
        // rather than processed inline.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                Message message = new Message();
                message.what = 200;
                // This extra key must match the one the signature screen puts in its result
                // Intent.
                message.obj = data.getParcelableExtra("INTENT_SIGNATURE_BITMAP");
                handler.sendMessage(message);
            } else if (resultCode == RESULT_CANCELED) {
                Message message = new Message();
                message.what = 201;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onCardRead(CardInfo cardInfo, PinInfo pinInfo, boolean isSignatureFree) {
        super.onCardRead(cardInfo, pinInfo, isSignatureFree);
        // Without signature-free status the signature screen runs first and the trade waits for
        // its result; otherwise the trade starts now with no bitmap.
        if (!isSignatureFree) {
            startActivityForResult(new Intent(this, CpSignatureActivity.class), 200);
        } else {
            showLoading();
            submitSignature(null);
        }
    }

    /**
     * Device and trade errors both clear the loading dialog and close the reader search.
     */
    @Override
    public void onMposError(MPOSException exception) {
        super.onMposError(exception);
        dismissLoading();
        if (searchDialog != null) {
            searchDialog.dismissSearch();
        }
    }

    @Override
    public void onMposFailure(MPOSException exception) {
        super.onMposFailure(exception);
        dismissLoading();
        if (searchDialog != null) {
            searchDialog.dismissSearch();
        }
    }

    @Override
    public void onDeviceInfo(DeviceInfoData deviceInfoData) {
        super.onDeviceInfo(deviceInfoData);
        dismissLoading();
        // The amount comes from the request and appears only once the reader has reported its
        // device info.
        showAmount(msg.amt, presenter.getAmountText());
    }

    @Override
    public void onDeviceConnecting(CPDeviceEvent cpDeviceEvent) {
        super.onDeviceConnecting(cpDeviceEvent);
        showLoadingMessage(String.format(this.getResources().getString(R.string.bill99_dialog_loading_connecting), cpDeviceEvent.deviceName));
        // The stage is set to connect before connectDevice, so back presses and Bluetooth events
        // during connection are treated as the connect stage.
        setStage(BizStage.CP_BIZ_CONNECT_DEVICE);
        presenter.connectDevice(cpDeviceEvent, this);
    }

    @Override
    protected void onBluetoothStateChanged(BluetoothState state) {
        // Bluetooth on or off only matters in the idle stage, where off shows an error and on
        // starts a search; the two search stages just retitle the screen, and every other stage
        // ignores the change.
        switch (bizStage) {
            case CP_BIZ_NONE:
                switch (state) {
                    case BLUETOOTH_STATE_OFF:
                        showError(R.string.bill99_open_bluetooth_fail_tip);
                        break;
                    case BLUETOOTH_STATE_ON:
                        searchDevice();
                        break;
                }
                break;
            case CP_BIZ_SEARCH_DEVICE:
                setTitleText(R.string.bill99_select_pos);
                break;
            case CP_BIZ_SHOW_SEARCH_DEVICE_RESULT:
                setTitleText(R.string.bill99_connect_pos);
                break;
        }
    }

    @Override
    public void onCardNumberUpdate(String value) {
        // Unlike onCardNumberInput, this update skips the base class handler and only forwards the
        // value.
        presenter.inputCardNumber(value, this);
    }

    @Override
    public void onCardNumberInput(String value) {
        super.onCardNumberInput(value);
        presenter.inputCardNumber(value, this);
    }

    @Override
    public void onCardNumberClear(String value) {
        presenter.clearCardNumber(value, this);
    }

    @Override
    protected void onBackKeyPressed() {
        super.onBackKeyPressed();
        // During the trade stage the back key only logs, through both loggers, so a running trade
        // is not cancelled; any other stage cancels with SDK_CLIENT_1005.
        if (bizStage == BizStage.CP_BIZ_TRADE) {
            BizLogger.getLogger("CLIENT_BIZ").d("back key is disable");
            BizLoggerFactory.getLogger("CLIENT_BIZ").d("back key is disable");
            return;
        } else {
            presenter.cancelTrade(ResultCode.SDK_CLIENT_1005, this);
        }
    }

    @Override
    protected void onBackEvent() {
        super.onBackEvent();
        // Search and connect stages only make the search dialog non-cancelable; card, PIN and
        // signature stages clear the auth fragment, set the presenter callback to null and return
        // to the search; other stages, such as the trade stage, do nothing here.
        switch (bizStage) {
            case CP_BIZ_NONE:
            case CP_BIZ_SEARCH_DEVICE:
            case CP_BIZ_SHOW_SEARCH_DEVICE_RESULT:
            case CP_BIZ_CONNECT_DEVICE:
                if (searchDialog != null) {
                    searchDialog.setSearchCancelable(false);
                }
                break;
            case CP_BIZ_READ_CARD:
            case CP_BIZ_INPUT_PIN:
            case CP_BIZ_SIGN_UP:
                if (authFragment != null) {
                    authFragment.clearAuth();
                }

                presenter.setCallback(null);

                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_DEVICE");
                BizLogger.getLogger("CLIENT_BIZ").d("onBackEvent currentFragment is:" + (currentFragment == null ? "NULL" : "NOT NULL"));
                BizLoggerFactory.getLogger("CLIENT_BIZ").d("onBackEvent currentFragment is:" + (currentFragment == null ? "NULL" : "NOT NULL"));

                // Resets the stage before showSearch so that later Bluetooth events are handled as
                // the idle stage.
                bizStage = BizStage.CP_BIZ_NONE;
                showSearch(false);
        }
    }

    @Override
    public void onTradeFinished() {
        super.onTradeFinished();
    }
}
