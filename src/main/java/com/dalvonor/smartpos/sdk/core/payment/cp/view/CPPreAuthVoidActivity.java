/*
 * Runs the card-present screen that voids a pre-authorization. The PreAuthVoidModel and callback
 * key from the launch intent go into a CpPreAuthVoidFlow, which then receives device connection,
 * card-number input and trade submission calls. A card read either submits straight away, when no
 * signature is required, or first collects one from CpSignatureActivity, with the result posted
 * through a Handler. Back and Bluetooth events branch on the inherited bizStage. Cancelling the
 * signature or pressing back outside the trade stage finishes the flow with
 * ResultCode.SDK_CLIENT_1005.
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
import com.dalvonor.smartpos.sdk.core.payment.cp.flow.CpPreAuthVoidFlow;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.trade.PreAuthVoidModel;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.BizStage;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.BluetoothState;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.CPDeviceEvent;

/**
 * Pre-Auth 撤销请求
 *
 *
 * @see BaseCpActivity
 */
public class CPPreAuthVoidActivity extends BaseCpActivity {
    private static final String TAG = CPPreAuthVoidActivity.class.getSimpleName();
    PreAuthVoidModel model;

    CpPreAuthVoidFlow flow;

    /**
     * Created on the constructing thread's looper. Messages sent from onActivityResult are handled
     * after that method returns, and unknown codes fall through the switch untouched.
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
     * Writes the model and key under the same keys readIntentExtras reads. Because startActivity
     * is used, no activity result returns to the caller.
     */
    public static void start(Activity activity, PreAuthVoidModel model, long callbackKey) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_KEY_MSG", model);
        bundle.putLong("INTENT_KEY_CALLBACK_KEY", callbackKey);
        Intent intent = new Intent(activity, CPPreAuthVoidActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    /**
     * Reads cardInfo, pinInfo and signFree from the base class at submit time, so their current
     * values are sent, not those passed to onCardRead.
     */
    private void submitSignature(Bitmap comSignatureBitmap) {
        flow.submitTrade(cardInfo, pinInfo, signFree, comSignatureBitmap, this);
    }

    /**
     * Loading stays visible until one of the dismissLoading calls in this class, in onDeviceInfo,
     * onMposFailure or onMposError.
     */
    private void onSignatureCaptured(Bitmap bitmap) {
        showLoading();
        submitSignature(bitmap);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets model and flow, which every later callback relies on being non-null.
        readIntentExtras();
        setupViews();
    }

    /**
     * Precondition: the intent carries the bundle from start. Without extras, getExtras is null
     * and this throws. Without the key, getLong gives 0.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        model = extras.getParcelable("INTENT_KEY_MSG");
        long key = extras.getLong("INTENT_KEY_CALLBACK_KEY");
        flow = new CpPreAuthVoidFlow(this, model, key);
    }

    private void setupViews() {
    }

    /**
     * Same result code as the back key outside CP_BIZ_TRADE.
     */
    private void cancelPayment() {
        flow.finishWithResult(ResultCode.SDK_CLIENT_1005, this);
    }

    @Override
    public void onCardRead(CardInfo cardInfo, PinInfo password, boolean noSign) {
        super.onCardRead(cardInfo, password, noSign);
        // noSign false opens the signature screen under request code 200, and submission resumes
        // in onActivityResult. noSign true submits with a null bitmap.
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
        // The search dialog may be absent, so it is only closed when present.
        if (searchDialog != null) {
            searchDialog.dismissSearch();
        }
    }

    @Override
    public void onDeviceInfo(DeviceInfoData deviceInfo) {
        super.onDeviceInfo(deviceInfo);
        dismissLoading();
        // Shows the model amount and the flow's amount text once device info is received.
        showAmount(model.amt, flow.getAmountText());
    }


    @Override
    public void onDeviceConnecting(CPDeviceEvent eventDevice) {
        super.onDeviceConnecting(eventDevice);

        showLoadingMessage(String.format(getResources().getString(R.string.bill99_dialog_loading_connecting),
                eventDevice.deviceName));
        // CP_BIZ_CONNECT_DEVICE is set before connecting, so onBackEvent treats a back press
        // during the connection as a search-stage event.
        setStage(BizStage.CP_BIZ_CONNECT_DEVICE);
        flow.connectDevice(eventDevice, this);


    }



    @Override
    protected void onBluetoothStateChanged(BluetoothState state) {
        // Bluetooth power changes matter only in CP_BIZ_NONE, where ON starts searchDevice and OFF
        // shows an error. The search stages just retitle the screen, and other stages do nothing.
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
        // The back key is blocked during CP_BIZ_TRADE, with only a log entry written to both
        // loggers. Any other stage ends the flow.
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
        // Stages with no case here, such as CP_BIZ_TRADE, get only the base handling.
        switch (bizStage) {
            case CP_BIZ_NONE:
            case CP_BIZ_SEARCH_DEVICE:
            case CP_BIZ_SHOW_SEARCH_DEVICE_RESULT:
            case CP_BIZ_CONNECT_DEVICE:
                if (searchDialog != null) {
                    // Back during device search or connection keeps the screen and marks the
                    // search dialog non-cancelable.
                    searchDialog.setSearchCancelable(false);
                }
                break;
            case CP_BIZ_READ_CARD:
            case CP_BIZ_INPUT_PIN:
            case CP_BIZ_SIGN_UP:
                // Back during card reading, PIN input or signing clears auth, nulls the flow
                // callback, resets bizStage to CP_BIZ_NONE and hides search via showSearch(false).
                // The NONE stage lets a later Bluetooth ON start a new search.
                if (authFragment != null)
                    authFragment.clearAuth();
                flow.setCallback(null);

                // Looked up only to log whether the search fragment exists.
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
        // handleInput serves both typed input and updates, while only typed input calls the base
        // method first.
        flow.handleInput(value, this);
    }

    @Override
    public void onCardNumberClear(String value) {
        // Clearing goes to cancelInput without calling the base onCardNumberClear.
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
        // Requests other than 200, and result codes other than RESULT_OK and RESULT_CANCELED,
        // produce no message. On OK the bitmap extra travels as msg.obj with what 200, and on
        // cancel what 201 is sent.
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
