/*
 * Shows the send state of one chat message: a spinner while sending, a tappable failure view after
 * a failure, and neither after success. SendMessageing posts a DelayRunnable for 12 seconds, and
 * SendMessageSuccess and SendMessageFail cancel it and set isFlag to record that an outcome
 * arrived. If the runnable fires while isFlag is still false, it calls the registered
 * SendDelayListener and then switches to the failure state. The runnable and listener are held
 * through weak references, so a pending timeout does not keep the view or listener from being
 * collected.
 */
package chat.icloudsoft.userwebchatlib.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import chat.icloudsoft.userwebchatlib.R;

import java.lang.ref.WeakReference;

/**
 * @ClassName: CustomProgressView
 * @Description: 自定义ProgressBar
 */

public class CustomProgressView extends RelativeLayout {

	public ProgressBar mPb;

	/**
	 * True once success or failure has been shown; the timeout acts only while it is false.
	 */
	private boolean isFlag = false;
	private Context mContext;
	private FailViewListener mFailListener;
	public View mFaileView;
	private Handler mHandler;

	private WeakReference<View> mWeakFailedView;
	private WeakReference<ProgressBar> mWeakProgressBar;
	private WeakReference<SendDelayListener> mWeakSendDelayListener;

	private DelayRunnable mDelayRunnable;

	public boolean isFlag() {
		return isFlag;
	}

	public void setFlag(boolean isFlag) {
		this.isFlag = isFlag;
	}

	public CustomProgressView(Context context) {
		// The two-argument constructor already runs init; this second init removes that first
		// layout and inflates a fresh one.
		this(context, null);
		this.mContext = context;
		init();
	}

	public CustomProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private void init() {
		mHandler = new Handler();
		isFlag = false;
		removeAllViews();

		// mContext must be set before init runs, because the layout is inflated with it.
		View v = inflate(mContext, R.layout.custom_progress_view, null);
		mPb = (ProgressBar) v.findViewById(R.id.custom_progress_view_pb);
		mWeakProgressBar = new WeakReference<ProgressBar>(mPb);
		mFaileView = v.findViewById(R.id.custom_progress_view_send_fail);
		mWeakFailedView = new WeakReference<View>(mFaileView);
		this.addView(v);

		mFaileView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFailListener != null) {
					mFailListener.onClick(v);
				}
			}
		});
		mPb.setVisibility(View.VISIBLE);

		mFaileView.setVisibility(View.GONE);

	}

	/**
	 * 发送消息成功
	 */
	public void SendMessageSuccess() {
		mPb.setVisibility(View.GONE);
		mFaileView.setVisibility(View.GONE);

		if (mHandler != null) {
			mHandler.removeCallbacks(mDelayRunnable);
		}
		isFlag = true;
	}

	/**
	 * 发送消息失败
	 */
	public void SendMessageFail() {
		if (mWeakProgressBar != null && mWeakProgressBar.get() != null) {
			mWeakProgressBar.get().setVisibility(View.GONE);
		}
		if (mWeakFailedView != null && mWeakFailedView.get() != null) {
			mWeakFailedView.get().setVisibility(View.VISIBLE);
		}

		if (mHandler != null) {
			mHandler.removeCallbacks(mDelayRunnable);
		}

		isFlag = true;
	}

	/**
	 * 正在发送消息
	 */
	public void SendMessageing() {
		mPb.setVisibility(View.VISIBLE);
		mFaileView.setVisibility(View.GONE);
		isFlag = false;

		if (mHandler != null) {
			mDelayRunnable = new DelayRunnable(this);
			// The timeout is 1000 * 12 = 12,000 ms; once setCleanDelay has nulled the handler, no
			// timeout is scheduled.
			mHandler.postDelayed(mDelayRunnable, 1000 * 12);
		}
	}

	/**
	 * 设置发送失败区域监听事件
	 * 
	 * @param listener
	 */
	public void setFailViewListener(FailViewListener listener) {
		this.mFailListener = listener;
	}

	public void setSendDelayListener(SendDelayListener sendDelayListener) {
		// Only a weak reference is kept, so the caller must hold the listener; once it is
		// collected, a timeout does nothing and the spinner stays.
		mWeakSendDelayListener = new WeakReference<SendDelayListener>(sendDelayListener);
	}
	/**
	 * 取消延时
	 */
	public void setCleanDelay(){
		if(mHandler != null){
			mHandler.removeCallbacks(mDelayRunnable);
			// Nulling the handler also stops later SendMessageing calls from scheduling timeouts.
			mHandler = null;
			mDelayRunnable = null;
		}
		mWeakSendDelayListener = null;
	}

	static class DelayRunnable implements Runnable {

		private WeakReference<CustomProgressView> mWeakProgressView;

		public DelayRunnable(CustomProgressView customProgressView) {
			mWeakProgressView = new WeakReference<CustomProgressView>(customProgressView);
		}

		@Override
		public void run() {
			// Acts only if the view still exists, no outcome has been set and the listener is
			// still reachable; delay() runs first, then SendMessageFail shows the failure view and
			// sets isFlag.
			if (mWeakProgressView != null && mWeakProgressView.get() != null && !mWeakProgressView.get().isFlag && mWeakProgressView.get().mWeakSendDelayListener != null && mWeakProgressView.get().mWeakSendDelayListener.get() != null) {
				mWeakProgressView.get().mWeakSendDelayListener.get().delay();
				mWeakProgressView.get().SendMessageFail();
			}
		}

	}

	public interface SendDelayListener {
		void delay();
	}

	public interface FailViewListener {
		void onClick(View v);
	}

}
