/*
 * Binds a list of chat messages to a RecyclerView, choosing a left or right row layout by whether
 * each request has a position flag, and showing one of five content panels per row: image, file,
 * voice, clickable text list, or emoji-spanned text. onBindViewHolder reads each MessBean's
 * request and message, hides every panel but one, and wires handlers that open the image preview,
 * open the file, play the voice clip or ask to resend a failed message. Send status is drawn on a
 * CustomProgressView in each panel. Its delay callback marks the message failed in the database
 * through DbMessTransUtils and in memory, then redraws the list. The caller owns the list,
 * receives row taps and resend requests through listeners, and calls cleanSendDelayListener when
 * done, after which progress views are no longer tracked.
 */
package chat.icloudsoft.userwebchatlib.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.bean.ClickTextBean;
import chat.icloudsoft.userwebchatlib.data.bean.ImageBean;
import chat.icloudsoft.userwebchatlib.data.bean.MatchBean;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.ui.activity.PreViewActivitiy;
import chat.icloudsoft.userwebchatlib.utils.CallOtherOpenFile;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.DataTemp;
import chat.icloudsoft.userwebchatlib.utils.FileType;
import chat.icloudsoft.userwebchatlib.utils.InitEmojiUtils;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.MatchUtils;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;
import chat.icloudsoft.userwebchatlib.utils.TextUtil;
import chat.icloudsoft.userwebchatlib.utils.TimeUtil;
import chat.icloudsoft.userwebchatlib.widget.ClickListView;
import chat.icloudsoft.userwebchatlib.widget.CustomProgressView;
import chat.icloudsoft.userwebchatlib.widget.DialogEventCallBack;
import chat.icloudsoft.userwebchatlib.widget.DialogManager;
import chat.icloudsoft.userwebchatlib.widget.GifTextView;
import chat.icloudsoft.userwebchatlib.widget.component.record.MediaManager;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SessionDetailAdapter extends RecyclerView.Adapter<SessionDetailAdapter.SessionViewHolder> {

    private static final String TAG = "SessionDetailAdapter";
    private Context mContext;
    private static Gson gson = new Gson();
    /**
     * The caller's list is held, not copied, so removals made here change the caller's list, and
     * changes made outside need a notify call before the next layout.
     */
    private List<MessBean> mData;
    /**
     * Logo URL read from preferences once, in the constructor; while it is empty the right-side
     * head images keep whatever the layout or an earlier binding left in them.
     */
    private String mLogo;
    private LayoutInflater inflater;
    /**
     * Both voice bubble widths are in pixels, taken as 15% and 60% of the screen width; see the
     * worked example in the voice branch of onBindViewHolder.
     */
    private int mMinTtemWidth; //最小宽度
    private int mMaxItemWidth;     //最大宽度
    public static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
    /**
     * Position of the last voice row tapped, -1 before any tap. It is static, so every instance of
     * this adapter shares it, and the row at this position keeps its animation background when
     * rebound.
     */
    private static int mOnClickPosition = -1; //语音

    private OnItemClickListener mOnItemClickListener;

    /**
     * Row-level callbacks; both receive the row's layout position as read at the moment of the
     * tap.
     */
    public interface OnItemClickListener {
        void OnItemClick(View view, int position);

        void OnLongItemClick(View view, long position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public List<MessBean> getDataList() {
        return mData;
    }

    private final RecyclerView lv;

    /**
     * The list must be non-null because its size is logged at once. Example: on a 1080-pixel-wide
     * display, mMaxItemWidth is 648 and mMinTtemWidth is 162.
     */
    public SessionDetailAdapter(Context context, List<MessBean> list, RecyclerView pullLoadMoreRecyclerView) {
        mContext = context;
        mData = list;
        lv = pullLoadMoreRecyclerView;
        mLogo = SPUtil.getString(context, Constant.Sp_Name_Ucc, "CUSTOM_LOGO_KEY", "");
        LogUtil.showLogI(TAG, mData.size() + "");
        inflater = LayoutInflater.from(context); //导入布局
        DisplayMetrics mDisplayMetrics;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
        mMaxItemWidth = (int) (mDisplayMetrics.widthPixels * 0.6f);
        mMinTtemWidth = (int) (mDisplayMetrics.widthPixels * 0.15f);
    }

    /**
     * Type 1 selects the left layout and type 2 the right one. A message counts as right-side
     * whenever its request has any non-null positionFlag, whatever the value, and a missing imcc
     * or request throws here.
     */
    @Override
    public int getItemViewType(int position) {
        MessBean messageBean = mData.get(position);
        MessBean.ImccBean imcc = messageBean.getImcc();
        MessBean.ImccBean.RequestBean request = imcc.getRequest();
        String positionStr = request.getpositionFlag();
        return positionStr == null ? 1 : 2;
    }

    /**
     * Only types 1 and 2 come from getItemViewType. Inflating with a null parent drops the layout
     * parameters of the XML root, so RecyclerView supplies default ones.
     */
    @Override
    public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        switch (viewType) {
            case 1:
                v = View.inflate(mContext, R.layout.type_session_left_layout, null);
                break;
            case 2:
                v = View.inflate(mContext, R.layout.type_session_right_layout, null);
                break;
        }
        return new SessionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SessionViewHolder holder, final int position) {
        // Listeners are attached only if an item listener is already set when the row is bound.
        // getLayoutPosition is read on each tap, so the reported position follows inserts and
        // removals made after binding.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.OnItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mOnItemClickListener.OnLongItemClick(holder.itemView, holder.getLayoutPosition());
                    return true;
                }
            });
        }
        MessBean messageBean = mData.get(position);
        MessBean.ImccBean imcc = messageBean.getImcc();
        MessBean.ImccBean.RequestBean request = imcc.getRequest();
        MessBean.ImccBean.RequestBean.MessageBean message = request.getMessage();
        LogUtil.showLogI(TAG, "Request:" + request.toString());
        // Message of the row above, used only to compare times; it stays null for the first row.
        MessBean.ImccBean.RequestBean.MessageBean preMsgBean = null;
        if (position > 0) {
            MessBean PreMessageBean = mData.get(position - 1);
            preMsgBean = PreMessageBean.getImcc().getRequest().getMessage();
        }
        // The time label is shown when this message is at least 3 minutes after the previous one.
        // recordTime returns 0 for the first row, so that row also shows it. A row with no
        // datetime hides it.
        if (recordTime(message, preMsgBean) >= 0 && !TextUtils.isEmpty(message.getDatetime())) {
            holder.mItemTime.setVisibility(View.VISIBLE);
            // Long.valueOf throws NumberFormatException when the datetime isn't a plain number.
            String time = TimeUtil.getTime(Long.valueOf(message.getDatetime()));
            holder.mItemTime.setText(time);
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the row.
            holder.mItemTime.setVisibility(View.INVISIBLE);
        }

        // imgPath holds the local path for image, file and voice messages alike. The branches test
        // content keywords in order, so content containing "img" is shown as an image even if it
        // also contains "file" or "voice". A keyword with a null path falls through to the later
        // branches and ends as plain text.
        String imgPath = request.getimgPath();
        if (message.getContent().contains("img") && imgPath != null) {
            initImageEvent(request, holder.mIvDetail);
            holder.mTextContent.setVisibility(View.GONE);
            holder.mImgContent.setVisibility(View.VISIBLE);
            holder.mFileContent.setVisibility(View.GONE);
            holder.mVoiceContent.setVisibility(View.GONE);
            holder.mClickTextContent.setVisibility(View.GONE);
            // Only right-side rows load the configured logo into the head; left-side heads are not
            // touched here.
            if (getItemViewType(position) == 2) {
                if (!TextUtil.isEmpty(mLogo)) {
                    Picasso.with(mContext).load(mLogo).error(R.drawable.imcc_user_online).into(holder.mImgHead);
                }
            }
            if (imgPath != null && !TextUtils.isEmpty(imgPath)) {
                Picasso.with(mContext).load("file://" + imgPath).into(holder.mIvDetail);
            }
            // initMessStatus also registers the send-timeout handler; the overload taking the
            // position then adds the tap-to-resend dialog.
            initMessStatus(holder.mCustomImgProgressView, request);
            initFailEvent(holder.mCustomImgProgressView, position);
        } else if (message.getContent().contains("file") && imgPath != null) {
            holder.mTextContent.setVisibility(View.GONE);
            holder.mImgContent.setVisibility(View.GONE);
            holder.mFileContent.setVisibility(View.VISIBLE);
            holder.mVoiceContent.setVisibility(View.GONE);
            holder.mClickTextContent.setVisibility(View.GONE);
            if (imgPath != null && !TextUtil.isEmpty(imgPath)) {
                // File.length returns 0 for a missing file, so a deleted file shows a zero size
                // rather than failing.
                File file = new File(imgPath);
                initFileEvent(file, holder.mFileDetail);
                // The icon is chosen from the path by FileType.
                int logoId = FileType.getResuorceIdByPath(imgPath);
                String size = TextUtil.getSizeSting(file.length());
                String name = file.getName();
                holder.mFileLogo.setBackgroundResource(logoId);
                holder.mFileName.setText(name);
                holder.mFileSize.setText(size);
            }
            if (getItemViewType(position) == 2) {
                if (!TextUtil.isEmpty(mLogo)) {
                    Picasso.with(mContext).load(mLogo).error(R.drawable.imcc_user_online).into(holder.mFileHead);
                }
            }
            // File rows get a status display but no tap-to-resend handler.
            initMessStatus(holder.mCustomFileProgressView, request);
        } else if (message.getContent().contains("voice") && imgPath != null) {
            holder.mTextContent.setVisibility(View.GONE);
            holder.mImgContent.setVisibility(View.GONE);
            holder.mFileContent.setVisibility(View.GONE);
            holder.mVoiceContent.setVisibility(View.VISIBLE);
            holder.mClickTextContent.setVisibility(View.GONE);
            if (imgPath != null && !TextUtil.isEmpty(imgPath)) {
                // Every row other than the last one tapped gets the static background for its
                // side, which undoes any animation left on a recycled view. The tapped row keeps
                // whatever MediaManager set on it.
                if (mOnClickPosition != position) {
                    if (request.getpositionFlag() != null) {
                        holder.mVoiceAnima
                                .setBackgroundResource(R.drawable.adj);
                    } else {
                        holder.mVoiceAnima
                                .setBackgroundResource(R.drawable.adj_left);
                    }
                }

                initVoiceAnima(holder.mViewLength, holder.mVoiceAnima, messageBean, position);
                // The unread marker applies only to left-side voice messages, those with a null
                // positionFlag. It stays visible until voiceReadFlag is set, which setRecordFlag
                // does when the clip is tapped.
                if (request.getpositionFlag() == null) {
                    if (request.getvoiceReadFlag() != null) {
                        holder.mImgRecordFlag.setVisibility(View.GONE);
                    } else {
                        holder.mImgRecordFlag.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.mImgRecordFlag.setVisibility(View.GONE);
                }
            }
            // A MediaPlayer is created on every bind only to read the clip length, then released
            // at once. create returns null when the file can't be opened; the length label, bubble
            // width, head and status are then left unchanged.
            MediaPlayer mp = MediaPlayer.create(mContext, Uri.parse(request.getimgPath()));
            if (mp != null){
                // Length is in whole seconds, truncated; a clip under one second reads 0 and is
                // labelled 1''.
                int duration = mp.getDuration() / 1000;
                mp.release();
                if (duration == 0) {
                    holder.mTvRecordTime.setText(1 + "''");
                } else {
                    holder.mTvRecordTime.setText(duration + "''");
                }
                ViewGroup.LayoutParams lp = holder.mViewLength.getLayoutParams();
                // The width grows linearly with length. With the 1080-pixel example, a 10-second
                // clip gives 162 + 648 / 60 * 10 = 270 px, and any clip of 30 seconds or more is
                // capped at 162 + 324 = 486 px. A 0-second clip gets the minimum, 162 px.
                lp.width = (int) (mMinTtemWidth + mMaxItemWidth / 60f * duration);
                if (duration >= 30) {
                    lp.width = (int) (mMinTtemWidth + mMaxItemWidth / 60f * 30);
                }
                if (getItemViewType(position) == 2) {
                    if (!TextUtil.isEmpty(mLogo)) {
                        Picasso.with(mContext).load(mLogo).error(R.drawable.imcc_user_online).into(holder.mLogoVoice);
                    }
                }
                initMessStatus(holder.mCustomVoiceProgressView, request);
                initFailEvent(holder.mCustomVoiceProgressView, position);
            }
        } else if (message.getContent().contains("TEXT_CMD") || message.getContent().contains("TEXT_LINK")) {
            holder.mTextContent.setVisibility(View.GONE);
            holder.mImgContent.setVisibility(View.GONE);
            holder.mFileContent.setVisibility(View.GONE);
            holder.mVoiceContent.setVisibility(View.GONE);
            holder.mClickTextContent.setVisibility(View.VISIBLE);
            // A new SessionDetailClickAdapter is built on every bind from the clickable entries
            // that MatchUtils extracts from the content.
            List<ClickTextBean> clickList = MatchUtils.matchClickString(message.getContent());
            SessionDetailClickAdapter mAapter = new SessionDetailClickAdapter(mContext, clickList);
            holder.mClickDescText.setAdapter(mAapter);
        } else {
            holder.mTextContent.setVisibility(View.VISIBLE);
            holder.mImgContent.setVisibility(View.GONE);
            holder.mFileContent.setVisibility(View.GONE);
            holder.mVoiceContent.setVisibility(View.GONE);
            holder.mClickTextContent.setVisibility(View.GONE);

            SpannableString sp = new SpannableString(message.getContent());
            // Bracketed tokens of letters, digits or CJK characters are looked up in
            // InitEmojiUtils.mFaceMap. Each match with a desc is covered over its own start to end
            // range by an ImageSpan, and the bracket text stays underneath.
            List<MatchBean> matchList = MatchUtils.matchDesc("\\[[0-9a-zA-Z\\u4e00-\\u9fa5]+\\]", message.getContent(), InitEmojiUtils.mFaceMap);
            for (int i = 0; i < matchList.size(); i++) {
                MatchBean matchBean = matchList.get(i);
                if (matchBean.desc != null) {
                    // If decodeResource returns null, the token stays as plain text.
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), matchBean.drawable_id);
                    if (bitmap != null) {
                        ImageSpan span = new ImageSpan(mContext, bitmap);
                        sp.setSpan(span, matchBean.start, matchBean.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            if (getItemViewType(position) == 2) {
                if (!TextUtil.isEmpty(mLogo)) {
                    Picasso.with(mContext).load(mLogo).error(R.drawable.imcc_user_online).into(holder.mLogoText);
                }
            }
            holder.mDescText.setText(sp);
            initMessStatus(holder.mCustomMsgProgressView, request);
            initFailEvent(holder.mCustomMsgProgressView, position);   // 初始化消息失败发送的监听
        }
    }

    /**
     * sendStatus "1" maps to success, "2" to failure and null to in progress. Any other value
     * leaves the view as it was, which on a recycled holder is the previous row's state. The
     * timeout handler for this request is registered in every case.
     */
    private void initMessStatus(CustomProgressView pb, MessBean.ImccBean.RequestBean request) {
        if (request.getsendStatus() != null) {
            if (request.getsendStatus().equals("1")) {
                pb.SendMessageSuccess();
            } else if (request.getsendStatus().equals("2")) {
                pb.SendMessageFail();
            }
        } else {
            pb.SendMessageing();
        }
        initFailEvent(pb,request);
    }


    /*语音动画处理*/
    private void initVoiceAnima(View voiceLength, final View voiceAnima, final MessBean bean, final int position) {
        voiceLength.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickPosition = position;
                MediaManager.getInstant().playSound(voiceAnima, bean);
                DbMessTransUtils.UpdateUserVoiceReadFlag(bean.getImcc().getRequest().getmsgID(), "1");
                setRecordFlag(position);
            }
        });
    }

    /*初始化图片处理*/
    private void initImageEvent(final MessBean.ImccBean.RequestBean requestBean, ImageView ivDetail) {
        ivDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ImageBean> list = new ArrayList<>();
                list.clear();
                ImageBean imgBean = new ImageBean();
                imgBean.path = requestBean.getimgPath();
                imgBean.imgPositionFlag = requestBean.getpositionFlag();
                list.add(imgBean);
                DataTemp.mImageList = list;
                Intent imgInt = new Intent(mContext, PreViewActivitiy.class);
                mContext.startActivity(imgInt);
            }
        });
    }
    /*初始化文件处理*/
    private void initFileEvent(final File file, RelativeLayout fileDetail) {
        fileDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallOtherOpenFile.openFile(mContext, file);
            }
        });
    }

    /**
     * Every progress view passed to the timeout overload of initFailEvent, in bind order; a view
     * is added again each time its holder is rebound. cleanSendDelayListener sets this to null,
     * and from then on no views are recorded.
     */
    private ArrayList<CustomProgressView> mCustomProgressViewList = new ArrayList<>();

    /*发送超时后标记消息为发送失败*/
    private void initFailEvent(final CustomProgressView failView, final MessBean.ImccBean.RequestBean requestInfo) {
        if (mCustomProgressViewList != null) {
            mCustomProgressViewList.add(failView);
        }
        mSendDelayListener = new CustomProgressView.SendDelayListener() {
            @Override
            public void delay() {
                DbMessTransUtils.UpdateUserSendStatus(requestInfo.getmsgID(), "2");
                requestInfo.setsendStatus("2");
                notifyDataSetChanged();
                failView.setFlag(true);
            }
        };
        failView.setSendDelayListener(mSendDelayListener);
    }

    private CustomProgressView.SendDelayListener mSendDelayListener;

    /**
     * Meant for when the screen is done with the adapter. It clears the pending delay on each
     * tracked view whose flag is set, then drops the list and the listener. The list is never
     * recreated, so later binds no longer track views.
     */
    public void cleanSendDelayListener() {
        if (mCustomProgressViewList != null) {
            for (CustomProgressView view : mCustomProgressViewList) {
                if (view != null && view.isFlag()) {
                    view.setCleanDelay();
                }
            }
        }
        mCustomProgressViewList = null;
        mSendDelayListener = null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the views of all five panels once per inflated row, so binding switches panels by
     * visibility rather than inflating a layout per message type.
     */
    public class SessionViewHolder extends RecyclerView.ViewHolder {
        TextView mItemTime;

        RelativeLayout mTextContent; //消息体的内容
        GifTextView mDescText;
        ImageView mLogoText;
        RelativeLayout mImgContent;
        ImageView mImgHead;
        CustomProgressView mCustomMsgProgressView;
        CustomProgressView mCustomImgProgressView;

        ImageView mIvDetail; //图片
        RelativeLayout mFileContent;
        RelativeLayout mFileDetail; //文件
        ImageView mFileHead;
        CustomProgressView mCustomFileProgressView;
        ImageView mFileLogo;
        TextView mFileName, mFileSize; //文件名称和文件大小
        RelativeLayout mVoiceContent;
        TextView mTvRecordTime;
        View mViewLength;
        ImageView mLogoVoice;
        CustomProgressView mCustomVoiceProgressView;
        View mVoiceAnima; //语音
        ImageView mImgRecordFlag;
        RelativeLayout mClickTextContent;
        ClickListView mClickDescText;

        public SessionViewHolder(View itemView) {
            super(itemView);
            mItemTime = (TextView) itemView.findViewById(R.id.type_session_text_time);

            mTextContent = (RelativeLayout) itemView.findViewById(R.id.type_session_text_content);   // 消息体的内容
            mDescText = (GifTextView) itemView.findViewById(R.id.type_session_text_gif_desc);
            mLogoText = (ImageView) itemView.findViewById(R.id.type_session_text_head);

            mImgContent = (RelativeLayout) itemView.findViewById(R.id.type_session_img_content);
            mImgHead = (ImageView) itemView.findViewById(R.id.type_session_img_head);
            mCustomMsgProgressView = (CustomProgressView) itemView.findViewById(R.id.type_session_text_item_custom_progress);
            mCustomImgProgressView = (CustomProgressView) itemView.findViewById(R.id.type_session_img_custom_progress);

            mIvDetail = (ImageView) itemView.findViewById(R.id.type_session_detail_iV); //图片

            mFileContent = (RelativeLayout) itemView.findViewById(R.id.type_session_file_content); // 文件
            mFileDetail = (RelativeLayout) itemView.findViewById(R.id.type_session_detail_file_vv);
            mFileHead = (ImageView) itemView.findViewById(R.id.type_session_file_head);
            mCustomFileProgressView = (CustomProgressView) itemView.findViewById(R.id.type_session_file_custom_progress);
            mFileLogo = (ImageView) itemView.findViewById(R.id.type_session_detail_file_logo_iv);
            mFileName = (TextView) itemView.findViewById(R.id.type_session_detail_file_name_tv);
            mFileSize = (TextView) itemView.findViewById(R.id.type_session_detail_file_size_tv);

            mVoiceContent = (RelativeLayout) itemView.findViewById(R.id.type_session_voice_content); //录音
            mTvRecordTime = (TextView) itemView.findViewById(R.id.type_session_voice_id_recorder_time);
            mViewLength = itemView.findViewById(R.id.type_session_voice_id_recorder_length);
            mLogoVoice = (ImageView) itemView.findViewById(R.id.type_session_voice_id_list_icon);
            mCustomVoiceProgressView = (CustomProgressView) itemView.findViewById(R.id.type_session_voice_custom_progress);
            mVoiceAnima = itemView.findViewById(R.id.type_session_voice_id_recorder_anima);
            mImgRecordFlag = (ImageView) itemView.findViewById(R.id.type_session_voice_id_recorder_read_iv);

            mClickTextContent = (RelativeLayout) itemView.findViewById(R.id.type_session_click_text_content);// 消息体点击类型
            mClickDescText = (ClickListView) itemView.findViewById(R.id.type_session_click_text_recycle_desc);

        }


    }

    private CharSequence options(String faceName) {
        int start = faceName.lastIndexOf("/");
        return faceName.subSequence(start + 1, faceName.length() - 4);
    }

    private String convertNormalStringToSpannableString(String message) {
        String hackTxt;
        if (message.startsWith("[") && message.endsWith("]")) {
            hackTxt = message + " ";
        } else {
            hackTxt = message;
        }
        Matcher matcher = EMOTION_URL.matcher(hackTxt);
        while (matcher.find()) {
            String matchedText = matcher.group(0);
            if (InitEmojiUtils.mFaceMap.containsKey(matchedText)) {
                String faceName = mContext.getResources().getString(InitEmojiUtils.mFaceMap.get(matchedText));
                CharSequence name = options(faceName);
                message = message.replace(matchedText, name);
            }
        }
        return message;
    }


    /**
     * Sets only the in-memory read flag and redraws that row, which hides its unread marker; the
     * database update is done by the voice tap handler. pos must be inside the list.
     */
    public void setRecordFlag(int pos) {
        if (mData != null) {
            MessBean messageBean = mData.get(pos);
            messageBean.getImcc().getRequest().setvoiceReadFlag("1");
            notifyItemChanged(pos); //刷新语音已读状态
        }
    }

    public void removePositionView(int position) {
        // Bound click listeners for the remaining rows still hold their old position; the resend
        // handler looks its message up again when confirmed. removePositionItem redraws everything.
        mData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Removes the item and redraws every row, so rows are rebound with fresh positions; the resend
     * confirm handler calls this.
     */
    public void removePositionItem(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    private int scrollStatus;   // 滚动屏幕的状态

    public void setScollStatus(int status) {
        scrollStatus = status;
        if (scrollStatus == 0) {
        }
    }


    /* 消息超过3分钟就显示出消息创建的时间 */
    public long recordTime(MessBean.ImccBean.RequestBean.MessageBean currBean, MessBean.ImccBean.RequestBean.MessageBean preBean) {
        long diffValue = 0;
        long time = 3 * 60 * 1000;
        if (currBean != null && preBean != null) {
            String currTime = currBean.getDatetime();
            String preTime = preBean.getDatetime();

            if (currTime != null && !TextUtils.isEmpty(currTime)) {
                if (preTime != null && !TextUtils.isEmpty(preTime)) {
                    long curr = Long.valueOf(currTime);
                    long pre = Long.valueOf(preTime);
                    diffValue = curr - pre - time;
                }
            }
        }
        return diffValue;
    }


    /*发送失败之后,是否重新发送消息监听*/
    public interface FailSendMessageListener {
        void sendMessage(int textFlag, String content, Dialog dialog, float VoiceLength);
    }

    private FailSendMessageListener mFailSendMessageListener;

    /**
     * Set this before any resend is confirmed, because eventOk calls it directly.
     */
    public void setOnFailSendMessageListener(FailSendMessageListener failSendMessageListener) {
        mFailSendMessageListener = failSendMessageListener;
    }


    /*延迟发送消息的监听*/
    public interface DelaySendMessageListener {
        void onDelay();
    }

    private DelaySendMessageListener mDelaySendMessageListener;

    public void setOnDelaySendMessageListenerr(DelaySendMessageListener delaySendMessageListener) {
        this.mDelaySendMessageListener = delaySendMessageListener;
    }

    /*点击发送失败的消息后询问是否重新发送*/
    private void initFailEvent(final CustomProgressView failView, final int position) {
        final MessBean bindBean = mData.get(position);
        failView.setFailViewListener(new CustomProgressView.FailViewListener() {
            @Override
            public void onClick(View v) {
                // The message bound at bind time is looked up again when OK is pressed, so its
                // current position is used.
                DialogManager.TwoDialog(mContext, "重新发送此条消息", new DialogEventCallBack() {
                    @Override
                    public void eventOk(Dialog dialog, String content) {
                        int current = mData.indexOf(bindBean);
                        if (current < 0) {
                            dialog.dismiss();
                            return;
                        }
                        MessBean TempBean = mData.get(current);
                        MessBean.ImccBean.RequestBean request = TempBean.getImcc().getRequest();
                        MessBean.ImccBean.RequestBean.MessageBean message = request.getMessage();
                        String desc = message.getContent();
                        String path = request.getimgPath();
                        // The kind of message to resend is chosen by markers in the content.
                        if (desc.contains("<weixin><img>")) {       // 图片
                            mFailSendMessageListener.sendMessage(2, path, dialog, 0f);
                        } else if (desc.contains("<weixin><voice>")) {
                            mFailSendMessageListener.sendMessage(1, path, dialog, 0f);
                        } else if (desc.contains("<weixin>< file>")) {
                            // 文件消息不重新发送
                        } else {
                            mFailSendMessageListener.sendMessage(0, desc, dialog, 0f);
                        }
                        notifyDataSetChanged();

                        // After the callback, the failed row is dropped from the list and its
                        // stored record is deleted by msgID. A message that matches the file check
                        // is removed the same way without being resent.
                        removePositionItem(current);  // 删除列表中该消息
                        DbMessTransUtils.RemovePositionMessage(request.getmsgID()); // 删除数据库中该消息
                    }
                    @Override
                    public void eventCancel(Dialog dialog) {
                        // Cancel only closes the dialog and leaves the failed message in place.
                        dialog.dismiss();
                    }
                });
            }

        });
    }
}
