/*
 * Runs a card-present consumption whose steps are an optional identity authentication, then PIN,
 * signature and submission through ConsumePresenter. Once device info arrives, card and PIN
 * listeners are attached. A detected card first shows a confirm dialog, then startAuth; success
 * sets atpFlag and refreshes the auth fragment, and failure shows a countdown result and aborts.
 * PIN entry opens QueryCardStatusActivity for REQUEST_AUTH, whose result fills
 * consumeMessage.authMsg and re-enters onCardRead with a signature required. The signature result
 * comes back through a Handler as in the void flow, and bizStage moves to CP_BIZ_SIGNATURE and
 * then CP_BIZ_TRADE, where the back key is ignored.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.view;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.dalvonor.smartpos.sdk.basic.widget.CountDownDialog;
import com.dalvonor.smartpos.sdk.basic.widget.CustomDialog;
import com.dalvonor.smartpos.sdk.core.base.model.http.BLResponse;
import com.dalvonor.smartpos.sdk.core.base.model.result.ErrorFactory;
import com.dalvonor.smartpos.sdk.core.base.model.result.ResultCode;
import com.dalvonor.smartpos.sdk.core.device.DeviceInfoData;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.BizStage;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.BluetoothState;
import com.dalvonor.smartpos.sdk.core.payment.cp.common.CPDeviceEvent;
import com.dalvonor.smartpos.sdk.core.payment.cp.listener.auth.AuthListener;
import com.dalvonor.smartpos.sdk.core.payment.cp.listener.query.QueryCardListener;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response.ResQueryCardStatus;
import com.dalvonor.smartpos.sdk.core.payment.cp.model.message.ConsumeMessage;
import com.dalvonor.smartpos.sdk.core.payment.cp.presenter.ConsumePresenter;

public class CpConsumeActivity extends BaseCpActivity {

    /**
     * 0x24 is 36, distinct from the signature request code 200, so the two independent branches of
     * onActivityResult never both match one result.
     */
    private static final int REQUEST_AUTH = 0x24;
    private static final String TAG = CpConsumeActivity.class.getSimpleName();
    ConsumePresenter consumePresenter;
    ConsumeMessage consumeMessage;
    private final String defaultFlag = "1";


    /**
     * A null activity makes this a no-op, so the screen is silently not opened.
     */
    public static void start(Activity activity, ConsumeMessage message, long callbackKey) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("INTENT_KEY_MSG", message);
            bundle.putLong("INTENT_KEY_CALLBACK_KEY", callbackKey);

            Intent intent = new Intent(activity, CpConsumeActivity.class);
            intent.putExtras(bundle);

            activity.startActivity(intent);
        }
    }

    /**
     * The stage is set to CP_BIZ_TRADE before submitting, so onBackKeyPressed refuses to cancel
     * while the consume is in flight; the auth fragment is cleared afterwards, and only if
     * present.
     */
    private void submitSignature(Bitmap bitmap) {
        bizStage = BizStage.CP_BIZ_TRADE;
        consumePresenter.submitConsume(cardNo, cardInfo, pinInfo, bitmap, CpConsumeActivity.this);
        if (authFragment != null) {
            authFragment.clearAuth();
        }
    }


    /**
     * Attached in onDeviceInfo; checkReady lets the card fragment ask the presenter whether
     * consumeMessage is valid before going on.
     */
    private CardFragment.CardListener cardCallback = new CardFragment.CardListener() {

        // Instead of reading the card straight away, a detected card first goes through the
        // authentication confirm dialog.
        @Override
        public void onCardDetected(final CardInfo card) {
            showAuthDialog(card);
        }

        @Override
        public boolean checkReady() {
            return consumePresenter.isValid(consumeMessage);
        }
    };

    /**
     * Attached together with cardCallback in onDeviceInfo.
     */
    private CardFragment.PinListener pinCallback = new CardFragment.PinListener() {
        @Override
        public void onPinInput(CardInfo card, PinInfo pin) {
            cardInfo = card;
            pinInfo = pin;

            openQueryCardStatus();
        }

        @Override
        public void onAuthCard(CardInfo card) {

            showLoading();
            consumePresenter.queryCardStatus(card, new QueryCardListener() {
                @Override
                public void onSuccess(BLResponse response) {
                    dismissLoading();

                    // The cast assumes the status query puts a ResQueryCardStatus in
                    // response.data.
                    ResQueryCardStatus data = (ResQueryCardStatus) response.data;
                    if ("0".equals(data.bindFlag)) {
                        if (authFragment != null) {
                            authFragment.showAuthInput();
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    dismissLoading();
                    consumePresenter.abort(error);
                }
            });
        }
    };

    // 200: signature bitmap received, 201: signature cancelled
    private Handler handler = new Handler(Looper.myLooper()) {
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
     * Besides the base class, this is also called from the REQUEST_AUTH branch with isSignFree
     * false, so an authenticated card always goes to the signature screen under CP_BIZ_SIGNATURE.
     */
    @Override
    public void onCardRead(CardInfo card, PinInfo pin, boolean isSignFree) {
        super.onCardRead(card, pin, isSignFree);

        if (!isSignFree) {
            bizStage = BizStage.CP_BIZ_SIGNATURE;
            Intent i = new Intent(this, CpSignatureActivity.class);
            startActivityForResult(i, 200);
        } else {
            showLoading();
            submitSignature(null);
        }
    }

    /**
     * Unlike the void screen, no error text is shown here: the loading and search dialogs are
     * simply closed. onMposFailure behaves the same.
     */
    @Override
    public void onMposError(MPOSException exception) {
        super.onMposError(exception);
        dismissLoading();
        if (searchDialog != null) {
            searchDialog.dismissSearch();
        }
    }

    /**
     * The card and PIN listeners are only attached once device info arrives, after the amount has
     * been shown.
     */
    @Override
    public void onDeviceInfo(DeviceInfoData deviceInfo) {
        super.onDeviceInfo(deviceInfo);

        dismissLoading();

        showAmount(consumeMessage.amt, consumePresenter.getAmountText());
        setCardListener(cardCallback);
        setPinListener(pinCallback);
    }

    /**
     * The stage is set to CP_BIZ_CONNECT_DEVICE before connecting, so back events during the
     * connection take the search-dialog branch.
     */
    @Override
    public void onDeviceConnecting(CPDeviceEvent device) {
        super.onDeviceConnecting(device);
        showLoadingMessage(String.format(getResources().getString(R.string.bill99_dialog_loading_connecting), device.deviceName));

        setStage(BizStage.CP_BIZ_CONNECT_DEVICE);
        consumePresenter.connectDevice(device, this);
    }

    /**
     * Only CP_BIZ_NONE acts on the state itself (ON searches, OFF reports an error). Every other
     * listed stage just resets the title bar for that stage, and CP_BIZ_INPUT_PIN also calls
     * setVisible(false).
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
                setTitleText(R.string.bill99_title_connecting_device);
                break;
            case CP_BIZ_SHOW_SEARCH_DEVICE_RESULT:
                setTitleText(R.string.bill99_title_connecting_device);
                break;
            case CP_BIZ_CONNECT_DEVICE:
                setTitleText(R.string.bill99_readcard_title_tips);
                break;
            case CP_BIZ_READ_CARD:
                setTitleText(R.string.bill99_readcard_title_tips);
                setLeftText(R.string.bill99_title_left_text_readcard);
                break;
            case CP_BIZ_INPUT_PIN:
                setTitleText(R.string.bill99_readcard_commit);
                setVisible(false);
                break;
            case CP_BIZ_SIGN_UP:
                setTitleText(R.string.bill99_readcard_title_tips);
                setLeftText(R.string.bill99_title_left_text_readcard);
                break;
            default:
                break;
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
    public void onCardNumberInput(String value) {
        super.onCardNumberInput(value);
        consumePresenter.inputCardNumber(value, CpConsumeActivity.this);
    }

    /**
     * Clear goes to clearCardNumber without calling super, while input and update both use
     * inputCardNumber.
     */
    @Override
    public void onCardNumberClear(String value) {
        consumePresenter.clearCardNumber(value, CpConsumeActivity.this);
    }

    @Override
    public void onCardNumberUpdate(String value) {
        consumePresenter.inputCardNumber(value, CpConsumeActivity.this);
    }

    @Override
    public void onReady() {
        super.onReady();
    }

    /**
     * While the consume is being submitted (CP_BIZ_TRADE) the key is only logged; in any other
     * stage the trade is cancelled with SDK_CLIENT_1005.
     */
    @Override
    protected void onBackKeyPressed() {
        super.onBackKeyPressed();
        if (bizStage == BizStage.CP_BIZ_TRADE) {
            BizLoggerFactory.forTag("CLIENT_BIZ").d("back key is disable");
            BizLogRecorder.forTag("CLIENT_BIZ").d("back key is disable");
        } else {
            consumePresenter.cancelTrade(ResultCode.SDK_CLIENT_1005, CpConsumeActivity.this);
        }

    }

    /**
     * Device stages only make the search dialog non-cancelable. Card stages clear auth, set the
     * presenter callback to null, reset bizStage to CP_BIZ_NONE and call showSearch(false). Unlike
     * the void screen, super is not called here.
     */
    @Override
    protected void onBackEvent() {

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
                consumePresenter.setCallback(null);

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
     * The two checks are independent: 200 carries the signature outcome through the handler, and
     * REQUEST_AUTH carries the authentication form from QueryCardStatusActivity.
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

        if (requestCode == REQUEST_AUTH) {
            // The result is taken only when it is RESULT_OK and also tagged RESULT_TAG_AUTH; -1 is
            // used when the tag is missing.
            if (resultCode == RESULT_OK && data.getIntExtra("RESULT_TAG", -1) == QueryCardStatusActivity.RESULT_TAG_AUTH) {
                // 获取customName  idCardNo phoneNo
                consumeMessage.authMsg.name = data.getStringExtra("INTENT_AUTH_NAME");
                consumeMessage.authMsg.idCardNo = data.getStringExtra("INTENT_AUTH_IDCARD_NO");
                consumeMessage.authMsg.phoneNo = data.getStringExtra("INTENT_AUTH_PHONE_NO");
                // isNeedAuthentication is set to "1" together with the filled authMsg, so later
                // presenter calls on this shared message see both.
                consumeMessage.isNeedAuthentication = "1";

                // Continues with the card and PIN saved by onPinInput, and forces the signature
                // path by passing false.
                onCardRead(cardInfo, pinInfo, false);
            }
        }
    }

    /**
     * The dialog cannot be dismissed without a choice. Confirm starts authentication under a
     * loading dialog; cancel aborts with an SDK_CLIENT_1005 error and closes the activity.
     */
    private void showAuthDialog(final CardInfo card) {
        new CustomDialog.Builder(this)
                .setMessage(R.string.bill99_authentication_before_input_password_tip)
                .setPositiveButton(R.string.bill99_dialog_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showLoading();
                        startPayment(card);
                    }
                })
                .setNegativeButton(R.string.bill99_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        consumePresenter.abort(ErrorFactory.create(ResultCode.SDK_CLIENT_1005.getCode(), ResultCode.SDK_CLIENT_1005.getMessage()));

                        finish();
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * The countdown dialog's positive action aborts with the same displayed message before
     * finishing, so the caller receives the text the user saw.
     */
    private void showPaymentResult(final String message) {
        new CountDownDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        consumePresenter.abort(message);
                        finish();
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * Runs the presenter's authentication for the card. Success leads to the auth-success dialog;
     * failure is run through formatError and shown as the final result.
     */
    private void startPayment(CardInfo card) {
        consumePresenter.startAuth(consumeMessage, card, new AuthListener() {
            @Override
            public void onSuccess(String message) {
                dismissLoading();
                showAuthSuccess();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                String message = consumePresenter.formatError(error);
                showPaymentResult(message);
            }
        });
    }

    /**
     * consumeMessage and consumePresenter stay null until onCreate calls this, and every later
     * callback relies on them.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        consumeMessage = bundle.getParcelable("INTENT_KEY_MSG");
        long callbackKey = bundle.getLong("INTENT_KEY_CALLBACK_KEY");

        consumePresenter = new ConsumePresenter(this, consumeMessage, callbackKey);
    }

    private void initView() {

    }

    /**
     * Confirming sets atpFlag to "1" on the shared consumeMessage before refreshAuth, so the
     * refreshed fragment sees the flag.
     */
    private void showAuthSuccess() {
        new CountDownDialog.Builder(this)
                .setMessage(R.string.bill99_auth_success_tip)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        consumeMessage.atpFlag = "1";
                        authFragment.refreshAuth();
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * The answer comes back to the REQUEST_AUTH branch of onActivityResult.
     */
    private void openQueryCardStatus() {
        Intent i = new Intent(this, QueryCardStatusActivity.class);
        startActivityForResult(i, REQUEST_AUTH);
    }

    /**
     * Reached when the signature screen returns RESULT_CANCELED; it uses the same code as the
     * back-key cancel.
     */
    private void cancelTrade() {
        consumePresenter.cancelTrade(ResultCode.SDK_CLIENT_1005, CpConsumeActivity.this);
    }

    /**
     * initData must follow super.onCreate so the intent extras can be read and the presenter built
     * before any device callback fires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    /**
     * Loading is shown first and then submitSignature moves the stage to CP_BIZ_TRADE; error
     * callbacks are the place where the loading is dismissed.
     */
    private void onSignatureReady(Bitmap bitmap) {
        showLoading();
        submitSignature(bitmap);
    }
}
