/*
 * Runs the card-present screen that voids a completed pre-authorization. It reads a
 * PreAuthCompleteVoidModel and a callback key from the launch intent, builds a CpCompleteVoidFlow
 * from them, and passes device, card-input and signature events from BaseCpActivity to that flow.
 * Once the card is read, the trade is submitted at once when no signature is needed, or after
 * CpSignatureActivity returns a bitmap. The inherited bizStage field decides how Bluetooth and
 * back events are handled. A cancelled signature and the back key outside the trade stage both end
 * through flow.finishWithResult with ResultCode.SDK_CLIENT_1005.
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
import com.dalvonor.smartpos.sdk.core.payment.cp.flow.CpCompleteVoidFlow;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.trade.PreAuthCompleteVoidModel;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.BizStage;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.BluetoothState;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.CPDeviceEvent;

/**
 * Pre-Auth 完成撤销请求
 *
 *
 * @see BaseCpActivity
 */
public class CPPreAuthCompleteVoidActivity extends BaseCpActivity {
    private static final String TAG = CPPreAuthCompleteVoidActivity.class.getSimpleName();
    PreAuthCompleteVoidModel model;

    CpCompleteVoidFlow flow;

    /**
     * Bound to the looper of the thread that constructs the activity, so signature results posted
     * from onActivityResult run in a later message pass rather than inside that callback. Message
     * codes other than 200 and 201 are ignored.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // signature captured
                case 200:
                    onSignatureCaptured((Bitmap) msg.obj);
                    break;

                // signature cancelled
                case 201:
                    cancelPayment();
                    break;
            }
        }

    };

    /**
     * The two extra keys must match the ones readIntentExtras reads. The screen is opened with
     * startActivity, not for a result, so the caller gets no activity result from it.
     */
    public static void start(Activity activity, PreAuthCompleteVoidModel model, long callbackKey) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_KEY_MSG", model);
        bundle.putLong("INTENT_KEY_CALLBACK_KEY", callbackKey);
        Intent intent = new Intent(activity, CPPreAuthCompleteVoidActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    /**
     * Sends the inherited cardInfo, pinInfo and signFree fields, not the arguments onCardRead
     * received. The bitmap is null on the no-signature path.
     */
    private void submitSignature(Bitmap comSignatureBitmap) {
        flow.submitTrade(cardInfo, pinInfo, signFree, comSignatureBitmap, this);
    }

    /**
     * In this class loading is dismissed only in onDeviceInfo, onMposFailure and onMposError.
     */
    private void onSignatureCaptured(Bitmap bitmap) {
        showLoading();
        submitSignature(bitmap);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any handler below, because each of them dereferences flow or model.
        readIntentExtras();
        setupViews();
    }

    /**
     * Expects the extras written by start. An intent without extras makes getExtras return null,
     * and the first getParcelable then throws. A missing callback key reads as 0.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        model = extras.getParcelable("INTENT_KEY_MSG");
        long key = extras.getLong("INTENT_KEY_CALLBACK_KEY");
        // One flow instance per screen, used for connecting, input, submitting and finishing.
        flow = new CpCompleteVoidFlow(this, model, key);
    }

    private void setupViews() {
    }

    /**
     * Uses the same result code as the back key outside the trade stage, so the caller cannot tell
     * these two cancellations apart by code.
     */
    private void cancelPayment() {
        flow.finishWithResult(ResultCode.SDK_CLIENT_1005, this);
    }

    @Override
    public void onCardRead(CardInfo cardInfo, PinInfo password, boolean noSign) {
        super.onCardRead(cardInfo, password, noSign);
        // Example: with noSign false, CpSignatureActivity opens and submission waits for
        // onActivityResult. With noSign true, the trade is submitted at once with a null bitmap.
        if (!noSign) {
            Intent intent = new Intent(this, CpSignatureActivity.class);
            // request code 200: capture signature
            startActivityForResult(intent, 200);
        } else {

            showLoading();
            submitSignature(null);
        }
    }

    @Override
    public void onMposFailure(MPOSException e) {
        super.onMposFailure(e);
        dismissLoading();
        // The search dialog may not have been created yet, hence the null check before closing it.
        if (searchDialog != null) {
            searchDialog.dismissSearch();
        }
    }

    @Override
    public void onDeviceInfo(DeviceInfoData deviceInfo) {
        super.onDeviceInfo(deviceInfo);
        dismissLoading();
        // Shows the model's amt together with the flow's amount text once device info arrives.
        showAmount(model.amt, flow.getAmountText());
    }


    @Override
    public void onDeviceConnecting(CPDeviceEvent eventDevice) {
        super.onDeviceConnecting(eventDevice);

        showLoadingMessage(String.format(getResources().getString(R.string.bill99_dialog_loading_connecting),
                eventDevice.deviceName));
        // The stage is set before connectDevice, so a back event while connecting takes the
        // search-dialog branch of onBackEvent rather than the card branch.
        setStage(BizStage.CP_BIZ_CONNECT_DEVICE);
        flow.connectDevice(eventDevice, this);


    }



    @Override
    protected void onBluetoothStateChanged(BluetoothState state) {
        // Only CP_BIZ_NONE reacts to Bluetooth power: ON starts a device search and OFF shows an
        // error. The two search stages only change the title, and every other stage ignores the
        // change.
        switch (bizStage) {

            case CP_BIZ_NONE:
                switch (state) {
                    case BLUETOOTH_STATE_ON:
                        searchDevice();
                        break;
                    case BLUETOOTH_STATE_OFF:
                        showError(R.string.bill99_open_bluetooth_fail_tip);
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
    public void onMposError(MPOSException e) {
        super.onMposError(e);
        dismissLoading();
        if (searchDialog != null) {
            searchDialog.dismissSearch();
        }
    }

    @Override
    protected void onBackKeyPressed() {
        super.onBackKeyPressed();
        // During CP_BIZ_TRADE the back key only logs, to both loggers, and the screen stays open.
        if (bizStage == BizStage.CP_BIZ_TRADE) {
            BizLogger.tag("CLIENT_BIZ").d("back key is disable");
            BizLoggerFactory.tag("CLIENT_BIZ").d("back key is disable");
        } else {
            flow.finishWithResult(ResultCode.SDK_CLIENT_1005, this);
        }
    }


    @Override
    protected void onBackEvent() {
        super.onBackEvent();
        switch (bizStage) {
            case CP_BIZ_NONE:
            case CP_BIZ_SEARCH_DEVICE:
            case CP_BIZ_SHOW_SEARCH_DEVICE_RESULT:
            case CP_BIZ_CONNECT_DEVICE:
                if (searchDialog != null) {
                    // In the device-finding stages the back event makes the search dialog
                    // non-cancelable instead of closing the screen.
                    searchDialog.setSearchCancelable(false);
                }
                break;
            case CP_BIZ_READ_CARD:
            case CP_BIZ_INPUT_PIN:
            case CP_BIZ_SIGN_UP:
                // Card stages clear the auth fragment and the flow callback, then reset bizStage
                // to CP_BIZ_NONE. With the stage back at NONE, a later BLUETOOTH_STATE_ON triggers
                // searchDevice again. Stages not listed, such as CP_BIZ_TRADE, do nothing beyond
                // the base call.
                if (authFragment != null)
                    authFragment.clearAuth();
                flow.setCallback(null);

                // The fragment lookup only feeds the log line. It decides nothing.
                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_DEVICE");
                BizLogger.tag("CLIENT_BIZ").d("onBackEvent currentFragment is:" + (currentFragment == null ? "NULL" : "NOT NULL"));
                BizLoggerFactory.tag("CLIENT_BIZ").d("onBackEvent currentFragment is:" + (currentFragment == null ? "NULL" : "NOT NULL"));
                bizStage = BizStage.CP_BIZ_NONE;
                showSearch(false);

                break;

        }

    }

    @Override
    public void onCardNumberInput(String value) {
        super.onCardNumberInput(value);
        // Typed and updated card numbers both reach flow.handleInput, but only typed input also
        // reaches the base class.
        flow.handleInput(value, this);
    }

    @Override
    public void onCardNumberClear(String value) {
        // Clearing does not call the base onCardNumberClear, unlike onCardNumberInput.
        flow.cancelInput(value, this);
    }

    @Override
    public void onCardNumberUpdate(String value) {
        flow.handleInput(value, this);
    }

    @Override
    public void onReady() {
        super.onReady();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only request code 200 is handled. RESULT_OK forwards the bitmap from
        // "INTENT_SIGNATURE_BITMAP" as message 200 and RESULT_CANCELED sends 201. Any other result
        // code is dropped.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                Message msg = new Message();
                msg.what = 200;
                msg.obj = data.getParcelableExtra("INTENT_SIGNATURE_BITMAP");
                handler.sendMessage(msg);
            }  else if (resultCode == Activity.RESULT_CANCELED) {
                Message msg = new Message();
                msg.what = 201;
                handler.sendMessage(msg);
            }
        }
    }
}
