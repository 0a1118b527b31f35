/*
 * Drives card reading, then PIN entry, on the reader that DeviceControllerService exposes.
 * onViewCreated starts readCard. Each reader result is posted to the main thread, and from there
 * it goes either to a CardListener (which later calls refreshAuth) or straight on to inputPin.
 * Errors from both reader calls go through failed to the host's onMposFailure. The card that was
 * read stays in card until clearAuth runs, and inputPin depends on it. A manual card-number field
 * reports its edits and its done action to the host, which must be a BaseCpActivity.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvonor.mpos.porting.CardInfo;
import com.dalvonor.mpos.porting.InputPinListener;
import com.dalvonor.mpos.porting.MPOSException;
import com.dalvonor.mpos.porting.PinInfo;
import com.dalvonor.mpos.porting.ReadCardListener;
import com.dalvonor.smartpos.sdk.R;
import com.dalvonor.smartpos.sdk.core.device.DeviceControllerService;

import java.math.BigDecimal;

/**
 * Reads the card and then its PIN on the connected reader, for the BaseCpActivity that shows it.
 * With a CardListener the read card first waits for the holder's authentication (refreshAuth);
 * with a PinListener the card and PIN go to it instead of the activity's onCardRead.
 */
public class CardFragment extends Fragment {
    /**
     * Passed as the timeout to both the card read and the PIN entry call.
     */
    private static final int TIMEOUT = 60000;

    /** The card is read: the screen authenticates its holder before the PIN. */
    public interface CardListener {
        void onCardDetected(CardInfo card);

        /** Whether the trade may go on to read the card. */
        boolean checkReady();
    }

    public interface PinListener {
        void onPinInput(CardInfo card, PinInfo pin);

        /** The holder is authenticated: the card's bind status is asked for. */
        void onAuthCard(CardInfo card);
    }

    /**
     * Reader callbacks are posted through this main-looper handler, so views and the host activity
     * are only touched on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CardListener cardListener;
    private PinListener pinListener;
    /**
     * Set when a read succeeds. refreshAuth and inputPin depend on it, and clearAuth empties it.
     */
    private CardInfo card;
    private TextView statusView;
    private View authView;

    /**
     * Must be called before the view is created, because readCard runs from onViewCreated and
     * checks cardListener at once. Either listener may be null, and the null one selects the
     * default path.
     */
    void setListeners(CardListener cardListener, PinListener pinListener) {
        this.cardListener = cardListener;
        this.pinListener = pinListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bill99_fragment_card, container, false);
        statusView = (TextView) view.findViewById(R.id.bill99_card_status);
        authView = view.findViewById(R.id.bill99_card_auth);
        final EditText number = (EditText) view.findViewById(R.id.bill99_card_number);
        number.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field sends onCardNumberClear. Any other edit sends the whole current
                // text, not just the change, to onCardNumberUpdate.
                if (s.length() == 0) {
                    host().onCardNumberClear("");
                } else {
                    host().onCardNumberUpdate(s.toString());
                }
            }
        });
        number.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action is consumed by returning true. Other actions return false,
                // so the editor's default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    host().onCardNumberInput(number.getText().toString());
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starting the read here ensures statusView is already bound when readCard sets its text.
        readCard();
    }

    private BaseCpActivity host() {
        // The cast only works while the fragment sits in a BaseCpActivity. getActivity returns
        // null once the fragment is detached, which is why each callback checks isAdded before
        // calling host().
        return (BaseCpActivity) getActivity();
    }

    private long amountInCents() {
        // The amount string is scaled to cents and truncated: "12.34" gives 1234, and "12.345"
        // also gives 1234. getAmount must return a decimal string.
        return new BigDecimal(host().getAmount()).movePointRight(2).longValue();
    }

    private void readCard() {
        // With a CardListener that is not ready, no read starts and the status text is left
        // unchanged.
        if (cardListener != null && !cardListener.checkReady()) {
            return;
        }
        statusView.setText(R.string.bill99_readcard_title_tips);
        DeviceControllerService.getInstance().readCard(amountInCents(), TIMEOUT, new ReadCardListener() {
            @Override
            public void onSuccess(final CardInfo cardInfo) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached while the reader waited; in that
                        // case the result is dropped and card is not set.
                        if (!isAdded()) {
                            return;
                        }
                        card = cardInfo;
                        // With a CardListener, PIN entry waits until refreshAuth is called;
                        // otherwise it starts immediately.
                        if (cardListener != null) {
                            cardListener.onCardDetected(cardInfo);
                        } else {
                            inputPin();
                        }
                    }
                });
            }

            @Override
            public void onError(MPOSException e) {
                failed(e);
            }
        });
    }

    private void inputPin() {
        statusView.setText(R.string.bill99_readcard_commit);
        // card.cardNo is handed to the reader, so card must already have been set by a successful
        // read.
        DeviceControllerService.getInstance().startInputPin(amountInCents(), TIMEOUT, card.cardNo, new InputPinListener() {
            @Override
            public void onSuccess(final PinInfo pin) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        // A PinListener receives the card and PIN; without one, the host gets them
                        // through onCardRead with false.
                        if (pinListener != null) {
                            pinListener.onPinInput(card, pin);
                        } else {
                            host().onCardRead(card, pin, false);
                        }
                    }
                });
            }

            @Override
            public void onError(MPOSException e) {
                failed(e);
            }
        });
    }

    private void failed(final MPOSException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Failures from both reader calls arrive here and are dropped if the fragment has
                // been detached.
                if (isAdded()) {
                    host().onMposFailure(e);
                }
            }
        });
    }

    /** The holder is authenticated: the card's status is asked for and the PIN taken. */
    public void refreshAuth() {
        // Does nothing until a card has been read.
        if (card == null) {
            return;
        }
        if (pinListener != null) {
            pinListener.onAuthCard(card);
        }
        inputPin();
    }

    /** The card is not bound yet: the holder's details will be asked for. */
    public void showAuthInput() {
        authView.setVisibility(View.VISIBLE);
    }

    /** Forgets the card and the authentication state. */
    public void clearAuth() {
        card = null;
        // The null check lets clearAuth run before onCreateView has bound authView.
        if (authView != null) {
            authView.setVisibility(View.GONE);
        }
    }
}
