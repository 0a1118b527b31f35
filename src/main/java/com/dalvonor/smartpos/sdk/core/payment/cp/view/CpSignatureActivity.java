/*
 * Collects the card holder's handwritten signature and returns it to the calling activity as a
 * reduced bitmap. onCreate puts a SignaturePad into the layout's pad container and wires the clear
 * and confirm buttons to it. The pad records every stroke into one Path, which both its own
 * drawing and toBitmap replay. The result starts as canceled, and confirm replaces it with
 * RESULT_OK only when at least one stroke exists.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalvonor.smartpos.sdk.R;

/**
 * The card holder signs on the screen. Confirm returns RESULT_OK with the signature bitmap in
 * "INTENT_SIGNATURE_BITMAP"; back returns RESULT_CANCELED.
 */
public class CpSignatureActivity extends Activity {
    /** Pixels of the returned signature: 256 KB at RGB_565, well within the binder transaction limit. */
    private static final int MAX_PIXELS = 128 * 1024;

    private SignaturePad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill99_activity_signature);
        pad = new SignaturePad(this);
        ((ViewGroup) findViewById(R.id.bill99_signature_pad)).addView(pad,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.bill99_signature_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.clear();
            }
        });
        findViewById(R.id.bill99_signature_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stroke recorded, a tip is shown and the screen stays open.
                if (pad.isEmpty()) {
                    Toast.makeText(CpSignatureActivity.this, R.string.bill99_signature_empty_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("INTENT_SIGNATURE_BITMAP", pad.toBitmap());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Set last so that leaving by back, which finishes without setting a result of its own,
        // reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
    }

    /** Draws the finger's strokes. */
    static class SignaturePad extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean empty = true;

        SignaturePad(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Starts a new subpath so separate strokes are not joined. Returning true
                    // keeps the following move and up events coming to this view.
                    path.moveTo(event.getX(), event.getY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                // UP also adds a segment, so a tap without movement still counts as signed.
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    empty = false;
                    invalidate();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        /** The strokes on white, scaled down to at most MAX_PIXELS. */
        Bitmap toBitmap() {
            // Scales both sides by the square root of the area ratio. A 1080×720 pad (777600
            // pixels) gives sqrt(131072/777600) ≈ 0.41, so the bitmap is 443×295 (130685 pixels).
            // Smaller pads keep scale 1, and a zero-sized pad divides to infinity and also gets 1.
            float scale = (float) Math.min(1, Math.sqrt(MAX_PIXELS / ((double) getWidth() * getHeight())));
            // Math.max keeps each side at least one pixel, which createBitmap requires.
            Bitmap bitmap = Bitmap.createBitmap(Math.max((int) (getWidth() * scale), 1),
                    Math.max((int) (getHeight() * scale), 1), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // Shrinks the path coordinates and the 6-pixel stroke width together, so lines come
            // out thinner in the bitmap.
            canvas.scale(scale, scale);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
