/*
 * Hosts a scan payment screen. A caller starts it with a ScanPaymentMsg and a callback key.
 * onCreate hands both to the ScanPaymentManager singleton along with the scan_csb_container view
 * id, then registers a listener through which the manager closes the activity. Key presses go to
 * the manager first.
 */
package com.dalvonor.smartpos.sdk.core.payment.scan.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dalvonor.smartpos.sdk.R;
import com.dalvonor.smartpos.sdk.core.base.ui.BaseActivity2;
import com.dalvonor.smartpos.sdk.core.payment.scan.model.entity.ScanPaymentMsg;

public class QRCodePaymentActivity extends BaseActivity2 {


    /**
     * The "msg" and "callback_key" extra names must match the ones read in loadPaymentFromIntent.
     */
    public static void startScanPayment(Activity activity, ScanPaymentMsg message, long callbackKey){
        Bundle bundle = new Bundle();
        bundle.putParcelable("msg", message);
        bundle.putLong("callback_key", callbackKey);
        Intent intent = new Intent(activity, QRCodePaymentActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void loadPaymentFromIntent() {
        Bundle bundle = getIntent().getExtras();
        // Assumes extras exist; if the activity is launched any way other than startScanPayment,
        // getExtras returns null and this line throws. A missing key reads as 0.
        ScanPaymentMsg scanPayment = bundle.getParcelable("msg");
        long key = bundle.getLong("callback_key");
        ScanPaymentManager.getInstance().startPayment(this, R.id.scan_csb_container, scanPayment, key);
    }

    private void registerFinishCallback() {
        // The listener is stored on the shared manager, so this instance finishes when the manager
        // reports that the payment is done.
        ScanPaymentManager.getInstance().setFinishListener(new ScanPaymentManager.FinishListener() {
            @Override
            public void onFinish() {
                QRCodePaymentActivity.this.finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bill99_activity_scan_csb_container;
    }

    @Override
    protected void onPrepareView() {
    }

    @Override
    protected void onReleaseView() {
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPaymentFromIntent();
        registerFinishCallback();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the manager returns true, the key is consumed and the default handling, such as back
        // closing the screen, does not run.
        return ScanPaymentManager.getInstance().handleKeyDown(keyCode, event)
                || super.onKeyDown(keyCode, event);
    }
}
