/*
 * Runs one QR payment on a shared singleton whose fields hold the state of the current payment.
 * startPayment inflates the view, posts the consume request and, when it answers, shows the
 * returned code and schedules the query Runnable. Each query answer either reschedules the query
 * or ends the payment. Every ending (last query answer, request failure, or back) goes through
 * finish, which clears running so that late responses and queued Runnables do nothing. Exactly one
 * callback then reaches the caller.
 */
package com.dalvonor.smartpos.sdk.core.payment.scan.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvonor.smartpos.sdk.R;
import com.dalvonor.smartpos.sdk.api.BillPaymentCallback;
import com.dalvonor.smartpos.sdk.core.base.model.SdkClientOwner;
import com.dalvonor.smartpos.sdk.core.base.model.http.BLResponse;
import com.dalvonor.smartpos.sdk.core.base.model.http.BizType;
import com.dalvonor.smartpos.sdk.core.base.model.result.ErrorFactory;
import com.dalvonor.smartpos.sdk.core.base.model.result.ResultCode;
import com.dalvonor.smartpos.sdk.core.payment.PaymentManager;
import com.dalvonor.smartpos.sdk.core.payment.scan.model.entity.ScanPaymentMsg;
import com.dalvonor.smartpos.sdk.core.payment.scan.model.http.response.ResScanCsbConsumeWithAuthCodeMsg;
import com.dalvonor.smartpos.sdk.core.payment.scan.model.http.response.ResScanQueryMsg;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The QR (CSB) payment shown in QRCodePaymentActivity: asks the server for the payment code
 * (SDK040), shows it as a QR code for the payer to scan, then asks for the order's state (SDK041)
 * every few seconds while it waits ("W"); the last answer goes to the caller. Back cancels.
 */
public class ScanPaymentManager {
    private static final int QR_SIZE = 480;

    public interface FinishListener {
        void onFinish();
    }

    /**
     * One instance for all screens, so a new startPayment overwrites the state of any earlier
     * payment.
     */
    private static ScanPaymentManager sInstance;

    /**
     * Response handling is posted here so that views are touched on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FinishListener finishListener;
    private BillPaymentCallback listener;
    private Activity activity;
    private ScanPaymentMsg message;
    private boolean running;
    /**
     * Counts query answers that said "W". startPayment resets it to zero.
     */
    private int queries;
    private ImageView codeView;
    private TextView statusView;

    public static synchronized ScanPaymentManager getInstance() {
        if (sInstance == null) {
            sInstance = new ScanPaymentManager();
        }
        return sInstance;
    }

    public void setFinishListener(FinishListener listener) {
        finishListener = listener;
    }

    public void startPayment(Activity activity, int containerId, ScanPaymentMsg msg, long callbackKey) {
        this.activity = activity;
        this.message = msg;
        // Kept until finish clears it. Each ending copies it first because finish sets it to null.
        this.listener = SdkClientOwner.take(callbackKey);
        running = true;
        queries = 0;
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        // With attachToRoot true, the returned view is the container itself, so the findViewById
        // calls search the inflated layout inside it.
        View view = LayoutInflater.from(activity).inflate(R.layout.bill99_scan_csb_pay, container, true);
        ((TextView) view.findViewById(R.id.bill99_scan_amount)).setText(msg.amt);
        codeView = (ImageView) view.findViewById(R.id.bill99_scan_code);
        statusView = (TextView) view.findViewById(R.id.bill99_scan_status);
        statusView.setText(R.string.bill99_scan_loading);

        JsonObject req = msg.toRequest();
        PaymentManager.getInstance().post(activity, BizType.SCAN_CONSUME, req, ResScanCsbConsumeWithAuthCodeMsg.class,
                failed(), new PaymentManager.OnResponse<ResScanCsbConsumeWithAuthCodeMsg>() {
                    @Override
                    public void onResponse(final BLResponse<ResScanCsbConsumeWithAuthCodeMsg> response) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A back press or failure may have finished the payment before
                                // this answer arrived.
                                if (!running) {
                                    return;
                                }
                                // A missing code is encoded as "". If encoding fails, qrCode
                                // returns null and the image view is left blank.
                                codeView.setImageBitmap(qrCode(response.data == null || response.data.authCode == null
                                        ? "" : response.data.authCode));
                                statusView.setText(R.string.bill99_scan_waiting);
                                // The first status query is made only after the code is shown and
                                // one interval has passed.
                                handler.postDelayed(query, PaymentManager.SCAN_QUERY_INTERVAL);
                            }
                        });
                    }
                });
    }

    private final Runnable query = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            JsonObject req = new JsonObject();
            req.addProperty("orderId", message.orderId);
            PaymentManager.getInstance().post(activity, BizType.SCAN_QUERY, req, ResScanQueryMsg.class, failed(),
                    new PaymentManager.OnResponse<ResScanQueryMsg>() {
                        @Override
                        public void onResponse(final BLResponse<ResScanQueryMsg> response) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!running) {
                                        return;
                                    }
                                    // Only a non-null answer with txnFlag "W" continues polling.
                                    // Any other state, or missing data, ends the payment at once.
                                    boolean waiting = response.data != null && "W".equals(response.data.txnFlag);
                                    // The count is raised before the comparison, so at most
                                    // SCAN_QUERY_TIMES queries are sent. With 3, answers W, W, W
                                    // give counts 1 and 2 (reschedule) and then 3, which delivers
                                    // the third W answer as the result.
                                    if (waiting && ++queries < PaymentManager.SCAN_QUERY_TIMES) {
                                        handler.postDelayed(query, PaymentManager.SCAN_QUERY_INTERVAL);
                                        return;
                                    }
                                    BillPaymentCallback answer = listener;
                                    finish();
                                    // The last answer is delivered through success, whatever its
                                    // state.
                                    PaymentManager.getInstance().success(answer, response);
                                }
                            });
                        }
                    });
        }
    };

    /** Back cancels a running payment (SDK_CLIENT_1005) and closes the screen. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves other keys, and back after the payment has ended, to the
        // activity.
        if (keyCode != KeyEvent.KEYCODE_BACK || !running) {
            return false;
        }
        BillPaymentCallback answer = listener;
        finish();
        if (answer != null) {
            answer.onCancel(ErrorFactory.create(ResultCode.SDK_CLIENT_1005));
        }
        return true;
    }

    /**
     * Error path for both requests. A cancel from the request layer is reported to the caller as a
     * failure, and nothing happens once the payment has ended.
     */
    private BillPaymentCallback failed() {
        return new BillPaymentCallback() {
            @Override public void onSuccess(String s) { }

            @Override
            public void onFailed(String s) {
                if (!running) {
                    return;
                }
                BillPaymentCallback answer = listener;
                finish();
                if (answer != null) {
                    answer.onFailed(s);
                }
            }

            @Override public void onCancel(String s) { onFailed(s); }
        };
    }

    private void finish() {
        running = false;
        listener = null;
        // Drops a query that is still waiting for its delay. A query already sent is stopped by
        // the running checks instead.
        handler.removeCallbacks(query);
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    private static Bitmap qrCode(String text) {
        try {
            // The matrix is exactly QR_SIZE square, and each set module becomes a black pixel in a
            // row-major array of 480×480 = 230400 ints.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            int[] pixels = new int[QR_SIZE * QR_SIZE];
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.RGB_565);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
