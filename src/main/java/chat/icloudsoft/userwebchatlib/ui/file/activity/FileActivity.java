/*
 * Shows a paged, tabbed file list built by FileAdapter inside a ViewPager, with a loading dialog
 * that stays up until the adapter reports its data loaded. When the adapter reports a chosen
 * FileBean, the activity notifies the static listener if one is set and sends a synchronous local
 * broadcast carrying the file path. It then removes itself from ActivityManager and finishes. The
 * top bar's back button does the same pop and finish without a result. onCreate binds the views
 * before initEvent and initData use them.
 */
package chat.icloudsoft.userwebchatlib.ui.file.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.bean.FileBean;
import chat.icloudsoft.userwebchatlib.ui.base.BaseActivity;
import chat.icloudsoft.userwebchatlib.ui.file.adapter.FileAdapter;
import chat.icloudsoft.userwebchatlib.utils.ActivityManager;
import chat.icloudsoft.userwebchatlib.utils.AppUtil;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.widget.view.SmallLoadingDialog;
import chat.icloudsoft.userwebchatlib.widget.view.TitleTabView;
import chat.icloudsoft.userwebchatlib.widget.view.TopMenuBar;

/**
 * 文件显示类
 */

public class FileActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = FileActivity.class.getSimpleName();
    ViewPager mViewPager;
    TitleTabView mTitleTabView;
    TopMenuBar mTopMenuBar;
    /**
     * Static, so one listener is shared by every FileActivity instance and stays set after the
     * activity finishes until it is replaced.
     */
    static FileActivity.OnChooseFileListener mChooseFileItemListener = null;
    SmallLoadingDialog smallLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_layout);

        mViewPager = (ViewPager) findViewById(R.id.activity_file_layout_viewpager);
        mTitleTabView = (TitleTabView) findViewById(R.id.activity_file_layout_ttv);
        mTopMenuBar = (TopMenuBar) findViewById(R.id.activity_file_layout_top_menu);
        initEvent();
        initData();
    }

    @Override
    protected Integer getThemeColor() {
        // Returns the color resource id passed under the "ThemeColor" extra, or back_color when
        // the extra is absent.
        return getIntent().getIntExtra("ThemeColor", R.color.back_color);
    }

    private void initEvent() {
        mTopMenuBar.setTitle("文件列表");
        Button leftButton = mTopMenuBar.getLeftButton();
        leftButton.setBackground(getResources().getDrawable(R.drawable.selector_icon_top_back_btn));
        leftButton.setOnClickListener(this);
    }

    private void initData() {
        // The loading dialog is shown before the adapter is attached, and the adapter's finish
        // callback below dismisses it.
        smallLoadingDialog = new SmallLoadingDialog(this);
        smallLoadingDialog.show();


        FragmentManager fragmentManager = getSupportFragmentManager();
        FileAdapter adatper = new FileAdapter(fragmentManager, this);
        mViewPager.setAdapter(adatper);
        mViewPager.setCurrentItem(0);
        // Keeping three pages on each side alive means the file pages' fragments are not destroyed
        // while the user swipes between tabs.
        mViewPager.setOffscreenPageLimit(3);

        mTitleTabView.setTitles(R.array.file_title_tab_view);
        // Tab titles come from the file_title_tab_view array and must line up with the adapter's
        // pages; binding the pager keeps tabs and pages following each other.
        mTitleTabView.setViewPager(mViewPager);

        mTitleTabView.setTitleItem(0);
        adatper.setOnLoadDataFinishListener(new FileAdapter.OnLoadDataFinishListener() {
            @Override
            public void onSuccess() {
                if (smallLoadingDialog != null && smallLoadingDialog.isShowing()) {
                    smallLoadingDialog.dismiss();
                }
            }
        });

        adatper.setOnChooseItemListener(new FileAdapter.OnChooseItemListener() {
            @Override
            public void onSuccess(FileBean mFileBean) {
                // The static listener is called first and the path broadcast follows, so both
                // kinds of caller get the choice before the activity closes.
                if (mChooseFileItemListener != null) {
                    mChooseFileItemListener.onSuccessFile(mFileBean);
                }

                Intent it = new Intent();
                it.setPackage(AppUtil.getAppPageName(ContextHelper.getContext()));

                it.setAction("BROADCAST_RECEIVER_FILE_ACTION_KEY");
                it.putExtra(Constant.BROADCAST_RECEIVER_File_Path, mFileBean.path);
                sendLocalBroadcast(it);

                // The activity is removed from ActivityManager's stack before finish, so that
                // stack no longer lists it.
                ActivityManager.popStackActivity(FileActivity.this);
                finish();
            }
        });
    }

    public static void setOnChooseFileListener(OnChooseFileListener onChooseFileItemListener) {
        mChooseFileItemListener = onChooseFileItemListener;
    }

    @Override
    public void onClick(View v) {
        // Reacts only to the view with id title_btn_left; the top bar's left button is the view
        // registered in initEvent.
        if (v.getId() == R.id.title_btn_left) {
            ActivityManager.popStackActivity(this);
            finish();
        }
    }


    public interface OnChooseFileListener {
        public void onSuccessFile(FileBean mFileBean);
    }

}
