/*
 * Shows the shared image list as swipeable pages and closes on a tap. onCreate binds the layout's
 * ViewPager, then initView wraps DataTemp.mImageList in a PreViewAdapter and registers a callback
 * that closes the screen.
 */
package chat.icloudsoft.userwebchatlib.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.ui.adapter.PreViewAdapter;
import chat.icloudsoft.userwebchatlib.ui.base.BaseActivity;
import chat.icloudsoft.userwebchatlib.utils.ActivityManager;
import chat.icloudsoft.userwebchatlib.utils.DataTemp;

/**
 * @title 图片预览界面
 */
public class PreViewActivitiy extends BaseActivity {

    ViewPager mViewPager;

    PreViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_layout);
        mViewPager = (ViewPager) findViewById(R.id.activity_preview_layout_view_pager);
        initView();
    }

    @Override
    protected Integer getThemeColor() {
        // Falls back to R.color.back_color when the launching intent carries no ThemeColor extra.
        return getIntent().getIntExtra("ThemeColor", R.color.back_color);
    }

    /**
     * @title 初始化界面
     */
    private void initView() {
        // The adapter keeps this list reference, so DataTemp.mImageList must be filled before this
        // screen starts.
        mAdapter = new PreViewAdapter(this, DataTemp.mImageList);
        mViewPager.setAdapter(mAdapter);

        mAdapter.setOnPicOnClickListener(new PreViewAdapter.OnPicOnClickListener() {
            @Override
            public void onClick() {
                // Runs for a tap on any page; the activity is handed to ActivityManager before
                // finish is called.
                ActivityManager.popStackActivity(PreViewActivitiy.this);
                PreViewActivitiy.this.finish();
            }
        });
    }
}
