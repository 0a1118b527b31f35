/*
 * Shows a non-cancelable dialog whose text counts down in seconds, driven by an Android
 * CountDownTimer. The Builder collects the context, starting seconds, a format string resource and
 * a listener. build() runs create(), which inflates the layout, fills in the starting seconds and
 * prepares the first timer without starting it. show() displays the dialog and starts that timer,
 * whose finish reports onConsumeTimerFinish. updateMsg() replaces it with a second timer and
 * message; that timer's finish reports onQueryTimerFinish and then dismisses the dialog.
 */
package com.dalvonor.smartpos.sdk.basic.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalvonor.mob.core.log.BizLogger;
import com.dalvonor.smartpos.sdk.R;

public class TimerDialog {

    private Context mContext;
    private Dialog mDialog;
    private TextView mCountDownTextView;
    /**
     * Holds whichever timer is current: the one from create(), or the one updateMsg() swaps in.
     * dismiss() cancels whichever is held.
     */
    private CountDownTimer mTimer;

    /**
     * Whole seconds for the first countdown, also formatted into the text before any tick.
     */
    private int mCountdownSecond;
    /**
     * String resource used as a format with one argument, the remaining seconds.
     */
    private int mMsgResId;

    private TimerListener mTimerListener;

    private TimerDialog(Builder builder) {
        mContext = builder.context;
        mCountdownSecond = builder.countDownSecond;
        mMsgResId = builder.msgResId;

        mTimerListener = builder.listener;

        create();
    }

    private void create() {
        mDialog = new Dialog(mContext, R.style.bill99_custom_dialog_style);
        View v = LayoutInflater.from(mContext).inflate(R.layout.bill99_timer_dialog, null);
        mDialog.setContentView(v);
        mCountDownTextView = (TextView) mDialog.findViewById(R.id.bill99_timer_text);
        // Shows the full count before the timer runs, so 30 seconds first reads as 30.
        mCountDownTextView.setText(mContext.getString(mMsgResId, mCountdownSecond));
        mDialog.setCancelable(false);
        // The context must be an Activity or this cast throws. show() and dismiss() check that
        // this owner is not finishing.
        mDialog.setOwnerActivity((Activity) mContext);

        // Total time is seconds times 1000 ms, ticking every second. It is only created here;
        // show() starts it.
        mTimer = new CountDownTimer(mCountdownSecond * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                BizLogger.tag("CLIENT_BIZ").log("Consume countDown: %s", (millisUntilFinished / 1000));
                // Integer division truncates, so a tick with 29998 ms left displays 29.
                mCountDownTextView.setText(mContext.getString(mMsgResId, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                BizLogger.tag("CLIENT_BIZ").log("Consume timer finish.");
                // Unlike the query timer, finishing here leaves the dialog open; the listener
                // decides what follows.
                if (mTimerListener != null) {
                    mTimerListener.onConsumeTimerFinish();
                }
            }
        };
    }


    public void dismiss() {
        // The dialog is dismissed only while its owner Activity is alive. The timer is cancelled
        // in every case, so it stops calling back either way.
        if (mDialog != null && mDialog.isShowing() && mDialog.getOwnerActivity() != null && !mDialog.getOwnerActivity().isFinishing()) {
            mDialog.dismiss();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void show() {
        // The dialog is skipped when its owner is missing or finishing, but the timer below still
        // starts.
        if (mDialog != null && !mDialog.isShowing() && mDialog.getOwnerActivity() != null && !mDialog.getOwnerActivity().isFinishing()) {
            mDialog.show();
        }
        if (mTimer != null) {
            mTimer.start();
        }
    }

    /**
     * Does nothing unless the dialog is showing. The old timer is cancelled before it is replaced,
     * so it can no longer fire onConsumeTimerFinish.
     */
    public void updateMsg(final int resId, int countDownSecond) {
        if (mDialog != null && mDialog.isShowing()) {
            // Shows the new full count at once, before the first tick arrives.
            mCountDownTextView.setText(mContext.getString(resId, countDownSecond));
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new CountDownTimer(countDownSecond * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    BizLogger.tag("CLIENT_BIZ").log("Query millisUntilFinished: %s", millisUntilFinished);
                    mCountDownTextView.setText(mContext.getString(resId, millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    BizLogger.tag("CLIENT_BIZ").log("Query timer finish.");
                    if (mTimerListener != null) {
                        mTimerListener.onQueryTimerFinish();
                    }
                    // dismiss() also cancels mTimer, which by now is this finished timer.
                    dismiss();
                }
            };

            mTimer.start();
        }
    }

    public interface TimerListener {
        void onQueryTimerFinish();

        void onConsumeTimerFinish();
    }

    public static class Builder {
        private Context context = null;
        private int countDownSecond = 0;
        private int msgResId;
        private TimerListener listener;

        public Builder() {
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder countDownSecond(int countDownSecond) {
            this.countDownSecond = countDownSecond;
            return this;
        }

        public Builder msg(int msgResId) {
            this.msgResId = msgResId;
            return this;
        }

        public Builder timerListener(TimerListener listener) {
            this.listener = listener;
            return this;
        }

        public TimerDialog build() {
            return new TimerDialog(this);
        }
    }
}
