/*
 * Shows the card image held in the shared static bitmap holder and lets the user discard or accept
 * it. Back and re-capture both close the screen. Accepting posts a ConfirmPictureEvent on the
 * default EventBus before closing, so subscribers learn of the choice.
 */
package com.welvarex.card;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvarex.event.ConfirmPictureEvent;
import com.welvarex.view.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

public class ConfirmPictureActivity extends Activity {

    private static final String TAG = "ConfirmPictureActivity";

    private ImageView mIvBack;
    private RoundedImageView mRivConfirmPicture;
    private TextView mTvReCapture;
    private TextView mTvUse;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_picture);
        initView();
        // Must run after initView, since it uses the image view found there.
        initData();
    }

    private void initView() {
        mIvBack = findViewById(R.id.id_iv_back);
        mRivConfirmPicture = findViewById(R.id.id_riv_confirm_picture);
        mTvReCapture = findViewById(R.id.tv_recapture);
        mTvUse = findViewById(R.id.tv_use);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvReCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed rather than finish, so any back handling applies; by
                // default the activity simply closes.
                onBackPressed();
            }
        });
        mTvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ConfirmPictureEvent());
                finish();
            }
        });
    }

    private void initData() {
        mBitmap = LFGlobalVar.sCardBitmap;
        // If no bitmap has been stored, null is passed and the view shows no image.
        mRivConfirmPicture.setImageBitmap(mBitmap);
    }
}
