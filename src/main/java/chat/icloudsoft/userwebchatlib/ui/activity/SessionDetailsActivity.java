/*
 * Runs a chat screen for one customer and host. onCreate reads both ids from the launching intent
 * and saves them to shared preferences, then loads stored history into mList. It opens a
 * connection whose success callback requests cached messages and sends an init message. Each
 * outgoing text, quick reply, image, voice clip or file becomes a MessBean that is written to the
 * local store and shown before it is sent; media are uploaded first and the content is swapped for
 * the returned URL. Incoming messages and send acknowledgements arrive through listeners on the
 * GetCache2Impl and SendMessage2Impl singletons, which onDestroy clears together with the
 * receivers registered in initData.
 */
package chat.icloudsoft.userwebchatlib.ui.activity;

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
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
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
import chat.icloudsoft.userwebchatlib.WebSocketDisconnectBroadCast;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.bean.PropertyBean;
import chat.icloudsoft.userwebchatlib.data.bean.PropertyInfo;
import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.data.remote.FileUccHttpManager;
import chat.icloudsoft.userwebchatlib.data.remote.UploadUccHttpManager;
import chat.icloudsoft.userwebchatlib.data.remote.request.Request;
import chat.icloudsoft.userwebchatlib.service.GetCache2Impl;
import chat.icloudsoft.userwebchatlib.service.NotifyService;
import chat.icloudsoft.userwebchatlib.service.SendMessage2Impl;
import chat.icloudsoft.userwebchatlib.service.SendMessageImpl;
import chat.icloudsoft.userwebchatlib.ui.adapter.FacePageAdeapter;
import chat.icloudsoft.userwebchatlib.ui.adapter.JazzyViewPager;
import chat.icloudsoft.userwebchatlib.ui.adapter.SessionDetailAdapter;
import chat.icloudsoft.userwebchatlib.ui.adapter.SessionDetailAttachAdapter;
import chat.icloudsoft.userwebchatlib.ui.base.BaseActivity;
import chat.icloudsoft.userwebchatlib.ui.fragment.AttachmentOneFragment;
import chat.icloudsoft.userwebchatlib.ui.fragment.AttachmentTwoFragment;
import chat.icloudsoft.userwebchatlib.utils.ActivityManager;
import chat.icloudsoft.userwebchatlib.utils.AppUtil;
import chat.icloudsoft.userwebchatlib.utils.ConnectionChangeReceiver;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.FileUtils;
import chat.icloudsoft.userwebchatlib.utils.InitEmojiUtils;
import chat.icloudsoft.userwebchatlib.utils.KeyboardChangeListener;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.NetworkUtil;
import chat.icloudsoft.userwebchatlib.utils.PreferenceHelper;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;
import chat.icloudsoft.userwebchatlib.utils.TextUtil;
import chat.icloudsoft.userwebchatlib.utils.ThreadHelper;
import chat.icloudsoft.userwebchatlib.utils.XmlTool;
import chat.icloudsoft.userwebchatlib.widget.DialogEventCallBack;
import chat.icloudsoft.userwebchatlib.widget.DialogManager;
import chat.icloudsoft.userwebchatlib.widget.component.voice.AudioRecordButton;
import chat.icloudsoft.userwebchatlib.widget.view.CirclePageIndicator;
import chat.icloudsoft.userwebchatlib.widget.view.SmallLoadingDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Routes every button tap through onClick and every soft keyboard change through onKeyboardChange.
 * The emoji panel, the attachment panel and voice mode are coordinated through the boolean flags
 * below.
 */
public class SessionDetailsActivity extends BaseActivity implements View.OnClickListener, KeyboardChangeListener.KeyBoardListener {

    private static final String TAG = "SessionDetailsActivity";
    /**
     * The three receivers are created lazily in their register methods. onDestroy unregisters each
     * one only when it is non-null.
     */
    WebSocketDisconnectBroadCast mWebSocketBroadcast;
    ConnectionChangeReceiver mNetWordBroadcast;
    ClickMsgBroadcast mClickMsgBroadcast;
    /**
     * The window attributes are read once in onCreate. The input's back key handler compares their
     * softInputMode to decide whether to restore text mode.
     */
    private WindowManager.LayoutParams mParams;
    /**
     * Kept as a field so that initPicListener can attach the choose and take picture callbacks to
     * it. The second attachment fragment is only a local.
     */
    AttachmentOneFragment oneAttachFragment;
    View rootView;

    ViewPager mAttachMentViewPager;
    /**
     * Pages handed to the attachment pager's adapter in initAttachView.
     */
    List<Fragment> mFragmentsList = new ArrayList<>();


    /**
     * A true flag means that panel is open. onClick flips each flag on its own tap, and opening
     * attachments or emoji sets the other panel's flag to false so that the two stay exclusive.
     */
    boolean AttachSwitchFlag = false;
    boolean EmnojiSwitchFlag = false;
    boolean VoiceSwitchFlag = false;
    /**
     * Mirrors whether the input holds text. The TextWatcher sets it, and the panel and voice
     * toggles read it to choose between showing the send button and the attachment icon.
     */
    boolean SendButttonFlag = false;

    /**
     * Emoji map built by InitEmojiUtils.initFaceMap in initEvent. initEmojiView reads its key set,
     * so initEvent has to run first or the key set lookup fails on null.
     */
    Map<String, Integer> IvEmojiKeySet;

    /**
     * One static Gson instance is shared by every instance of this screen and is used only to
     * parse the params extra.
     */
    private static Gson mGson = new Gson();

    RelativeLayout mRlSessionTitleBar;

    FrameLayout mFlAttachmentContent;
    FrameLayout mFlEmojiContent;

    EditText mEtInput;
    AudioRecordButton mBtnInputVoice;
    Button mBtnSend;
    private Button mBtnSetting;

    ImageView mIvVoice;
    ImageView mIvEmoji;
    ImageView mIvAttachment;

    JazzyViewPager mEmoji_ViewPager;
    CirclePageIndicator mEmoji_indicator;

    RecyclerView mListView;

    SessionDetailAdapter mAdapter;
    /**
     * Backing list of the adapter. Every add is followed by notifyDataSetChanged, and init clears
     * and refills it from the local store.
     */
    List<MessBean> mList = new ArrayList<>();

    TextView mTvReturn;

    TextView mTvUserName;

    /**
     * Values from the intent extras. hostNum and custId identify the conversation, go into every
     * outgoing message and store query, and are saved to preferences. The other values only feed
     * the init message built in welcomeImcc.
     */
    String hostNum,
            custId,
            imUserNick,
            imUserGender,
            imUserBirthday,
            imUserCityId,
            imUserIP,
            params,
            strIMUserheadimgurl;

    /**
     * Raw MessageFlag extra. The return, back and destroy paths read the copy normalized to "0" or
     * "1" in preferences, not this field.
     */
    private String messFlag;

    /**
     * Loading dialog. It is set to null when the network drops and in onDestroy, which is why each
     * dismiss checks for null first.
     */
    SmallLoadingDialog mSmallDialog = null;

    private FileBroadcast mFileBroadcast;
    LinearLayout mLLChatView;
    /**
     * Set to true when the network is lost. The connecting callback re-runs initRequest only while
     * it is true, then resets it.
     */
    private boolean isNetWorldFlag = false;
    private KeyboardChangeListener mKeyboardChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_detail_layout);
        if (mSmallDialog == null) {
            mSmallDialog = new SmallLoadingDialog(this);
        }
        // The dialog closes when the connection succeeds. Because initRequest's onFailed does
        // nothing, the delayed runnable is the only thing that closes it if the connection never
        // succeeds; it dismisses after 6000 ms when the dialog is still showing.
        mSmallDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSmallDialog != null && mSmallDialog.isShowing()) {
                    mSmallDialog.dismiss();
                }
            }
        }, 6000);
        final Intent dataIntent = getIntent();
        if (dataIntent != null) {
            hostNum = dataIntent.getStringExtra("hostNum");
            custId = dataIntent.getStringExtra("custId");
            imUserNick = dataIntent.getStringExtra("imUserNick");
            imUserGender = dataIntent.getStringExtra("imUserGender");
            imUserBirthday = dataIntent.getStringExtra("imUserBirthday");
            imUserCityId = dataIntent.getStringExtra("imUserCityId");
            imUserIP = dataIntent.getStringExtra("imUserIP");
            params = dataIntent.getStringExtra("params");
            messFlag = dataIntent.getStringExtra("MessageFlag");
            // Normalizes the flag before storing it: a null extra stores "0", "1" stores "1", and
            // any other value, such as "2", stores "0".
            if (messFlag == null) {
                SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, "0");
            } else if (messFlag.equals("1")) {
                SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, messFlag);
            } else {
                SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, "0");
            }
            strIMUserheadimgurl = dataIntent.getStringExtra("strIMUserheadimgurl");
            // When either id is missing the method returns before any view is bound. The screen
            // keeps only its layout and the loading dialog, with no listeners and no connection.
            if (hostNum == null || custId == null) return;
        }
//--------------------Start Sp Data-----------------------
        SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Host_Num_Key, hostNum);
        SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Custom_Num_Key, custId);
//--------------------End Sp Data-----------------------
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
        mParams = getWindow().getAttributes();
        // Reports keyboard show and hide events back to onKeyboardChange with the keyboard height.
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
        //判断在做界面跳转的时候logo是否发生了变化
        SPUtil.putString(this, Constant.Sp_Name_Ucc, "CUSTOM_LOGO_KEY", strIMUserheadimgurl);
        // The order of these calls matters. initEvent fills IvEmojiKeySet before initEmojiView
        // reads it. init creates mAdapter, which the callbacks in initListener and
        // initSendMessageFailListener call. initAttachView assigns oneAttachFragment before its
        // own initPicListener call.
        initRequest();
        initEvent();
        // Puts a 30 dp return icon to the left of the return text.
        setReturnImage(mTvReturn, 30, R.drawable.return_background_btn_selector);
        initEmojiView();
        initAttachView();
        init();
        initListener();
        initData();
        initSendMessageFailListener();
    }

    @Override
    protected Integer getThemeColor() {
        // Supplies the title bar color to the base activity and falls back to yi_lian_bg when the
        // launcher passes no ThemeColor extra.
        return getIntent().getIntExtra("ThemeColor", R.color.yi_lian_bg);
    }

    private void initRequest() {
        // The callback is held in mRequestCallBack so that onDestroy can drop it. On success it
        // posts its work through ThreadHelper.postUIThread and reads the saved sequence,
        // defaulting to "0". It requests cached messages with that sequence, sends the init
        // message with the same sequence, and closes the loading dialog.
        mRequestCallBack = new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.showLogI(TAG, "Request--onSuccess");
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        String sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
                        String cache = XmlTool.sendgetCacheXml(hostNum, custId, sequence, "2");
                        GetCache2Impl.getInstance().sendMessToServer(cache);
                        welcomeImcc(sequence);
                        if (mSmallDialog != null && mSmallDialog.isShowing()) {
                            mSmallDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorInfo) {
            }
        };
        // Also called again by the network listener after a reconnect. Each call builds a new
        // callback and calls connect again.
        Request.getInstance().connect(mRequestCallBack);
    }

    private void welcomeImcc(String sequence) {
        StringBuilder paramsSrc = new StringBuilder("");
        // params is a JSON array of PropertyBean. Each entry becomes one "property" fragment from
        // XmlTool, and the fragments are joined in order; two entries give two fragments
        // concatenated into info.params. A null or empty params leaves info.params as "".
        if (params != null && !TextUtil.isEmpty(params)) {
            List<PropertyBean> paramsList = mGson.fromJson(params, new TypeToken<ArrayList<PropertyBean>>() {
            }.getType());
            for (PropertyBean bean : paramsList) {
                String property = XmlTool.elementORaddAttribute("property", bean.key, bean.value);
                paramsSrc.append(property);
            }
        }
        PropertyInfo info = new PropertyInfo();
        info.imUserNick = imUserNick;
        info.imUserGender = imUserGender;
        info.imUserCityId = imUserCityId;
        info.imUserBirthday = imUserBirthday;
        info.imUserIP = imUserIP;
        info.params = paramsSrc.toString();
        info.strIMUserheadimgurl = strIMUserheadimgurl;
        // A non-empty head image URL selects the full init XML; otherwise the NoLogo variant is
        // built from the same info. Each call uses a fresh UUID as the init message id.
        if (strIMUserheadimgurl != null && !TextUtil.isEmpty(strIMUserheadimgurl)) {
            String result = XmlTool.sendInitXml(hostNum, custId, sequence, UUID.randomUUID().toString(), info);
            LogUtil.showLogI(TAG, "result:" + result);
            SendMessage2Impl.getInstance().sendMessageToServer(result);
        } else {
            String result = XmlTool.sendInitXmlNoLogo(hostNum, custId, sequence, UUID.randomUUID().toString(), info);
            LogUtil.showLogI(TAG, "result:" + result);
            SendMessage2Impl.getInstance().sendMessageToServer(result);
        }
    }


    private void initData() {
        // Registers four receivers, each paired with an unregister call in onDestroy.
        registerWebSocketBroadcast();
        registerNetWorkBroadcast();
        registerFileBroadcast();
        registerClickMsgBroadcast();
        /**
         * 监听网络状态
         */
        ConnectionChangeReceiver.getConnectChangeListener(new ConnectionChangeReceiver.ConnectChangeListener() {
            @Override
            public void connecting() {
                // Only a reconnect that follows an observed disconnect re-runs initRequest, so a
                // connecting event without a prior loss does not open a second connection.
                if (isNetWorldFlag) {
                    initRequest();
                    isNetWorldFlag = false;
                }
            }

            @Override
            public void unconnecting() {
                showToast("请检查网络");
                isNetWorldFlag = true;
                // The dialog is dropped rather than only hidden, so the 6 second runnable and the
                // success callback skip it from then on.
                if (mSmallDialog != null) {
                    mSmallDialog.dismiss();
                    mSmallDialog = null;
                }
            }
        });
    }


    private void initListener() {

        RecordListener();

        /**
         * 获取服务端数据回调
         */
        GetCache2Impl.getInstance().getSessionListListener(new RequestCallBack<MessBean>() {
            @Override
            public void onSuccess(MessBean result) {
                boolean dataFlag = false;
                if (!dataFlag) {
                    mList.add(result);
                    mListView.smoothScrollToPosition(mList.size() - 1);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorInfo) {

            }
        });

        /**
         * 发送会话列表数据回调
         */
        SendMessage2Impl.getInstance().getSessionListListener(new RequestCallBack<MessBean>() {
            @Override
            public void onSuccess(final MessBean result) {
                // Posted to the UI thread because the work changes mList and the adapter.
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // 考虑到可能在数据传输过程中发生数据重复情况
                        //对已有的消息进行是否包含检测
                        boolean dataFlag = false;
                        // A linear scan by msgID drops repeats. With stored ids "a" and "b", an
                        // incoming "b" is ignored, while "c" is appended, shown and saved through
                        // AddMT. The scan grows with the length of the conversation.
                        String newMsgId = result.getImcc().getRequest().getmsgID();
                        if (mList != null) {
                            for (MessBean bean : mList) {
                                String oldMsgId = bean.getImcc().getRequest().getmsgID();
                                if (newMsgId.equals(oldMsgId)) {
                                    dataFlag = true;
                                    break;
                                }
                            }
                        }
                        if (!dataFlag) {
                            mList.add(result);
                            mListView.smoothScrollToPosition(mList.size() - 1);
                            mAdapter.notifyDataSetChanged();
                            DbMessTransUtils.AddMT(result);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorInfo) {
            }
        });

        // When the base activity reports that the soft input is shown, both panels are hidden so
        // that they do not stack under the keyboard.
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


    private void init() {
        // ContextHelper's theme color wins when it is set and non-zero; otherwise the default
        // background applies.
        if (ContextHelper.getThemeColor() != null && ContextHelper.getThemeColor() != 0) {
            mRlSessionTitleBar.setBackgroundResource(ContextHelper.getThemeColor());
        } else {
            mRlSessionTitleBar.setBackgroundResource(R.color.yi_lian_bg);
        }
        mList.clear();
        // Reloads the conversation filtered by custId and hostNum. mList is refilled in place, but
        // a new adapter is built on every call.
        List<MessBean> list = DbMessTransUtils.QueryCustIdData(custId, hostNum);
        mList.addAll(list);
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);// 设置 recyclerview 布局方式为竖直
        mListView.setLayoutManager(linearLayout);
        // The adapter gets the RecyclerView itself as well as the list. Because a fresh adapter
        // replaces the old one each time init runs, listeners set on the previous adapter are
        // lost.
        mAdapter = new SessionDetailAdapter(this, mList, mListView);
        mListView.scrollToPosition(mList.size() - 1);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Passes each scroll state to the adapter.
                if (null != mAdapter) {
                    mAdapter.setScollStatus(newState);
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    int firstVisibleItem = linearManager.findFirstVisibleItemPosition();                    // 第一个可见的Item的位置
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
                // Handled only while the window's soft input mode equals SOFT_INPUT_STATE_VISIBLE.
                // The handler restores the text input, hides the voice button, emoji icon and both
                // panels, and returns true to consume the back key. In any other case it returns
                // false so the key keeps its default handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && mParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                    mEtInput.setVisibility(View.VISIBLE);
                    mBtnInputVoice.setVisibility(View.GONE);
                    mIvEmoji.setVisibility(View.GONE);
                    mFlEmojiContent.setVisibility(View.GONE);
                    mFlAttachmentContent.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
    }

    private void initEvent() {
        // Fills the emoji map that initEmojiView reads next in onCreate.
        IvEmojiKeySet = InitEmojiUtils.initFaceMap();
        mIvAttachment.setOnClickListener(this);
        mIvVoice.setOnClickListener(this);
        mBtnInputVoice.setOnClickListener(this);
        mIvEmoji.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);

        mTvReturn.setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);

        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing one character, length 1, shows the send button and hides and disables the
                // attachment icon. Deleting back to length 0 reverses this. SendButttonFlag
                // records the state for the panel toggles.
                if (s.length() > 0) {
                    mBtnSend.setVisibility(View.VISIBLE);
                    mIvAttachment.setVisibility(View.GONE);
                    mBtnSend.setClickable(true);
                    mIvAttachment.setClickable(false);
                    SendButttonFlag = true;
                } else {
                    mBtnSend.setVisibility(View.GONE);
                    mIvAttachment.setVisibility(View.VISIBLE);
                    mIvAttachment.setClickable(true);
                    SendButttonFlag = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initEmojiView() {
        Set<String> keySet = IvEmojiKeySet.keySet();
        List<String> keyList = new ArrayList<String>();
        keyList.addAll(keySet);
        List<View> lv = new ArrayList<View>();
        // Builds five emoji pages. Page i comes from InitEmojiUtils.getGridView with the same key
        // list and is given mEtInput.
        for (int i = 0; i < 5; ++i) {
            lv.add(InitEmojiUtils.getGridView(this, i, mEtInput, keyList));
        }
        FacePageAdeapter adapter = new FacePageAdeapter(lv, mEmoji_ViewPager);
        mEmoji_ViewPager.setAdapter(adapter);
        // InitEmojiUtils.mCurrentPage is read through the class, so the last selected page carries
        // over to the next time this screen opens. onPageSelected below keeps it current.
        mEmoji_ViewPager.setCurrentItem(InitEmojiUtils.mCurrentPage);
        mEmoji_indicator.setViewPager(mEmoji_ViewPager);
        adapter.notifyDataSetChanged();
        mEmoji_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                InitEmojiUtils.mCurrentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void initAttachView() {
        oneAttachFragment = new AttachmentOneFragment();
        AttachmentTwoFragment twoAttachFragment = new AttachmentTwoFragment();

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Both fragments are added into the pager's container id. commitAllowingStateLoss commits
        // even when the activity state has already been saved.
        transaction.add(R.id.session_detail_attachment_viewpager, oneAttachFragment);
        transaction.add(R.id.session_detail_attachment_viewpager, twoAttachFragment);
        transaction.commitAllowingStateLoss();


        mFragmentsList.add(oneAttachFragment);

        SessionDetailAttachAdapter mAttachAdapter = new SessionDetailAttachAdapter(this, mFragmentsList);
        mAttachMentViewPager.setAdapter(mAttachAdapter);
        mAttachMentViewPager.setCurrentItem(0);

        // Must run after oneAttachFragment is assigned, because initPicListener does nothing while
        // it is null.
        initPicListener();
    }


    @Override
    public void onClick(View view) {
        // The branches are separate if statements on distinct view ids, so a single tap runs only
        // one of them.
        if (view.getId() == R.id.session_detail_attachment_iv) {
            HideJanPan(mEtInput);
            // The flag flips on each tap. With a starting value of false the first tap opens
            // attachments and closes emoji, and the second tap closes attachments. Either way,
            // text input mode is restored.
            AttachSwitchFlag = !AttachSwitchFlag;
            if (AttachSwitchFlag) {
                EmnojiSwitchFlag = false;
                mFlAttachmentContent.setVisibility(View.VISIBLE);
                mFlEmojiContent.setVisibility(View.GONE);
            } else {
                mFlAttachmentContent.setVisibility(View.GONE);
            }
            mIvEmoji.setVisibility(View.VISIBLE);
            mEtInput.setVisibility(View.VISIBLE);
            mBtnInputVoice.setVisibility(View.GONE);
            // With pending text the send button is brought back, because leaving voice mode can
            // hide it.
            if (SendButttonFlag) {
                mBtnSend.setVisibility(View.VISIBLE);
                mIvAttachment.setVisibility(View.GONE);
                mIvAttachment.setClickable(true);
            }
            // Jumps to the last message and refreshes so that the newest message is visible while
            // the panel is open or closed.
            if (mList != null && mListView != null) {
                mListView.scrollToPosition(mList.size() - 1);
                mAdapter.notifyDataSetChanged();
            }
        }
        if (view.getId() == R.id.session_detail_voice_iv) {
            HideJanPan(mEtInput);
            VoiceSwitchFlag = !VoiceSwitchFlag;
            // Entering voice mode hides the text input, the emoji icon and both panels, and swaps
            // the send button for the attachment icon. The attachment and emoji flags are flipped
            // as well.
            if (VoiceSwitchFlag) {
                mEtInput.setVisibility(View.GONE);
                mIvEmoji.setVisibility(View.GONE);
                mBtnInputVoice.setVisibility(View.VISIBLE);

                mFlEmojiContent.setVisibility(View.GONE);
                mFlAttachmentContent.setVisibility(View.GONE);
                if (SendButttonFlag) {
                    mBtnSend.setVisibility(View.GONE);
                    mIvAttachment.setVisibility(View.VISIBLE);
                    mIvAttachment.setClickable(true);
                }
                AttachSwitchFlag = !AttachSwitchFlag;
                EmnojiSwitchFlag = !EmnojiSwitchFlag;
            } else {
                // Leaving voice mode shows the input, the emoji and attachment icons, and hides
                // the send button whatever text is pending.
                mBtnInputVoice.setVisibility(View.GONE);
                mEtInput.setVisibility(View.VISIBLE);
                mIvEmoji.setVisibility(View.VISIBLE);
                mIvAttachment.setVisibility(View.VISIBLE);
                mBtnSend.setVisibility(View.GONE);
                mBtnSend.setClickable(true);
            }
        }

        if (view.getId() == R.id.session_detail_emoji_iv) {
            HideJanPan(mEtInput);
            EmnojiSwitchFlag = !EmnojiSwitchFlag;
            if (EmnojiSwitchFlag) {
                AttachSwitchFlag = false;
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

        if (view.getId() == R.id.session_detail_send_btn) {
            /**
             * 发送消息
             */
            String desc = mEtInput.getText().toString();
            // Blank or whitespace-only text is rejected inside SendNormalMessage with a toast.
            SendNormalMessage(desc, true);
            // Clearing the input fires the TextWatcher's empty branch, which hides the send button
            // and restores the attachment icon.
            mEtInput.setText("");
        }

        if (view.getId() == R.id.session_detail_setting_btn) {
            DialogManager.TwoDialog(this, "是否清空当前页面所有消息？", new DialogEventCallBack() {
                @Override
                public void eventOk(Dialog dialog, String content) {
                    // Only a true result from RemoveAllMessage reloads the screen. On false the
                    // dialog closes and the list stays as it was.
                    boolean flag = DbMessTransUtils.RemoveAllMessage();
                    if (flag) {
                        // init refills mList from the now emptied store and builds a fresh
                        // adapter.
                        init();
                        // Required because the fresh adapter from init has no fail listener yet;
                        // without it, resend requests from the new adapter would reach nothing.
                        initSendMessageFailListener();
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


        if (view.getId() == R.id.session_detail_return_tv) {
            // A stored MessFlagKey of "1" keeps the user logged in when leaving. Any other value,
            // including the default "0", calls exitLogin.
            if (!SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, "0").equals("1")) {
                //登出用户
                Request.exitLogin();
            }
            //关闭页面
            setResult(RESULT_OK);
            // The activity is removed from ActivityManager's stack before finish.
            ActivityManager.popStackActivity(SessionDetailsActivity.this);
            finish();
        }
    }


    /**
     * Assigned in initRequest and set to null in onDestroy.
     */
    private RequestCallBack<String> mRequestCallBack;

    private void SendNormalMessage(String sendMessage, boolean flag) {
        // The check trims first, so "   " counts as empty: a toast is shown and nothing is stored
        // or sent.
        if (sendMessage == null || TextUtils.isEmpty(sendMessage.trim())) {
            showToast("发送的消息不能为空");
            return;
        }
        LogUtil.showLogI(TAG, "sendMessage:" + sendMessage);
        // The sequence is read from preferences on every send, with "0" when none has been saved.
        String Sequence = SPUtil.getString(this, Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
        final MessBean mess = new MessBean();
        MessBean.ImccBean imcc = new MessBean.ImccBean();
        final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
        MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
        MessBean.ImccBean.RequestBean.MessageBean msg = new MessBean.ImccBean.RequestBean.MessageBean();
        command.setCode("sendmessage2");
        request.setSequence(Sequence);
        msg.setDatetime(System.currentTimeMillis() + "");
        msg.setContent(sendMessage);
        request.setpositionFlag("1");
        request.setHostimnumber(hostNum);
        request.setCustimnumber(custId);
        // A fresh UUID becomes the msgID. The store, the acknowledgement callback and resends all
        // key on it.
        request.setmsgID(UUID.randomUUID().toString());
        request.setMessage(msg);
        imcc.setCommand(command);
        imcc.setRequest(request);
        mess.setImcc(imcc);
        String xmlResult = XmlTool.sendMessage2(mess);
        /**
         * 这里的发送消息不管成功与否 都要进行存储 如果成功在回调中 更新数据的发送状态
         * 这里如果发送失败 也属于正常流程 可以根据发送状态 进行点击重发等操作
         */
        DbMessTransUtils.AddMT(mess);
        // Sent through SendMessageImpl only after AddMT, so the row exists even when sending fails
        // and can be resent from the adapter.
        SendMessageImpl.getInstance().sendMessageToServer(xmlResult);

        // The bean is shown at once with no send status. Its status becomes "1" only when an
        // acknowledgement arrives.
        mList.add(mess);
        mListView.scrollToPosition(mList.size() - 1);
        mAdapter.notifyDataSetChanged();
        // The acknowledgement listener is registered on the SendMessage2Impl singleton after the
        // send. On the UI thread, a false judgeMessageStautsData for the returned id marks that
        // id's row "1" in the store and sets this bean's request to "1" too.
        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
            @Override
            public void onSuccess(final String msgid) {
                //更新数据的发送状态
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean flag = DbMessTransUtils.judgeMessageStautsData(msgid);
                        if (!flag) {
                            request.setsendStatus("1");
                            DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorInfo) {

            }
        });
        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
    }

    private void SendClickNormalMessage(String desc, String sendMsg) {
        // Unlike SendNormalMessage, there is no trim, so whitespace-only sendMsg passes this
        // check.
        if (sendMsg == null || TextUtils.isEmpty(sendMsg)) {
            showToast("发送的消息不能为空");
            return;
        }
        String Sequence = SPUtil.getString(this, Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
        final MessBean mess = new MessBean();
        MessBean.ImccBean imcc = new MessBean.ImccBean();
        final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
        MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
        MessBean.ImccBean.RequestBean.MessageBean msg = new MessBean.ImccBean.RequestBean.MessageBean();
        command.setCode("sendmessage2");
        request.setSequence(Sequence);
        msg.setDatetime(System.currentTimeMillis() + "");
        msg.setContent(sendMsg);
        request.setpositionFlag("1");
        request.setHostimnumber(hostNum);
        request.setCustimnumber(custId);
        request.setmsgID(UUID.randomUUID().toString());
        request.setMessage(msg);
        imcc.setCommand(command);
        imcc.setRequest(request);
        mess.setImcc(imcc);
        // The XML is built from sendMsg before the content is swapped to desc below.
        // Reordering these would send desc to the server.
        String xmlResult = XmlTool.sendMessage2(mess);
        SendMessageImpl.getInstance().sendMessageToServer(xmlResult);
        // After the XML has gone out, the bean's content becomes desc. The stored row and the list
        // therefore show desc while the server received sendMsg.
        mess.getImcc().getRequest().getMessage().setContent(desc);
        DbMessTransUtils.AddMT(mess);
        mList.add(mess);
        mListView.scrollToPosition(mList.size() - 1);
        mAdapter.notifyDataSetChanged();
        // Same acknowledgement handling as SendNormalMessage: a false judgeMessageStautsData for
        // the returned id marks that row and this bean's request "1".
        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
            @Override
            public void onSuccess(final String msgid) {
                //更新数据的发送状态
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean flag = DbMessTransUtils.judgeMessageStautsData(msgid);
                        if (!flag) {
                            request.setsendStatus("1");
                            DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorInfo) {

            }
        });
        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
    }


    /**
     * 设置TextView里面的Drawable 图标高度大小
     *
     * @param size 图标的高度
     */
    private void setReturnImage(TextView rb, int size, int id) {
        Drawable drawable = getResources().getDrawable(id);
        // setCompoundDrawables draws only drawables whose bounds are already set. The bounds here
        // form a square of size dp on each side, converted to pixels through AppUtil.dip2px.
        drawable.setBounds(0, 0, AppUtil.dip2px(this, size), AppUtil.dip2px(this, size));
        rb.setCompoundDrawables(drawable, null, null, null);
    }

    private void initPicListener() {
        if (oneAttachFragment != null) {
            // Picking an existing picture and taking a new one both end in SendingImage with the
            // resulting file.
            oneAttachFragment.setOnChoosePictureListener(new AttachmentOneFragment.ChoosePictureListener() {
                @Override
                public void PicSuccess(File file) {
                    SendingImage(file);
                }
            });

            oneAttachFragment.setOnTakePictureListener(new AttachmentOneFragment.TakePictureListener() {
                @Override
                public void PicSuccess(File file) {
                    SendingImage(file);
                }
            });
        }
    }

    private void RecordListener() {
        mBtnInputVoice.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(float seconds, String filePath) {
                // Only a recording whose file exists on disk is sent. The reported length in
                // seconds is not used here.
                File file = new File(filePath);
                if (file.exists()) {
                    SendingVoice(file);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same logout, setResult and pop steps as the return button.
        // super.onKeyDown still runs afterwards with the same key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, "0").equals("1")) {
                //登出用户
                Request.exitLogin();
            }
            setResult(RESULT_OK);
            ActivityManager.popStackActivity(SessionDetailsActivity.this);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void SendingImage(File file) {
        // A null file is ignored. Otherwise a placeholder message is stored and shown before the
        // upload starts, so the user sees the image while the upload runs.
        if (file != null) {
            String msgid = UUID.randomUUID().toString();
            String Sequence = SPUtil.getString(this, Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
            final MessBean mess = new MessBean();
            MessBean.ImccBean imcc = new MessBean.ImccBean();
            final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
            MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
            MessBean.ImccBean.RequestBean.MessageBean msg = new MessBean.ImccBean.RequestBean.MessageBean();
            command.setCode("sendmessage2");
            request.setSequence(Sequence);
            msg.setDatetime(System.currentTimeMillis() + "");
            // Placeholder content until UploadImage replaces it with the uploaded URL. imgPath
            // keeps the local file path on the bean and in the stored row.
            msg.setContent("<weixin><img>");
            request.setpositionFlag("1");
            request.setHostimnumber(hostNum);
            request.setCustimnumber(custId);
            request.setmsgID(msgid);
            request.setMessage(msg);
            request.setimgPath(file.getPath());
            imcc.setCommand(command);
            imcc.setRequest(request);
            mess.setImcc(imcc);
            DbMessTransUtils.AddMT(mess);
            mList.add(mess);
            mListView.scrollToPosition(mList.size() - 1);
            mAdapter.notifyDataSetChanged();
            // The same msgid and bean are passed on so that the later content and status updates
            // reach this row.
            UploadImage(file, msgid, mess);
        }
    }

    private void SendingVoice(File file) {
        // Same shape as SendingImage. The voice file's path also goes into imgPath, and the
        // content holds a voice placeholder until UploadVoice replaces it.
        if (file != null) {
            String msgid = UUID.randomUUID().toString();
            String Sequence = SPUtil.getString(this, Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
            final MessBean mess = new MessBean();
            MessBean.ImccBean imcc = new MessBean.ImccBean();
            final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
            MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
            MessBean.ImccBean.RequestBean.MessageBean msg = new MessBean.ImccBean.RequestBean.MessageBean();
            command.setCode("sendmessage2");
            request.setSequence(Sequence);
            msg.setDatetime(System.currentTimeMillis() + "");
            msg.setContent("<weixin><voice>");
            request.setpositionFlag("1");
            request.setHostimnumber(hostNum);
            request.setCustimnumber(custId);
            request.setmsgID(msgid);
            request.setMessage(msg);
            request.setimgPath(file.getPath());
            imcc.setCommand(command);
            imcc.setRequest(request);
            mess.setImcc(imcc);
            DbMessTransUtils.AddMT(mess);
            mList.add(mess);
            mListView.scrollToPosition(mList.size() - 1);
            mAdapter.notifyDataSetChanged();
            UploadVoice(file, msgid, mess);
        }
    }

    private void SendingFile(File file) {
        // Same shape as SendingImage, with a file placeholder. FileBroadcast is its caller and
        // checks beforehand that the file exists.
        if (file != null) {
            String msgid = UUID.randomUUID().toString();
            String Sequence = SPUtil.getString(this, Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
            final MessBean mess = new MessBean();
            MessBean.ImccBean imcc = new MessBean.ImccBean();
            final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
            MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
            MessBean.ImccBean.RequestBean.MessageBean msg = new MessBean.ImccBean.RequestBean.MessageBean();
            command.setCode("sendmessage2");
            request.setSequence(Sequence);
            msg.setDatetime(System.currentTimeMillis() + "");
            msg.setContent("<weixin>< file>");
            request.setpositionFlag("1");
            request.setHostimnumber(hostNum);
            request.setCustimnumber(custId);
            request.setmsgID(msgid);
            request.setMessage(msg);
            request.setimgPath(file.getPath());
            imcc.setCommand(command);
            imcc.setRequest(request);
            mess.setImcc(imcc);
            DbMessTransUtils.AddMT(mess);
            mList.add(mess);
            mListView.scrollToPosition(mList.size() - 1);
            mAdapter.notifyDataSetChanged();
            UploadFile(file, msgid, mess);
        }
    }

    /**
     * 上传图片
     *
     * @param file
     * @param msgid
     * @param mess
     */
    private void UploadImage(File file, final String msgid, final MessBean mess) {
        // Images go through UploadUccHttpManager.UploadVideo. Only HTTP 200 is handled: other
        // codes and onFailure leave the placeholder row with no send status.
        UploadUccHttpManager.UploadVideo(file).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.code() == 200) {
                        // The uploaded file's URL is read from the "url" node of the response
                        // body.
                        String url = XmlTool.analyzeNode(response.body(), "url");
                        // The server gets the entity-escaped form, while the database keeps the
                        // raw form. For a URL u, "<weixin><img>u</img></weixin>" becomes
                        // "&lt;weixin&gt;&lt;img&gt;u&lt;/img&gt;&lt;/weixin&gt;".
                        String content = "<weixin><img>" + url + "</img></weixin>";
                        String content2 = content.replace("<", "&lt;").replace(">", "&gt;");
                        LogUtil.showLogI(TAG, "content2:" + content2);
                        mess.getImcc().getRequest().getMessage().setContent(content2);
                        DbMessTransUtils.UpdateUserContentPath(msgid, content);
                        // The XML is built only after the content swap, so the server receives the
                        // escaped URL message rather than the placeholder.
                        String xmlResult = XmlTool.sendMessage2(mess);
                        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
                        // Unlike plain text, the upload paths send through SendMessage2Impl, the
                        // same singleton that delivers the acknowledgement.
                        SendMessage2Impl.getInstance().sendMessageToServer(xmlResult);
                        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(final String result) {
                                ThreadHelper.postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean flag = DbMessTransUtils.judgeMessageStautsData(msgid);
                                        // Unlike the text path, the returned id must equal this
                                        // upload's msgid and the row must not already be flagged
                                        // before its status becomes "1".
                                        if (msgid.equals(result) && !flag) {
                                            mess.getImcc().getRequest().setsendStatus("1");
                                            DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int ErrorCode, String ErrorInfo) {
                                LogUtil.showLogI(TAG, "ErrorInfo:" + ErrorInfo);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final Call<String> call, final Throwable t) {
            }
        });
    }

    private void UploadVoice(File file, final String msgid, final MessBean mess) {
        // Logs whether the recording exists and its size before upload.
        LogUtil.showLogI(TAG, "录音文件：" + file.exists());
        LogUtil.showLogI(TAG, "录音文件大小：" + file.length());
        UploadUccHttpManager.UploadVideo(file).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.code() == 200) {
                        String url = XmlTool.analyzeNode(response.body(), "url");
                        // For a URL u the raw form is "<weixin><voice>u</voice></weixin>". The
                        // bean gets the entity-escaped copy, while the store keeps the raw form.
                        String content = "<weixin><voice>" + url + "</voice></weixin>";
                        String content2 = content.replace("<", "&lt;").replace(">", "&gt;");
                        LogUtil.showLogI(TAG, "response.body():" + response.body());
                        mess.getImcc().getRequest().getMessage().setContent(content2);
                        DbMessTransUtils.UpdateUserContentPath(msgid, content);
                        String xmlResult = XmlTool.sendMessage2(mess);
                        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
                        SendMessage2Impl.getInstance().sendMessageToServer(xmlResult);
                        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(final String result) {
                                ThreadHelper.postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean flag = DbMessTransUtils.judgeMessageStautsData(msgid);
                                        if (msgid.equals(result) && !flag) {
                                            mess.getImcc().getRequest().setsendStatus("1");
                                            DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int ErrorCode, String ErrorInfo) {
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final Call<String> call, final Throwable t) {
                LogUtil.showLogI(TAG, "上传失败：" + t.getMessage());
                // The failure message is shown as a toast. Concatenating with "" turns a null
                // message into the text "null".
                showToast(t.getMessage() + "");
            }
        });
    }

    private void UploadFile(File file, final String msgid, final MessBean mess) {
        // The extension type from FileUtils goes with the file to FileUccHttpManager.UploadFile.
        final String type = FileUtils.getExtensionType(file);
        FileUccHttpManager.UploadFile(file, type).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                showToast(response.code() + "");
                try {
                    if (response.code() == 200) {
                        String url = XmlTool.analyzeNode(response.body(), "url");
                        // The returned path is appended to the "downUrl" setting (default
                        // Constant.DownloadFileUrl) to form the link in the message.
                        String xmlUrl = SPUtil.getString(ContextHelper.getContext(), "webchat", "downUrl", Constant.DownloadFileUrl) + url;
                        LogUtil.showLogI(TAG, "xmlUrl:" + xmlUrl);
                        // The link is placed in a file element, and the file's own name goes in a
                        // name element next to it.
                        String content = "<weixin>< file>" + xmlUrl + "< /file><name>" + file.getName() + "</name></weixin>";
                        String content2 = content.replace("<", "&lt;").replace(">", "&gt;");
                        LogUtil.showLogI(TAG, "content2:" + content2);
                        // The bean's content holds the escaped text, and the send and
                        // acknowledgement steps below match UploadImage.
                        mess.getImcc().getRequest().getMessage().setContent(content2);
                        DbMessTransUtils.UpdateUserContentPath(msgid, content2);
                        String xmlResult = XmlTool.sendMessage2(mess);
                        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
                        SendMessage2Impl.getInstance().sendMessageToServer(xmlResult);
                        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(final String result) {
                                ThreadHelper.postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean flag = DbMessTransUtils.judgeMessageStautsData(msgid);
                                        if (msgid.equals(result) && !flag) {
                                            mess.getImcc().getRequest().setsendStatus("1");
                                            DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int ErrorCode, String ErrorInfo) {
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final Call<String> call, final Throwable t) {

            }
        });
    }


    private void repeatSendFile(String filePath) {
        // Checks the network before any upload is attempted and shows a toast when it is
        // unavailable.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast("请检查网络····");
        } else {
            LogUtil.showLogI(TAG, "filePath:" + filePath);
            if (filePath != null) {
                final File file = new File(filePath);
                if (file.exists()) {
                    final String type = FileUtils.getExtensionType(file);
                    FileUccHttpManager.UploadFile(file, type).enqueue(new retrofit2.Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            try {
                                // An empty body gets a toast and returns before the url node is
                                // parsed.
                                if (TextUtil.isEmpty(response.body())) {
                                    showToast("请上传文件大小大于0的文件");
                                    return;
                                }
                                String url = XmlTool.analyzeNode(response.body(), "url");
                                String xmlUrl = SPUtil.getString(ContextHelper.getContext(), "webchat", "downUrl", Constant.DownloadFileUrl) + url;
                                LogUtil.showLogI(TAG, "xmlUrl:" + xmlUrl);
                                String content = "<weixin>< file>" + xmlUrl + "< /file><name>" + file.getName() + "</name></weixin>";
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("文件上传失败");
                            }
                            LogUtil.showLogI(TAG, "文件：" + response.body());
                        }

                        @Override
                        public void onFailure(final Call<String> call, final Throwable t) {

                        }
                    });
                }
            }
        }
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // When the keyboard appears, both panels are hidden so that they do not sit under it, and
        // the list jumps to its end.
        if (isShow) {
            mFlEmojiContent.setVisibility(View.GONE);
            mFlAttachmentContent.setVisibility(View.GONE);
            if (mList != null && mListView != null) {
                // The size check keeps the scroll target from becoming -1 on an empty
                // conversation.
                if (mList.size() > 0) {
                    mListView.smoothScrollToPosition(mList.size() - 1);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // All four receivers are unregistered first, so their broadcasts can no longer reach this
        // activity.
        destoryWebSocketBroadcast();
        destoryNetWorldBroadcast();
        destoryFileBroadcast();
        destoryClickMsgBroadcast();
        // The singletons outlive the activity, so their listeners are cleared to stop callbacks
        // into this activity's list and adapter.
        SendMessage2Impl.getInstance().setCleanBackPackMessListener();
        GetCache2Impl.getInstance().setCleanSessionListListener();
        ConnectionChangeReceiver.setCleanConnectChangeListener();
        Request.getInstance().cleanRequestCall();
        //清空各类回调
        if (mAdapter != null) {
            // The adapter's send delay listener is cleared the same way.
            mAdapter.cleanSendDelayListener();
        }
        if (mSmallDialog != null) {
            mSmallDialog = null;
        }
        if (mBtnInputVoice != null) {
            mBtnInputVoice.setCleanAudioFinishRecorderListener();
        }
        if (mRequestCallBack != null) {
            mRequestCallBack = null;
        }
        // With flag "1", the SendMessage2Impl session listener is kept, and NotifyService is
        // started when PreferenceHelper reports the unread service as running. Any other flag
        // clears that listener and starts no service.
        String flag = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, "0");
        if (!flag.equals("1")) {
            SendMessage2Impl.getInstance().setCleanSessionListListener();
        }
        if (flag.equals("1") && PreferenceHelper.isRunningUnreadService()) {
            Intent intent = new Intent(this, NotifyService.class);
            startService(intent);
        }
        super.onDestroy();

    }

    public void registerWebSocketBroadcast() {
        // The receiver is created once and reused, and it listens only for the web socket
        // disconnect action.
        if (mWebSocketBroadcast == null) {
            mWebSocketBroadcast = new WebSocketDisconnectBroadCast();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.BROADCAST_RECEIVER_mWebSocketBroadcast_ACTION_KEY);
        registerLocalReceiver(mWebSocketBroadcast, filter);


    }

    public void registerNetWorkBroadcast() {
        if (mNetWordBroadcast == null) {
            mNetWordBroadcast = new ConnectionChangeReceiver();
        }
        // Connectivity changes are system broadcasts, so the platform registerReceiver is used
        // here. destoryNetWorldBroadcast pairs it with unregisterReceiver.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetWordBroadcast = new ConnectionChangeReceiver();
        registerReceiver(mNetWordBroadcast, filter);
    }

    public void registerClickMsgBroadcast() {
        if (mClickMsgBroadcast == null) {
            mClickMsgBroadcast = new ClickMsgBroadcast();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.BROADCAST_RECEIVER_Click_MSG_ACTION_KEY);
        // Quick reply taps arrive on the click message action and are handled by
        // ClickMsgBroadcast.
        registerLocalReceiver(mClickMsgBroadcast, filter);
    }


    private void destoryClickMsgBroadcast() {
        if (null != mClickMsgBroadcast) {
            unregisterLocalReceiver(mClickMsgBroadcast);
        }
    }

    private void destoryNetWorldBroadcast() {
        if (null != mNetWordBroadcast) {
            unregisterReceiver(mNetWordBroadcast);
        }
    }


    private void destoryWebSocketBroadcast() {
        if (null != mWebSocketBroadcast) {
            unregisterLocalReceiver(mWebSocketBroadcast);
        }
    }


    /**
     * Reads two extras from the broadcast: the content key holds the text sent to the server, and
     * the display key holds the text stored and shown. Both go to SendClickNormalMessage.
     */
    private class ClickMsgBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String sendMsg = intent.getStringExtra(Constant.BROADCAST_RECEIVER_ClickMsg_Content_key);
            String desc = intent.getStringExtra(Constant.BROADCAST_RECEIVER_ClickMsg_Display_key);
            SendClickNormalMessage(desc, sendMsg);
        }
    }

    /**
     * A null path extra is ignored. A path to a missing file gets a toast, and an existing file is
     * sent through SendingFile.
     */
    private class FileBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String path = intent.getStringExtra(Constant.BROADCAST_RECEIVER_File_Path);
            if (path != null) {
                final File file = new File(path);
                if (file.exists()) {
                    SendingFile(file);
                } else {
                    showToast("file不存在");
                }
            }
        }
    }

    public void registerFileBroadcast() {
        if (mFileBroadcast == null) {
            mFileBroadcast = new FileBroadcast();
        }
        IntentFilter filter = new IntentFilter();
        // The action is a string literal rather than a Constant, so senders must use exactly
        // "BROADCAST_RECEIVER_FILE_ACTION_KEY".
        filter.addAction("BROADCAST_RECEIVER_FILE_ACTION_KEY");
        registerLocalReceiver(mFileBroadcast, filter);
    }

    private void destoryFileBroadcast() {
        if (null != mFileBroadcast) {
            unregisterLocalReceiver(mFileBroadcast);
        }
    }


    private void initSendMessageFailListener() {
        mAdapter.setOnFailSendMessageListener(new SessionDetailAdapter.FailSendMessageListener() {
            @Override
            public void sendMessage(int dataType, String des, Dialog dialog, float recordTime) {
                // A dataType of -1 or an empty des only closes the dialog. Type 0 resends des as
                // new text with a new msgID. Types 1 and 2 treat des as a local path and resend
                // voice or an image only if that file still exists. Any other type does nothing.
                if (dataType != -1 && !des.isEmpty()) {
                    // 0: 文本, 1: 语音, 2: 图片
                    switch (dataType) {
                        case 0:
                            SendNormalMessage(des, false);
                            break;
                        case 1:
                            final File VoiceFile = new File(des);
                            if (VoiceFile.exists()) {
                                SendingVoice(VoiceFile);
                            }
                            break;
                        case 2:
                            final File Imgfile = new File(des);
                            if (Imgfile.exists()) {
                                SendingImage(Imgfile);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // The dialog is dismissed on every path, whether or not anything was resent.
                dialog.dismiss();
            }
        });
    }


}
