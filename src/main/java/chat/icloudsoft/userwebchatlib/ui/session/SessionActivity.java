/*
 * Drives one chat session screen. It reads a SessionBean from the launching intent, gives it to a
 * SessionPresenter, and then acts as that presenter's view: every message the presenter reports
 * (pending send, received, or loaded history) goes into mList, and the RecyclerView adapter that
 * shares that list is refreshed. User actions run the other way. The send button, attachment
 * fragments, voice recorder and two local broadcasts all end in presenter send calls. Toggle flags
 * decide which bottom panel is showing, and the keyboard listener closes both panels whenever the
 * soft keyboard opens.
 */
package chat.icloudsoft.userwebchatlib.ui.session;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.data.remote.request.Request;
import chat.icloudsoft.userwebchatlib.ui.adapter.FacePageAdeapter;
import chat.icloudsoft.userwebchatlib.ui.adapter.JazzyViewPager;
import chat.icloudsoft.userwebchatlib.ui.adapter.SessionDetailAdapter;
import chat.icloudsoft.userwebchatlib.ui.adapter.SessionDetailAttachAdapter;
import chat.icloudsoft.userwebchatlib.ui.base.BaseActivity;
import chat.icloudsoft.userwebchatlib.ui.fragment.AttachmentOneFragment;
import chat.icloudsoft.userwebchatlib.ui.fragment.AttachmentTwoFragment;
import chat.icloudsoft.userwebchatlib.utils.ActivityManager;
import chat.icloudsoft.userwebchatlib.utils.AppUtil;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.InitEmojiUtils;
import chat.icloudsoft.userwebchatlib.utils.KeyboardChangeListener;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;
import chat.icloudsoft.userwebchatlib.widget.DialogEventCallBack;
import chat.icloudsoft.userwebchatlib.widget.DialogManager;
import chat.icloudsoft.userwebchatlib.widget.component.voice.AudioRecordButton;
import chat.icloudsoft.userwebchatlib.widget.view.CirclePageIndicator;
import chat.icloudsoft.userwebchatlib.widget.view.SmallLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the SessionContract view so the presenter can call back into the screen. One onClick
 * handles every toolbar view, and the keyboard listener reports soft keyboard changes.
 */
public class SessionActivity extends BaseActivity  implements SessionContract.View, KeyboardChangeListener.KeyBoardListener, View.OnClickListener {
    /**
     * Intent extra key under which the caller passes the serialized SessionBean; onCreate reads it
     * back with getSerializableExtra.
     */
    public static final String USER_PROFILE = "user_profile";
    RelativeLayout mRlSessionTitleBar;                          // title容器
    TextView mTvUserName, mTvReturn;                            // 访客姓名，回退
    LinearLayout mLLChatView;                                   // 聊天内容部分的总容器

    RecyclerView mListView;                                   // 聊天内容
    ImageView mIvAttachment, mIvEmoji, mIvVoice;                // 附件图片，表情图片，语音图片

    Button mBtnSetting, mBtnSend;                               // 设置，发送按钮
    EditText mEtInput;                                          // 输入框

    View rootView;                                              // 窗口根视图
    private WindowManager.LayoutParams mParams;                 // 窗口属性
    private KeyboardChangeListener mKeyboardChangeListener;     // 软键盘监听近接口

    JazzyViewPager mEmoji_ViewPager;                            // 装表情的ViewPager
    CirclePageIndicator mEmoji_indicator;                       // 表情的页面切换指示符

    FrameLayout mFlAttachmentContent;                           // 附件功能选项部分的容器
    ViewPager mAttachMentViewPager;                             // 附件功能的ViewPager
    List<Fragment> mFragmentsList = new ArrayList<Fragment>();  // 附件功能的ViewPager的数据填充集合

    FrameLayout mFlEmojiContent;                                // 表情选项部分的容器

    AudioRecordButton mBtnInputVoice;                           // 录音按钮
    List<MessBean> mList = new ArrayList<>();                   // 聊天每条消息的数据集合

    SessionDetailAdapter mAdapter;                              // 装载聊天详细listView的适配器

    /**
     * Flipped on each attachment tap; true means the attachment panel is open. Opening it clears
     * mEmnojiSwitchFlag, which keeps the emoji and attachment panels from being open together.
     */
    boolean mAttachSwitchFlag = false;                          // 控制发送附件按钮的显示与隐藏
    boolean mEmnojiSwitchFlag = false;                          // 控制发送表情按钮的显示与隐藏
    boolean mVoiceSwitchFlag = false;                           // 控制录音按钮的显示与隐藏
    boolean mSendButttonFlag = false;                           // 控制发送文本消息的显示与隐藏
    /**
     * Written by the input TextWatcher: true while the input holds at least one character, which
     * is when the send button replaces the attachment icon.
     */
    private boolean mSendButtonFlag;

    /**
     * 广播接收者
     */
    private ClickMsgBroadcast mClickMsgBroadcast;
    private FileBroadcast mFileBroadcast;

    /**
     * Map from emoji key to drawable id. initEvent fills it and initEmojiView reads its keys, so
     * initEvent must run before initEmojiView.
     */
    private Map<String, Integer> mIvEmojiKeySet;

    /**
     * Loading dialog shown in initView. It is closed by onInitEnd or by the 6 second timeout, and
     * onNetDisconnect dismisses it and sets it to null.
     */
    SmallLoadingDialog mSmallDialog = null;

    private SessionPresenter mPresenter;

    private SessionBean mSessionBean;
    /**
     * Kept as a field so initPicListener can attach the picture callbacks after initAttachView has
     * created the fragment.
     */
    private AttachmentOneFragment mOneAttachFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_detail_layout);
        Intent dataIntent = getIntent();
        if (dataIntent != null) {
            mSessionBean = (SessionBean) dataIntent.getSerializableExtra(USER_PROFILE);
            // If the session has no host number or no user id, setup stops here. None of the steps
            // below run, so no views are bound and no receivers are registered.
            if (mSessionBean.getAttrHostNum() == null || mSessionBean.getAttrUserId() == null) {
                return;
            }
        }
        // The presenter is built before any init step, because init() calls
        // mPresenter.loadHistorySession and the click and broadcast handlers call it too.
        mPresenter = new SessionPresenter(this, mSessionBean);

        // Order matters here. initView binds the views that initEvent wires up. init creates the
        // adapter before history is loaded into it. initEvent fills the emoji map that
        // initEmojiView reads. The receivers are registered last, once the presenter and list are
        // ready.
        initView();
        initEvent();
        setReturnImage(mTvReturn, 30, R.drawable.return_background_btn_selector);
        init();
        mPresenter.init();
        initEmojiView();
        initAttachView();
        initRecordListener();
        registerClickMsgBroadcast();
        registerFileBroadcast();
    }

    @Override
    protected Integer getThemeColor() {
        // Returns the theme color resource id passed by the caller, or green_color when the intent
        // has no "ThemeColor" extra.
        return getIntent().getIntExtra("ThemeColor", R.color.green_color);
    }

    private void initView() {
        // Reuses an existing dialog if there is one. The delayed runnable below closes it after 6
        // * 1000 = 6000 ms in case onInitEnd never arrives.
        if (mSmallDialog == null) {
            mSmallDialog = new SmallLoadingDialog(this);
        }
        mSmallDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks for null and isShowing, because onNetDisconnect may already have
                // dismissed the dialog and set it to null before the timeout fires.
                if (mSmallDialog != null && mSmallDialog.isShowing()) {
                    mSmallDialog.dismiss();
                }
            }
        }, 6 * 1000);
        mRlSessionTitleBar = (RelativeLayout) findViewById(R.id.session_detail_top_bar_rl);
        mFlAttachmentContent = (FrameLayout) findViewById(R.id.session_detail_attachment_fl);
        mFlEmojiContent = (FrameLayout) findViewById(R.id.session_detail_emoji_fl);

        mEtInput = (EditText) findViewById(R.id.session_detail_input_et);
        mBtnInputVoice = (AudioRecordButton) findViewById(R.id.session_detail_voice_btn);
        mBtnSend = (Button) findViewById(R.id.session_detail_send_btn);
        mBtnSetting = (Button) findViewById(R.id.session_detail_setting_btn);

        mIvVoice = (ImageView) findViewById(R.id.session_detail_voice_iv);
        mIvEmoji = (ImageView) findViewById(R.id.session_detail_emoji_iv);
        mIvAttachment = (ImageView) findViewById(R.id.session_detail_attachment_iv);

        mEmoji_ViewPager = (JazzyViewPager) findViewById(R.id.session_detail_emoji_viewpager);
        mEmoji_indicator = (CirclePageIndicator) findViewById(R.id.session_detail_emoji_indicator);

        mAttachMentViewPager = (ViewPager) findViewById(R.id.session_detail_attachment_viewpager);

        mListView = (RecyclerView) findViewById(R.id.session_detail_list_view);
        mTvReturn = (TextView) findViewById(R.id.session_detail_return_tv);
        mTvUserName = (TextView) findViewById(R.id.session_detail_user_name_tv);
        mLLChatView = (LinearLayout) findViewById(R.id.session_detail_chat_view);

        rootView = getWindow().getDecorView();
        // This is the window's own attributes object, read later by the key listener in init() to
        // test softInputMode.
        mParams = getWindow().getAttributes();
        // The listener calls onKeyboardChange on this activity whenever the soft keyboard appears
        // or disappears.
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // When the keyboard opens, both panels are hidden so they don't stack under it, and the
        // list jumps to the last message. The size check avoids scrolling to position -1 on an
        // empty list. Closing the keyboard changes nothing.
        if (isShow) {
            mFlEmojiContent.setVisibility(View.GONE);
            mFlAttachmentContent.setVisibility(View.GONE);
            if (mList != null && mListView != null && mList.size() > 0) {
                mListView.smoothScrollToPosition(mList.size() - 1);
            }
        }
    }

    @Override
    public void onInitEnd() {
        // Called by the presenter when its setup finishes; this is the normal way the loading
        // dialog closes.
        if (mSmallDialog != null && mSmallDialog.isShowing()) {
            mSmallDialog.dismiss();
        }
    }

    @Override
    public void onImageSending(MessBean mess) {
        // Each "Sending" callback appends the pending message to the shared list, jumps to it and
        // redraws. The matching "Sent" callback adds nothing and only redraws, so the message
        // shown is the entry already in mList.
        mList.add(mess);
        mListView.scrollToPosition(mList.size() - 1);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onImageSent() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFileSending(MessBean bean) {
        mList.add(bean);
        mListView.scrollToPosition(mList.size() - 1);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFileSent() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVoiceSending(MessBean mess) {
        mList.add(mess);
        mListView.scrollToPosition(mList.size() - 1);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVoiceSent() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailedToVoiceSend(String errorMessage) {
        // A failed voice send only shows the error text; no entry is removed from mList.
        showToast(errorMessage);
    }

    @Override
    public void onNormalSending(MessBean bean) {
        mList.add(bean);
        mListView.scrollToPosition(mList.size() - 1);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNormalSent() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHistorySession(List<MessBean> messageList) {
        // Replaces the whole list instead of appending, so reloading history (as init() does after
        // clearing messages) does not duplicate entries.
        mList.clear();
        mList.addAll(messageList);
        mListView.scrollToPosition(mList.size() - 1);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReceiveMessage(MessBean messageBean) {
        mList.add(messageBean);
        // Incoming messages scroll with animation, unlike the instant jump used for the user's own
        // sends.
        mListView.smoothScrollToPosition(mList.size() - 1);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNetDisconnect() {
        if (mSmallDialog != null) {
            // Dismissed and set to null so that both onInitEnd and the delayed timeout skip it.
            mSmallDialog.dismiss();
            mSmallDialog = null;
        }
    }

    private void initEvent() {
        mIvEmojiKeySet = InitEmojiUtils.initFaceMap();

        mIvAttachment.setOnClickListener(this);
        mIvVoice.setOnClickListener(this);
        mIvEmoji.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mTvReturn.setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);

        // Swaps the send button and the attachment icon as text is typed or deleted.
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "a" makes the length 1, so send appears and the attachment icon
                // is hidden; deleting it makes the length 0, which restores the attachment icon
                // and hides send.
                if (s.length() > 0) {
                    mBtnSend.setVisibility(View.VISIBLE);
                    mIvAttachment.setVisibility(View.GONE);
                    mBtnSend.setClickable(true);
                    mIvAttachment.setClickable(false);
                    mSendButtonFlag = true;
                } else {
                    mBtnSend.setVisibility(View.GONE);
                    mIvAttachment.setVisibility(View.VISIBLE);
                    mIvAttachment.setClickable(true);
                    mSendButtonFlag = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * 设置返回按钮的大小
     */
    private void setReturnImage(TextView textView, int size, int id) {
        Drawable drawable = getResources().getDrawable(id);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set first: a
        // square of AppUtil.dip2px(size) pixels, which is 30 dp as called from onCreate.
        drawable.setBounds(0, 0, AppUtil.dip2px(size), AppUtil.dip2px(size));
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    private void initEmojiView() {
        Set<String> keySet = mIvEmojiKeySet.keySet();
        // The keys are copied into a list so the grid pages can index into them; their order is
        // the map's iteration order.
        List<String> keyList = new ArrayList<>();
        keyList.addAll(keySet);
        List<View> pageViews = new ArrayList<View>();
        // Builds five grid pages. Each gets its page index, the shared key list and the input
        // field that picked emoji go into.
        for (int i = 0; i < 5; ++i) {
            pageViews.add(InitEmojiUtils.getGridView(i, mEtInput, keyList));
        }
        FacePageAdeapter adapter = new FacePageAdeapter(pageViews, mEmoji_ViewPager);
        mEmoji_ViewPager.setAdapter(adapter);
        // Opens on the page stored in the static InitEmojiUtils.mCurrentPage. The listener below
        // updates that value, so the last page viewed is kept across activity instances in the
        // same process.
        mEmoji_ViewPager.setCurrentItem(InitEmojiUtils.mCurrentPage);
        mEmoji_indicator.setViewPager(mEmoji_ViewPager);

        adapter.notifyDataSetChanged();
        mEmoji_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                InitEmojiUtils.mCurrentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void initAttachView() {
        // Both fragments are added into the attachment ViewPager's container in one transaction,
        // but only the first goes into mFragmentsList, which is what the adapter pages through.
        // commitAllowingStateLoss does not throw if the activity state is already saved.
        mOneAttachFragment = new AttachmentOneFragment();
        AttachmentTwoFragment twoAttachFragment = new AttachmentTwoFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.session_detail_attachment_viewpager, mOneAttachFragment);
        transaction.add(R.id.session_detail_attachment_viewpager, twoAttachFragment);
        transaction.commitAllowingStateLoss();
        mFragmentsList.add(mOneAttachFragment);

        SessionDetailAttachAdapter mAttachAdapter = new SessionDetailAttachAdapter(this, mFragmentsList);
        mAttachMentViewPager.setAdapter(mAttachAdapter);
        mAttachMentViewPager.setCurrentItem(0);
        // Must run after mOneAttachFragment is assigned above; initPicListener skips everything
        // when the fragment is null.
        initPicListener();
    }

    private void initPicListener() {
        if (mOneAttachFragment != null) {
            // Choosing a picture and taking one both deliver a File, and both go to
            // mPresenter.sendImage the same way.
            mOneAttachFragment.setOnChoosePictureListener(new AttachmentOneFragment.ChoosePictureListener() {
                @Override
                public void PicSuccess(File file) {
                    mPresenter.sendImage(file);
                }
            });
            mOneAttachFragment.setOnTakePictureListener(new AttachmentOneFragment.TakePictureListener() {
                @Override
                public void PicSuccess(File file) {
                    mPresenter.sendImage(file);
                }
            });
        }
    }

    private void init() {
        // The adapter gets the same mList instance, so changing mList in place and then calling
        // notifyDataSetChanged is how every callback updates the screen. The clear-messages dialog
        // calls this method again, which rebuilds the layout manager, adapter and listeners and
        // reloads history.
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(linearLayout);
        mAdapter = new SessionDetailAdapter(this, mList, mListView);
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mAdapter != null) {
                    // Passes each scroll state change to the adapter through setScollStatus.
                    mAdapter.setScollStatus(newState);
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    linearManager.findFirstVisibleItemPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mEtInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;

                // Back is consumed only when the window's softInputMode equals
                // SOFT_INPUT_STATE_VISIBLE. Then text input mode is restored and the voice button,
                // emoji icon and both panels are hidden. Otherwise it returns false, so default
                // back handling runs.
                if (keyCode == KeyEvent.KEYCODE_BACK && mParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                    mEtInput.setVisibility(View.VISIBLE);
                    mBtnInputVoice.setVisibility(View.GONE);
                    mIvEmoji.setVisibility(View.GONE);
                    mFlEmojiContent.setVisibility(View.GONE);
                    mFlAttachmentContent.setVisibility(View.GONE);
                    handled = true;
                }
                return handled;
            }
        });
        // History is requested last, after the adapter is attached, so onHistorySession has an
        // adapter to notify.
        mPresenter.loadHistorySession();
    }

    private void initRecordListener() {
        mBtnInputVoice.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(float seconds, String filePath) {
                // The recorder gives a file path when recording ends; the voice message is sent
                // only if that file exists.
                File file = new File(filePath);
                if (file.exists()) {
                    mPresenter.sendVoice(file);
                }
            }
        });
        // BaseActivity reports soft input visibility here; when it becomes visible, both panels
        // close, as in onKeyboardChange.
        setOnKeyInputListener(new OnKeyInputListener() {
            @Override
            public void showInputKey(boolean flag) {
                if (flag) {
                    mFlEmojiContent.setVisibility(View.GONE);
                    mFlAttachmentContent.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unless the stored MessFlagKey value is "1" (the default is "0" when it is unset),
            // Request.exitLogin is called. The activity then sets RESULT_OK, leaves the
            // ActivityManager stack and finishes. Tapping the return text view runs the same
            // steps.
            if (!SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, "0").equals("1")) {
                Request.exitLogin();
            }
            setResult(RESULT_OK);
            ActivityManager.popStackActivity(this);
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    public void registerClickMsgBroadcast() {
        // The receiver is created once and then registered through BaseActivity's local receiver
        // helper, listening only for the click-message action.
        if (mClickMsgBroadcast == null) {
            mClickMsgBroadcast = new ClickMsgBroadcast();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.BROADCAST_RECEIVER_Click_MSG_ACTION_KEY);
        registerLocalReceiver(mClickMsgBroadcast, filter);
    }

    public void registerFileBroadcast() {
        if (mFileBroadcast == null) {
            mFileBroadcast = new FileBroadcast();
        }
        IntentFilter filter = new IntentFilter();
        // Senders of file broadcasts must use this exact literal action string to reach
        // FileBroadcast.
        filter.addAction("BROADCAST_RECEIVER_FILE_ACTION_KEY");
        registerLocalReceiver(mFileBroadcast, filter);
    }

    @Override
    public void onClick(View v) {
        // Attachment tap: HideJanPan is called on the input, then the panel is toggled. Example:
        // the flag goes from false to true on the first tap (panel shown, emoji panel hidden) and
        // back to false on the second (panel hidden). Every tap also returns to text mode: input
        // and emoji icon shown, voice button hidden.
        if (v.getId() == R.id.session_detail_attachment_iv) {
            HideJanPan(mEtInput);
            mAttachSwitchFlag = !mAttachSwitchFlag;
            if (mAttachSwitchFlag) {
                mEmnojiSwitchFlag = false;
                mFlAttachmentContent.setVisibility(View.VISIBLE);
                mFlEmojiContent.setVisibility(View.GONE);
            } else {
                mFlAttachmentContent.setVisibility(View.GONE);
            }
            mIvEmoji.setVisibility(View.VISIBLE);
            mEtInput.setVisibility(View.VISIBLE);
            mBtnInputVoice.setVisibility(View.GONE);

            if (mSendButttonFlag) {
                mBtnSend.setVisibility(View.VISIBLE);
                mIvAttachment.setVisibility(View.GONE);
                mIvAttachment.setClickable(true);
            }
            // Jumps to the newest message so it stays visible after the panel changes the list's
            // height.
            if (mList != null && mListView != null) {
                mListView.scrollToPosition(mList.size() - 1);
                mAdapter.notifyDataSetChanged();
            }
        }
        // Voice tap: when the flag turns true, the text input, emoji icon and both panels are
        // hidden and the record button is shown; the else branch restores text mode.
        if (v.getId() == R.id.session_detail_voice_iv) {
            HideJanPan(mEtInput);
            mVoiceSwitchFlag = !mVoiceSwitchFlag;
            if (mVoiceSwitchFlag) {
                mEtInput.setVisibility(View.GONE);
                mIvEmoji.setVisibility(View.GONE);
                mBtnInputVoice.setVisibility(View.VISIBLE);
                mFlEmojiContent.setVisibility(View.GONE);
                mFlAttachmentContent.setVisibility(View.GONE);
                if (mSendButttonFlag) {
                    mBtnSend.setVisibility(View.GONE);
                    mIvAttachment.setVisibility(View.VISIBLE);
                    mIvAttachment.setClickable(true);
                }
                mAttachSwitchFlag = !mAttachSwitchFlag;
                mEmnojiSwitchFlag = !mEmnojiSwitchFlag;
            } else {
                // Leaving voice mode shows the input, emoji and attachment icons again, and hides
                // the send button whatever the input holds.
                mBtnInputVoice.setVisibility(View.GONE);
                mEtInput.setVisibility(View.VISIBLE);
                mIvEmoji.setVisibility(View.VISIBLE);
                mIvAttachment.setVisibility(View.VISIBLE);

                mBtnSend.setVisibility(View.GONE);
                mBtnSend.setClickable(true);
            }
        }
        // Emoji tap mirrors the attachment tap: it toggles its own panel, and opening it clears
        // mAttachSwitchFlag and hides the attachment panel.
        if (v.getId() == R.id.session_detail_emoji_iv) {
            HideJanPan(mEtInput);
            mEmnojiSwitchFlag = !mEmnojiSwitchFlag;
            if (mEmnojiSwitchFlag) {
                mAttachSwitchFlag = false;
                mFlEmojiContent.setVisibility(View.VISIBLE);
                mFlAttachmentContent.setVisibility(View.GONE);
            } else {
                mFlEmojiContent.setVisibility(View.GONE);
            }
            if (mList != null && mListView != null) {
                mListView.scrollToPosition(mList.size() - 1);
                mAdapter.notifyDataSetChanged();
            }
        }
        if (v.getId() == R.id.session_detail_send_btn) {
            // Sends the raw input text through the presenter, then clears the field. Clearing it
            // triggers the TextWatcher with length 0, which hides send and brings back the
            // attachment icon.
            String desc = mEtInput.getText().toString();
            mPresenter.sendNormalMessage(desc);
            mEtInput.setText("");
        }
        if (v.getId() == R.id.session_detail_setting_btn) {
            // Asks for confirmation, then removes all stored messages through DbMessTransUtils. On
            // success it reruns init() to rebuild the list and reload history, now empty, and
            // shows a toast. The dialog is dismissed on every path, including cancel.
            DialogManager.TwoDialog(this, "是否清空当前页面所有消息？", new DialogEventCallBack() {
                @Override
                public void eventOk(Dialog dialog, String content) {
                    boolean flag = DbMessTransUtils.RemoveAllMessage();
                    if (flag) {
                        init();
                        showToast("删除成功");
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }

                @Override
                public void eventCancel(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
        if (v.getId() == R.id.session_detail_return_tv) {
            // The same exit steps as the back key in onKeyDown: exitLogin unless the flag is "1",
            // then RESULT_OK, stack removal and finish.
            if (!SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, "0").equals("1")) {
                Request.exitLogin();
            }
            setResult(RESULT_OK);
            ActivityManager.popStackActivity(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each receiver is unregistered only if it was created, since an early return in onCreate
        // skips registration.
        if (mFileBroadcast != null) {
            unregisterLocalReceiver(mFileBroadcast);
        }
        if (mClickMsgBroadcast != null) {
            unregisterLocalReceiver(mClickMsgBroadcast);
        }
        // mPresenter is null when onCreate returned early, so it is only destroyed if created.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /**
     * Handles file-send broadcasts. A null path is ignored, an existing file goes to
     * mPresenter.sendFile, and a path to a missing file shows a toast.
     */
    private class FileBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String path = intent.getStringExtra(Constant.BROADCAST_RECEIVER_File_Path);
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    mPresenter.sendFile(file);
                }else{
                    showToast("file不存在");
                }
            }
        }
    }

    /**
     * Handles click-message broadcasts, which carry a content value and a display value. Both go
     * to the two-argument sendNormalMessage, display value first.
     */
    private class ClickMsgBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String sendMsg = intent.getStringExtra(Constant.BROADCAST_RECEIVER_ClickMsg_Content_key);
            String desc = intent.getStringExtra(Constant.BROADCAST_RECEIVER_ClickMsg_Display_key);
            mPresenter.sendNormalMessage(desc, sendMsg);
        }
    }
}
