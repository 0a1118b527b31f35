// Stand-in for the WelvaRex OCR SDK's card-scan screen (vendor, not served by any registry), the base
// of IDCardActivity and BankCardActivity. It reads the caller's extras (title, tips, back icon,
// orientation, guide colour), lays out the scan frame with the caller's overlay view and creates the
// card detector, which runs the SDK licence check. The licence side refuses every key, so the screen
// shows the refusal and closes without a result (RESULT_CANCELED); no camera is opened, so there
// is no frame feed to pause or resume.
package com.welvarex.card;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welvarex.ocr.LFCard;
import cn.welvarex.ocr.LFCardDetector;
import cn.welvarex.ocr.LFSDKInitCallback;

import com.welvarex.utils.LFIntentTransportData;

import java.io.ByteArrayOutputStream;

public abstract class CardActivity extends Activity {
    public static final String EXTRA_SCAN_RESULT = "com.welvarex.card.scanResult";
    public static final String EXTRA_IMAGE = "com.welvarex.card.image";
    private static final String EXTRA_STANDARD_IMAGE = "key_standard_card_bitmap";
    private static final String EXTRA_FACE_IMAGE = "key_face_card_bitmap";
    public static final int RESULT_CARD_OK = 1;

    private Rect mCardScanFrame;
    private TextView mTipsView;
    private LFCardDetector mDetector;

    protected abstract LFCardDetector createDetector(LFSDKInitCallback initCallback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        setOrientation(intent.getIntExtra("com.welvarex.card.orientation", 1));

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int frameWidth = dm.widthPixels * 4 / 5;
        int frameHeight = frameWidth * 54 / 86;
        int left = (dm.widthPixels - frameWidth) / 2;
        int top = (dm.heightPixels - frameHeight) / 2;
        mCardScanFrame = new Rect(left, top, left + frameWidth, top + frameHeight);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        View guide = new View(this);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(Math.max(2, (int) dm.density * 2), intent.getIntExtra("com.welvarex.card.guideColor", Color.WHITE));
        guide.setBackground(frame);
        FrameLayout.LayoutParams guideParams = new FrameLayout.LayoutParams(frameWidth, frameHeight);
        guideParams.leftMargin = left;
        guideParams.topMargin = top;
        root.addView(guide, guideParams);
        View overlay = createOverlayView();
        if (overlay != null) {
            root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        ImageView back = new ImageView(this);
        int backDrawable = intent.getIntExtra("com.welvarex.card.backDrawable", 0);
        if (backDrawable != 0) {
            back.setImageResource(backDrawable);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.addView(back);
        TextView title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setText(intent.getStringExtra("com.welvarex.card.title"));
        titleBar.addView(title);
        root.addView(titleBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTipsView = new TextView(this);
        mTipsView.setTextColor(Color.WHITE);
        mTipsView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTipsView.setText(intent.getStringExtra("com.welvarex.card.scanTips"));
        FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsParams.topMargin = mCardScanFrame.bottom + (int) (16 * dm.density);
        root.addView(mTipsView, tipsParams);
        setContentView(root);

        mDetector = createDetector(new LFSDKInitCallback() {
            @Override
            public void onInitFail(String errorMsg) {
                onTextUpdate(errorMsg, Color.RED);
                Toast.makeText(CardActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    private void setOrientation(int orientation) {
        switch (orientation) {
            case 4:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    /**
     * The caller's view drawn over the scan frame; none by default.
     */
    protected View createOverlayView() {
        return null;
    }

    /**
     * The scan frame in screen pixels.
     */
    public Rect getCardScanFrame() {
        return new Rect(mCardScanFrame);
    }

    /**
     * Shows the text under the scan frame; color -1 keeps the default white. Any thread.
     */
    public void onTextUpdate(final String text, final int color) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTipsView.setText(text);
                mTipsView.setTextColor(color == -1 ? Color.WHITE : color);
            }
        });
    }

    public void pauseCardScan() {
    }

    public void resumeScanning() {
    }

    public void playVibrator() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }

    /**
     * Default result: the card and, where the caller's extras ask for them, the JPEG images go to
     * LFIntentTransportData, and the screen closes with RESULT_CARD_OK.
     */
    public void onCardDetected(LFCard card, Bitmap cameraApertureBitmap, Bitmap standardBitmap, Bitmap faceBitmap) {
        Intent intent = getIntent();
        LFIntentTransportData data = LFIntentTransportData.getInstance();
        data.putData(EXTRA_SCAN_RESULT, card);
        if (cameraApertureBitmap != null && intent.getBooleanExtra(EXTRA_IMAGE, false)) {
            data.putData(EXTRA_IMAGE, toJpeg(cameraApertureBitmap));
        }
        if (standardBitmap != null && intent.getBooleanExtra(EXTRA_STANDARD_IMAGE, false)) {
            data.putData(EXTRA_STANDARD_IMAGE, toJpeg(standardBitmap));
        }
        if (faceBitmap != null && intent.getBooleanExtra(EXTRA_FACE_IMAGE, false)) {
            data.putData(EXTRA_FACE_IMAGE, toJpeg(faceBitmap));
        }
        setResult(RESULT_CARD_OK, new Intent());
        finish();
    }

    private static byte[] toJpeg(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }
}
