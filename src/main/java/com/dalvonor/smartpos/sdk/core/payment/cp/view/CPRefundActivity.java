/*
 * Runs the card-present refund screen. It takes a RefundModel and a callback key from the launch
 * intent, builds a CpRefundFlow, and forwards device, card-input and trade events to it. After a
 * card read the refund is submitted directly when no signature is required, or after
 * CpSignatureActivity returns one through onActivityResult and the Handler. Behaviour on Bluetooth
 * and back events depends on the inherited bizStage. Signature cancellation and the back key
 * outside the trade stage finish the flow with ResultCode.SDK_CLIENT_1005.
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
import com.dalvonor.smartpos.sdk.core.payment.cp.flow.CpRefundFlow;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.trade.RefundModel;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.BizStage;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.BluetoothState;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.CPDeviceEvent;

/**
 * 退款请求
 *
 *
 * @see BaseCpActivity
 */
public class CPRefundActivity extends BaseCpActivity {
    private static final String TAG = CPRefundActivity.class.getSimpleName();
    private RefundModel model;

    private CpRefundFlow flow;

    /**
     * Runs signature results on the constructing thread's looper after onActivityResult returns.
     * Message 200 carries the bitmap and 201 cancels. Other codes are ignored.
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
     * Pairs with readIntentExtras through the "INTENT_KEY_MSG" and "INTENT_KEY_CALLBACK_KEY" keys.
     * It launches without requesting a result.
     */
    public static void start(Activity activity, RefundModel model, long callbackKey) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_KEY_MSG", model);
        bundle.putLong("INTENT_KEY_CALLBACK_KEY", callbackKey);
        Intent intent = new Intent(activity, CPRefundActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    /**
     * Sends the base-class cardInfo, pinInfo and signFree together with the bitmap, which is null
     * when no signature is needed.
     */
    private void submitSignature(Bitmap comSignatureBitmap) {
        flow.submitTrade(cardInfo, pinInfo, signFree, comSignatureBitmap, this);
    }

    /**
     * Loading is dismissed in this class only by onDeviceInfo, onMposFailure and onMposError.
     */
    private void onSignatureCaptured(Bitmap bitmap) {
        showLoading();
        submitSignature(bitmap);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setupViews();
    }

    /**
     * Assumes the bundle from start. A launch without extras throws at getParcelable, and a
     * missing key becomes 0.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        model = extras.getParcelable("INTENT_KEY_MSG");
        long key = extras.getLong("INTENT_KEY_CALLBACK_KEY");
        flow = new CpRefundFlow(this, model, key);
    }

    private void setupViews() {
    }

    /**
     * Shares its result code with the back key outside CP_BIZ_TRADE.
     */
    private void cancelPayment() {
        flow.finishWithResult(ResultCode.SDK_CLIENT_1005, this);
    }

    @Override
    public void onCardRead(CardInfo cardInfo, PinInfo password, boolean noSign) {
        super.onCardRead(cardInfo, password, noSign);
        // With noSign false, the signature screen opens with request code 200 and the refund waits
        // for its result. With noSign true, it is submitted immediately with a null bitmap.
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
        // Both failure callbacks null-check the search dialog before closing it, since it may not
        // exist yet.
        if (searchDialog != null) {
            searchDialog.dismissSearch();
        }
    }

    @Override
    public void onDeviceInfo(DeviceInfoData deviceInfo) {
        super.onDeviceInfo(deviceInfo);
        dismissLoading();
        // Displays model.amt alongside the flow's amount text once the device reports its info.
        showAmount(model.amt, flow.getAmountText());
    }


    @Override
    public void onDeviceConnecting(CPDeviceEvent eventDevice) {
        super.onDeviceConnecting(eventDevice);

        showLoadingMessage(String.format(getResources().getString(R.string.bill99_dialog_loading_connecting),
                eventDevice.deviceName));
        // The connect stage is recorded before connecting, so back presses during connection take
        // the search-dialog branch below.
        setStage(BizStage.CP_BIZ_CONNECT_DEVICE);
        flow.connectDevice(eventDevice, this);


    }



    @Override
    protected void onBluetoothStateChanged(BluetoothState state) {
        // Only CP_BIZ_NONE acts on Bluetooth power, searching on ON and showing an error on OFF.
        // Search stages only set the title, and others ignore the change.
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
        // During CP_BIZ_TRADE the back key only logs, to both loggers.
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
                    // Unlike the card stages, back during search or connection closes the search
                    // dialog and leaves bizStage unchanged.
                    searchDialog.dismissSearch();
                }
                break;
            case CP_BIZ_READ_CARD:
            case CP_BIZ_INPUT_PIN:
            case CP_BIZ_SIGN_UP:
                // Card stages clear auth and the flow callback, reset bizStage to CP_BIZ_NONE so a
                // later Bluetooth ON searches again, and call showSearch(false). Unlisted stages,
                // such as CP_BIZ_TRADE, only get the base call.
                if (authFragment != null)
                    authFragment.clearAuth();
                flow.setCallback(null);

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
        // Typed and updated card numbers both reach handleInput, but only typed input calls the
        // base method. Clearing goes to cancelInput alone.
        this.flow.handleInput(value, this);
    }

    @Override
    public void onCardNumberClear(String value) {
        this.flow.cancelInput(value, this);
    }

    @Override
    public void onCardNumberUpdate(String value) {
        this.flow.handleInput(value, this);
    }

    @Override
    public void onReady() {
        super.onReady();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only request code 200 is handled. OK posts the bitmap extra as message 200 and CANCELED
        // posts 201. Other result codes are dropped.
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
