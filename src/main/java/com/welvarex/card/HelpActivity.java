/*
 * Shows a help screen whose orientation follows an integer passed in the intent, defaulting to 1
 * when it is absent. Two images are sized from the screen width before the first layout, and a
 * close button ends the activity.
 */
package com.welvarex.card;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welvarex.utils.LFScreenUtils;

public class HelpActivity extends Activity {

    private ImageView ivBack;
    private ImageView ivFont;

    private int mFrameOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        mFrameOrientation = getIntent().getIntExtra("com.welvarex.card.orientation", 1);

        initOrientation();

        ivBack = findViewById(R.id.ivBack);
        ivFont = findViewById(R.id.ivFont);

        //根据屏幕大小来动态设置控件大小
        int offset = 20 * 2;
        // Each image gets the screen width minus 40 and a height of 0.62 times the full width,
        // truncated; at 1080 wide that is 1040 by 669.
        ivBack.getLayoutParams().width = LFScreenUtils.sScreenWidth - offset;
        ivBack.getLayoutParams().height = (int) (LFScreenUtils.sScreenWidth * 0.62);

        ivFont.getLayoutParams().width = LFScreenUtils.sScreenWidth - offset;
        ivFont.getLayoutParams().height = (int) (LFScreenUtils.sScreenWidth * 0.62);

        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 根据方向设置对应的帮助页面
     */
    private void initOrientation() {
        // Maps 1 to portrait, 2 to reverse landscape, 3 to reverse portrait and 4 to landscape;
        // any other value leaves the orientation request unchanged.
        switch (mFrameOrientation) {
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
}
