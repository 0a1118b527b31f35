/*
 * Runs the completion step of a card-present pre-authorization on a Bluetooth card reader,
 * following the same flow as the pre-authorization screen. The request and callback key arrive
 * through the Intent built by start, onCreate passes them to a CPPreAuthCompletePresenter, and the
 * base class callbacks for connection, card reading and errors move the flow forward. A card that
 * needs a signature goes through the signature screen, whose result returns via onActivityResult
 * and the Handler before presenter.trade submits it. The inherited bizStage field governs
 * Bluetooth and back-key handling.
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
import com.dalvonor.smartpos.sdk.core.payment.cp.presenter.CPPreAuthCompletePresenter;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.BizStage;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.BluetoothState;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.CPDeviceEvent;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.request.CPPreAuthCompleteMsg;

/**
 * CP预授权完成页面
 */
public class CPPreAuthCompleteActivity extends BaseCpActivity {

    private static final String TAG = CPPreAuthCompleteActivity.class.getSimpleName();

    CPPreAuthCompletePresenter presenter;

    CPPreAuthCompleteMsg msg;

    /**
     * These keys must match initFromIntent; the request is passed as a Parcelable extra and the
     * callback key as a long.
     */
    public static void start(Activity context, CPPreAuthCompleteMsg msg, long callbackKey) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_KEY_MSG", msg);
        bundle.putLong("INTENT_KEY_CALLBACK_KEY", callbackKey);
        Intent intent = new Intent(context, CPPreAuthCompleteActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Bound to the looper current at construction; what 200 submits the captured signature and 201
     * cancels the trade, matching what onActivityResult posts.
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
        // initFromIntent must run first because every callback below dereferences presenter or
        // msg.
        initFromIntent();
        initViews();
    }

    private void initViews() {

    }

    private void initFromIntent() {
        Bundle bundle = getIntent().getExtras();
        msg = bundle.getParcelable("INTENT_KEY_MSG");
        long callbackKey = bundle.getLong("INTENT_KEY_CALLBACK_KEY");
        presenter = new CPPreAuthCompletePresenter(this, msg, callbackKey);
    }

    private void onSignatureCaptured(Bitmap signatureBitmap) {
        showLoading();
        submitSignature(signatureBitmap);
    }

    private void submitSignature(Bitmap signatureBitmap) {
        // Uses the card, PIN and device data held by BaseCpActivity; the bitmap is null for
        // signature-free cards.
        presenter.trade(cardInfo, pinInfo, deviceInfoData, signatureBitmap, this);
    }

    private void cancelTransaction() {
        presenter.cancelTrade(ResultCode.SDK_CLIENT_1005, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 200, the signature screen, is handled; OK posts the bitmap as what
        // 200, CANCELED posts what 201, and any other result code is ignored.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                Message message = new Message();
                message.what = 200;
                // The extra key has to match the key the signature screen uses for its bitmap.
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
        // A card that needs a signature opens the signature screen and the trade waits for
        // onActivityResult; a signature-free card trades immediately with a null bitmap.
        if (!isSignatureFree) {
            startActivityForResult(new Intent(this, CpSignatureActivity.class), 200);
        } else {
            showLoading();
            submitSignature(null);
        }
    }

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
        // The amount is taken from the request and shown only after the reader reports its device
        // info.
        showAmount(msg.amt, presenter.getAmountText());
    }

    @Override
    public void onDeviceConnecting(CPDeviceEvent cpDeviceEvent) {
        super.onDeviceConnecting(cpDeviceEvent);
        showLoadingMessage(String.format(this.getResources().getString(R.string.bill99_dialog_loading_connecting), cpDeviceEvent.deviceName));
        // Setting the connect stage before connectDevice makes back presses and Bluetooth events
        // during connection follow the connect-stage branches.
        setStage(BizStage.CP_BIZ_CONNECT_DEVICE);
        presenter.connectDevice(cpDeviceEvent, this);
    }

    @Override
    protected void onBluetoothStateChanged(BluetoothState state) {
        // Only the idle stage acts on Bluetooth on or off, showing an error or starting a search;
        // the search stages only change the title, and other stages ignore the event.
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
        // This path forwards the value without calling the base class, unlike onCardNumberInput.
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
        // Back is blocked with a log entry while the trade stage is active; in every other stage
        // it cancels the trade with SDK_CLIENT_1005.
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
        // Early search and connect stages only stop the search dialog from being cancelled; card,
        // PIN and signature stages clear auth, set the presenter callback to null and reopen the
        // search; remaining stages do nothing.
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
                // Only BizLogger records this lookup, and the fragment is used for nothing else.
                BizLogger.getLogger("CLIENT_BIZ").d("onBackEvent currentFragment is:" + (currentFragment == null ? "NULL" : "NOT NULL"));

                // The stage drops back to idle before showSearch, so Bluetooth events after
                // returning to the search follow the idle branch.
                bizStage = BizStage.CP_BIZ_NONE;
                showSearch(false);
        }
    }

    @Override
    public void onTradeFinished() {
        super.onTradeFinished();
    }
}
