/*
 * Drives a card-present transaction that ends in the presenter's submitVoid call. start packs a
 * VoidMessage and a callback key into the intent, and onCreate turns them into a VoidPresenter.
 * From then on, callbacks inherited from BaseCpActivity (device connecting, device info, card
 * read, MPOS errors, card-number edits) either update the screen or hand work to that presenter.
 * When a read card needs a signature, CpSignatureActivity is opened for result 200, and its
 * outcome is routed through a Handler to submitVoid or cancelTrade. The inherited bizStage field
 * decides how Bluetooth changes and back events are handled.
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

import com.dalvonor.mob.core.log.BizLogRecorder;
import com.dalvonor.mob.core.log.BizLoggerFactory;
import com.dalvonor.mpos.porting.CardInfo;
import com.dalvonor.mpos.porting.MPOSException;
import com.dalvonor.mpos.porting.PinInfo;
import com.dalvonor.smartpos.sdk.R;
import com.dalvonor.smartpos.sdk.core.base.model.result.ResultCode;
import com.dalvonor.smartpos.sdk.core.device.DeviceInfoData;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.BizStage;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.BluetoothState;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.CPDeviceEvent;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.message.VoidMessage;
import com.dalvonor.smartpos.sdk.core.payment.cp.presenter.VoidPresenter;

public class CPVoidActivity extends BaseCpActivity {

    private static final String TAG = CPVoidActivity.class.getSimpleName();

    private VoidPresenter presenter;
    private VoidMessage message;

    // 200: signature bitmap received, 201: signature cancelled
    private Handler handler = new Handler(Looper.myLooper()) {
        // Runs on the handler's looper after onActivityResult posts the message, not inside
        // onActivityResult itself; for what 200 the obj is the Bitmap taken from the signature
        // result extra, so the cast depends on that extra.
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 200:
                    onSignatureReady((Bitmap) message.obj);
                    break;
                case 201:
                    cancelTrade();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The two extras keys must match the ones initData reads back, or the presenter is built from
     * a null message and a zero key.
     */
    public static void start(Activity activity, VoidMessage message, long callbackKey) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_KEY_MSG", message);
        bundle.putLong("INTENT_KEY_CALLBACK_KEY", callbackKey);

        Intent intent = new Intent(activity, CPVoidActivity.class);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    /**
     * cardNo, cardInfo and pinInfo are inherited fields that this activity never assigns; bitmap
     * is null on the sign-free path of onCardRead.
     */
    private void submitSignature(Bitmap bitmap) {
        presenter.submitVoid(cardNo, cardInfo, pinInfo, bitmap, CPVoidActivity.this);
    }

    /**
     * Loading is shown before submitting; onMposError and onMposFailure are the places in this
     * class that dismiss it.
     */
    private void onSignatureReady(Bitmap bitmap) {
        showLoading();
        submitSignature(bitmap);
    }

    /**
     * presenter and message stay null until this runs from onCreate, so every callback that uses
     * them depends on onCreate having finished first.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        message = bundle.getParcelable("INTENT_KEY_MSG");
        long callbackKey = bundle.getLong("INTENT_KEY_CALLBACK_KEY");

        presenter = new VoidPresenter(this, message, callbackKey);
    }

    private void initView() {

    }

    /**
     * Uses the same result code, SDK_CLIENT_1005, as the back-key cancel path.
     */
    private void cancelTrade() {
        presenter.cancelTrade(ResultCode.SDK_CLIENT_1005, CPVoidActivity.this);
    }


    /**
     * super runs first, then the flag picks a path: a card that needs a signature opens the
     * signature screen with request code 200, and a sign-free card is submitted at once with a
     * null bitmap.
     */
    @Override
    public void onCardRead(CardInfo card, PinInfo pin, boolean isSignFree) {
        super.onCardRead(card, pin, isSignFree);

        if (!isSignFree) {
            Intent i = new Intent(this, CpSignatureActivity.class);
            startActivityForResult(i, 200);
        } else {
            showLoading();
            submitSignature(null);
        }
    }

    /**
     * Shows the exception's resMsg after clearing any loading dialog; onMposFailure does the same.
     */
    @Override
    public void onMposError(MPOSException exception) {
        super.onMposError(exception);
        dismissLoading();
        showError(exception.resMsg);
    }

    /**
     * Clears the loading message shown while connecting, then shows message.amt alongside the
     * presenter's amount text.
     */
    @Override
    public void onDeviceInfo(DeviceInfoData deviceInfo) {
        super.onDeviceInfo(deviceInfo);

        dismissLoading();
        showAmount(message.amt, presenter.getAmountText());

    }

    /**
     * The stage is set to CP_BIZ_CONNECT_DEVICE before connecting, so a back event during the
     * connection takes the search-dialog branch of onBackEvent.
     */
    @Override
    public void onDeviceConnecting(CPDeviceEvent device) {
        super.onDeviceConnecting(device);
        showLoadingMessage(String.format(getResources().getString(R.string.bill99_dialog_loading_connecting), device.deviceName));

        setStage(BizStage.CP_BIZ_CONNECT_DEVICE);
        presenter.connectDevice(device, this);
    }

    /**
     * A Bluetooth change only triggers work in CP_BIZ_NONE: ON starts the device search and OFF
     * shows an error. The two search stages only retitle the screen, and every later stage ignores
     * the change.
     */
    @Override
    protected void onBluetoothStateChanged(BluetoothState state) {
        switch (bizStage) {
            case CP_BIZ_NONE:
                switch (state) {
                    case BLUETOOTH_STATE_ON:
                        searchDevice();
                        break;
                    case BLUETOOTH_STATE_OFF:
                        showError(R.string.bill99_open_bluetooth_fail_tip);
                        break;
                    default:
                        break;
                }
                break;
            case CP_BIZ_SEARCH_DEVICE:
                setTitleText(R.string.bill99_select_pos);
                break;
            case CP_BIZ_SHOW_SEARCH_DEVICE_RESULT:
                setTitleText(R.string.bill99_connect_pos);
                break;
            case CP_BIZ_CONNECT_DEVICE:
                break;
            case CP_BIZ_READ_CARD:
                break;
            case CP_BIZ_INPUT_PIN:
                break;
            case CP_BIZ_SIGN_UP:
                break;
            default:
                break;
        }
    }

    @Override
    public void onMposFailure(MPOSException exception) {
        super.onMposFailure(exception);
        dismissLoading();
        showError(exception.resMsg);
    }

    /**
     * Both input and update go to inputCardNumber; only input calls super first.
     */
    @Override
    public void onCardNumberInput(String value) {
        super.onCardNumberInput(value);
        presenter.inputCardNumber(value, CPVoidActivity.this);
    }

    @Override
    public void onCardNumberClear(String value) {
        presenter.clearCardNumber(value, CPVoidActivity.this);
    }

    @Override
    public void onCardNumberUpdate(String value) {
        presenter.inputCardNumber(value, CPVoidActivity.this);
    }

    @Override
    public void onReady() {
        super.onReady();

    }

    /**
     * During CP_BIZ_TRADE the key is ignored and the refusal is logged to both loggers; in every
     * other stage the trade is cancelled with SDK_CLIENT_1005.
     */
    @Override
    protected void onBackKeyPressed() {
        super.onBackKeyPressed();
        if (bizStage == BizStage.CP_BIZ_TRADE) {
            BizLoggerFactory.forTag("CLIENT_BIZ").d("back key is disable");
            BizLogRecorder.forTag("CLIENT_BIZ").d("back key is disable");
        } else {
            presenter.cancelTrade(ResultCode.SDK_CLIENT_1005, CPVoidActivity.this);
        }
    }

    /**
     * In device-search stages the search dialog is only made non-cancelable. In card stages the
     * auth state is cleared, the presenter callback is set to null, the stage drops back to
     * CP_BIZ_NONE and showSearch(false) is called; the logs only record whether the search
     * fragment is present.
     */
    @Override
    protected void onBackEvent() {
        super.onBackEvent();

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
                BizLoggerFactory.forTag("CLIENT_BIZ").d("onBackEvent currentFragment is:" + (currentFragment == null ? "NULL" : "NOT NULL"));
                BizLogRecorder.forTag("CLIENT_BIZ").d("onBackEvent currentFragment is:" + (currentFragment == null ? "NULL" : "NOT NULL"));
                bizStage = BizStage.CP_BIZ_NONE;
                showSearch(false);
                break;
            default:
                break;
        }

    }
    

    /**
     * Only request code 200 is handled. RESULT_OK becomes handler message 200 carrying the
     * signature bitmap, RESULT_CANCELED becomes 201, and any other result code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                Message msg = new Message();
                msg.what = 200;

                msg.obj = data.getParcelableExtra("INTENT_SIGNATURE_BITMAP");
                handler.sendMessage(msg);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Message msg = new Message();
                msg.what = 201;

                handler.sendMessage(msg);
            }
        }
    }

    /**
     * initData must come after super.onCreate, because it reads the launching intent and builds
     * the presenter that the inherited callbacks use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }
}
